/*
 * Shows a non-focusable tip about WeChat login at the top of the screen and closes it on its own
 * after ten seconds. Preferences hold the time it was last shown and a never-show flag set from
 * its checkbox. Show checks both and dismisses at once when either says to skip. The shared
 * instance is created by getInstance and cleared on each dismiss.
 */
package com.synono.sdk.core.union;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.SPUtils;
import com.synono.sdk.openapi.base.open.utils.TimeUtils;
import com.synono.sdk.openapi.base.open.view.dialog.XBaseDialog;

import java.util.Timer;
import java.util.TimerTask;

public class WxLoginTipDialog extends XBaseDialog implements View.OnClickListener {

    public static volatile WxLoginTipDialog instance;

    public CheckBox noMoreTipsCheckBox;
    public TextView checkTextView;
    public ImageView closeImageView;

    /**
     * Holds the timestamp of the last display as a long; neverShowTipsKey holds the checkbox
     * state.
     */
    public final String todayShowTipsKey = "jy_sdk_the_way_about_wxlogin_today_has_show_tips";
    public final String neverShowTipsKey = "jy_sdk_the_way_about_wxlogin_whether_show_tips";

    //10秒自动关闭
    public final int dismissDelayMillis = 10 * 1000;

    public WxLoginTipDialog(Context ctx) {
        super(ctx, ResourcesUtils.getStyleId(ctx, "jy_sdk_transparent_isfloating_dialog"));
        initViews(ctx);
        bindListeners();
    }

    /**
     * The context is used only when no instance exists; later calls return the current dialog
     * whatever context they pass, until a dismiss clears it.
     */
    public static WxLoginTipDialog getInstance(Context context) {
        synchronized (WxLoginTipDialog.class) {
            if (instance == null) {
                instance = new WxLoginTipDialog(context);
            }
        }
        return instance;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        instance = null;
    }

    @Override
    public void onClick(View view) {
        // Both the check text and the close icon simply dismiss; the checkbox has its own
        // listener.
        if (view.getId() == ResourcesUtils.getViewID(getContext(), "jy_sdk_about_wxlogin_tip_dialog_checkTv")) {
            dismiss();
        } else if (view.getId() == ResourcesUtils.getViewID(getContext(), "jy_sdk_about_wxlogin_tip_dialog_closeIv")) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // The window is shown first and then checked, so a suppressed tip opens and closes again
        // straight away. The never-show flag is checked before the daily limit.
        if (SPUtils.getInstance(getContext()).getBoolean(neverShowTipsKey, false)) {
            //勾选了不再显示
            dismiss();
            return;
        }
        if (TimeUtils.isSameDay(SPUtils.getInstance(getContext()).getLong(todayShowTipsKey, 0))) {
            //今天已经提示了
            dismiss();
            return;
        }
        // The time is stored only for a tip that stays open, so a second show on the same day is
        // dismissed at once.
        SPUtils.getInstance(getContext()).putLong(todayShowTipsKey, TimeUtils.getTimeStamp());
        // Without an activity no timer is set, and the tip stays until the user closes it.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Timer closeTimer = new Timer();
                    TimerTask closeTask = new TimerTask() {

                        @Override
                        public void run() {
                            closeTimer.cancel();
                            if (WxLoginTipDialog.this.mActivity != null) {
                                WxLoginTipDialog.this.mActivity.runOnUiThread(this::dismissDialog);
                            }
                        }

                        private void dismissDialog() {
                            WxLoginTipDialog.this.dismiss();
                        }
                    };
                    // A new Timer runs on its own background thread for each show. Its task ends
                    // that thread and hops back to the UI thread to dismiss.
                    closeTimer.schedule(closeTask, dismissDelayMillis);
                }
            });
        }

    }

    private void initViews(Context context) {
        setContentView(ResourcesUtils.getLayoutId(context, "jy_sdk_about_wxlogin_tip_dialog_layout"));
        noMoreTipsCheckBox = findViewById(ResourcesUtils.getViewID(context, "jy_sdk_about_wxlogin_tip_dialog_Cb"));
        checkTextView = findViewById(ResourcesUtils.getViewID(context, "jy_sdk_about_wxlogin_tip_dialog_checkTv"));
        closeImageView = findViewById(ResourcesUtils.getViewID(context, "jy_sdk_about_wxlogin_tip_dialog_closeIv"));

        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // Not focusable, so key input keeps going to the window below; not touch-modal, so touches
        // outside the dialog reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x=0;
        params.y=0;
        window.setAttributes(params);
    }

    private void bindListeners() {
        // Each listener is set only if its view was found in the layout.
        if (checkTextView != null) {
            checkTextView.setOnClickListener(this);
        }
        if (noMoreTipsCheckBox != null) {
            noMoreTipsCheckBox.setOnCheckedChangeListener(this::saveNoTipsChecked);
        }
        if (closeImageView != null) {
            closeImageView.setOnClickListener(this);
        }
    }

    /**
     * Every toggle is stored, so unticking clears the flag again; the new value takes effect on
     * the next show, not the current one.
     */
    private void saveNoTipsChecked(CompoundButton compoundButton, boolean isChecked) {
        //不再显示
        SPUtils.getInstance(getContext()).putBoolean(neverShowTipsKey, isChecked);
    }

}
