/*
 * A full-window dialog that shows a web page under a title bar. The Builder creates the dialog
 * immediately, setTitle and setUrl act on it directly, and build returns it.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

/**
 * 带标题栏（关闭按钮）的网页弹框
 */
public class WebViewDialog extends XBaseDialog {

    public WebView webView;

    public WebViewDialog(Activity activity) {
        super(activity);
        setContentView(ResourcesUtils.getLayoutId(activity, "jy_sdk_webview_dialog_layout"));
        // Sets the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_webview_dialog_webView"));
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to a browser app.
        webView.setWebViewClient(new WebViewClient());
        // Bound here directly, so the close button dismisses the dialog.
        findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_top_bar_closeIv")).setOnClickListener(v -> dismiss());
    }

    public static class Builder {
        public WebViewDialog dialog;

        public Builder(Activity activity) {
            dialog = new WebViewDialog(activity);
        }

        public static Builder create(Activity activity) {
            return new Builder(activity);
        }

        public Builder setTitle(String title) {
            dialog.setText("jy_sdk_top_bar_titleTv", title);
            return this;
        }

        public Builder setUrl(String url) {
            // Loading starts at once, before the dialog is shown.
            dialog.webView.loadUrl(url);
            return this;
        }

        public WebViewDialog build() {
            return dialog;
        }
    }
}
