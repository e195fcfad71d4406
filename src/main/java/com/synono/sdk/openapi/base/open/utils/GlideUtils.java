/*
 * Loads a url into an ImageView through Glide, scoped to an android.app.Fragment, using a lazily
 * created shared instance.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * Glide 图片加载
 */
public class GlideUtils {

    private static volatile GlideUtils instance;

    /**
     * Double-checked lazy creation; the volatile field makes the new instance visible to other
     * threads.
     */
    public static GlideUtils getInstance() {
        if (instance == null) {
            synchronized (GlideUtils.class) {
                if (instance == null) {
                    instance = new GlideUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 随 Fragment 生命周期把 url 图片加载进 ImageView
     */
    public void withFragmentIntoImageView(Fragment fragment, String url, Drawable placeholder, Drawable error, ImageView imageView) {
        // Glide.with(android.app.Fragment) is looked up as a method handle: its overloads name
        // support-library types that this app does not ship, so neither a direct call (javac) nor
        // Class.getMethod (which loads every overload's types) works.
        RequestManager requestManager;
        try {
            // Any failure in the lookup or the call, including a missing overload, shows the error
            // drawable at once and skips loading, so the placeholder is never set.
            requestManager = (RequestManager) MethodHandles.publicLookup()
                    .findStatic(Glide.class, "with", MethodType.methodType(RequestManager.class, Fragment.class))
                    .invoke(fragment);
        } catch (Throwable e) {
            LogUtils.e("Glide 加载图片失败：" + e);
            imageView.setImageDrawable(error);
            return;
        }
        // The placeholder shows while loading, and the error drawable replaces it if Glide's load
        // fails.
        requestManager.load(url).placeholder(placeholder).error(error).into(imageView);
    }
}
