/*
 * Keeps one shared floating view and creates, shows, hides or destroys it on the given activity's
 * UI thread. The public methods hold the singleton's lock only while posting a task, and the
 * private Now methods do the work. A null activity makes the posting methods do nothing.
 */
package com.synono.sdk.core.union;

import android.app.Activity;

import com.synono.sdk.core.base.view.floatview.FloatView;

/**
 * 悬球管理类
 */
public class FloatViewManager {

    public static volatile FloatViewManager instance = new FloatViewManager();
    public volatile FloatView floatView;

    public static FloatViewManager getInstance() {
        return instance;
    }

    private void postCreateFloatView(Activity activity){
        synchronized (instance) {
            if (activity != null) {
                activity.runOnUiThread(() -> createFloatView(activity));
            }
        }
    }

    private void createFloatView(Activity activity) {
        // An existing view is kept, so repeated creates leave the first view in place.
        if (floatView == null) {
            floatView = new FloatView(activity);
        }
    }

    private void rebuildFloatViewNow(Activity activity) {
        // This runs on the UI thread, where runOnUiThread executes its task at once, so the
        // destroy and then the create finish before the null check: the old view is removed and
        // the new one is shown.
        destroyFloatView(activity);
        postCreateFloatView(activity);
        if (floatView != null) {
            floatView.show();
        }
    }

    public boolean isFloatViewMissing(){
        return floatView == null;
    }

    /**
     * 重建悬球
     */
    public void rebuildFloatView(Activity activity){
        synchronized (instance){
            if (activity != null) {
                activity.runOnUiThread(() -> rebuildFloatViewNow(activity));
            }
        }
    }

    public void destroyFloatView(Activity activity){
        synchronized (instance) {
            if (activity != null) {
                activity.runOnUiThread(() -> destroyFloatViewNow());
            }
        }
    }

    public void hideFloatView(Activity activity){
        synchronized (instance) {
            if (activity != null) {
                activity.runOnUiThread(() -> hideFloatViewNow());
            }
        }
    }

    private void hideFloatViewNow() {
        if (floatView != null) {
            floatView.hide();
        }
    }

    private void destroyFloatViewNow() {
        if (floatView != null) {
            floatView.removeFromWindow();
            // Clearing the field lets the next create build a new view.
            floatView = null;
        }
    }
}
