// Stand-in for GrowingIO's VdsAgent, the hooks its build plugin leaves after clicks, shown
// dialogs/toasts/menus and WebView loads. The app's code performs each action itself before
// calling its hook, so the hooks only would have reported it; this stand-in records nothing and
// isRightClass answers false.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.Toast;

public class VdsAgent {
    public static boolean isRightClass(String owner, String method, String descriptor, String type) {
        return false;
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onOptionsItemSelected(Object owner, MenuItem item) {
    }

    public static void handleClickResult(Boolean result) {
    }

    public static void loadUrl(Object webView, String url) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showPopupMenu(PopupMenu menu) {
    }

    public static void showToast(Toast toast) {
    }
}
