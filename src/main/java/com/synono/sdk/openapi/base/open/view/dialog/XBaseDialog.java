/*
 * Base dialog that creates a title-less window with a transparent background, and lets callers set
 * text on a view they look up by resource name. The subclass sets its own content, and the window
 * settings are fixed inside the constructor.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

/**
 * 无钩子的简单弹框基类：子类在自己的构造中 setContentView，窗口设置此后不再改动
 */
public class XBaseDialog extends Dialog {

    public Activity mActivity;
    public Context mContext;

    public XBaseDialog(Context context) {
        this(context, ResourcesUtils.getStyleId(context, "jy_sdk_isfloating_dialog"));
    }

    public XBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // mActivity stays null when the dialog is built from a plain Context, so code using it
        // must check for null first.
        mActivity = context instanceof Activity ? (Activity) context : null;
        // Android accepts window features only before content is added, so this must come before
        // any setContentView in a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setText(String id, CharSequence text) {
        View view = findViewById(ResourcesUtils.getViewID(getContext(), id));
        // If no TextView is found under that name, including when the view is missing, the call
        // does nothing.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
