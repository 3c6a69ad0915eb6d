// Stand-in for Crosswalk's resource client: navigation and load callbacks of an XWalkView.
package org.xwalk.core;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    /** true: the app handles the URL and the view does not load it. */
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
