// Stand-in for Crosswalk's XWalkView, on top of the platform WebView. addJavascriptInterface is
// the platform's: it exposes the methods annotated with android.webkit.JavascriptInterface (the
// app's bridge carries both that and Crosswalk's annotation on every method).
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {
    public XWalkView(Context context) {
        super(context);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The client hears of navigations and finished loads through a WebViewClient. */
    public void setResourceClient(XWalkResourceClient client) {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onLoadFinished(XWalkView.this, url);
            }
        });
    }

    public void onShow() {
        onResume();
    }

    public void onHide() {
        onPause();
    }

    public void onDestroy() {
        destroy();
    }
}
