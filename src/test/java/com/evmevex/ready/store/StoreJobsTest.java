package com.evmevex.ready.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.R;
import com.evmevex.ready.recharge.ui.RechargeActivity;
import com.evmevex.ready.wallet.ui.DailyTaskActivity;
import com.evmevex.ready.web.invitation.InvitationWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /** The pie:// links of the shop page the web view was given, by handler name. */
    private static Map<String, String> links(WebView page) throws Exception {
        // The shadow web view only records the URL, so the HTML is read by opening that URL
        // directly.
        String url = shadowOf(page).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), "UTF-8");
        }
        Map<String, String> links = new LinkedHashMap<>();
        Matcher m = Pattern.compile("href=\"(pie://[^\"]+)\"").matcher(html);
        while (m.find()) {
            String link = m.group(1);
            links.put(URLDecoder.decode(link.substring(6), "UTF-8").replaceAll(".*\"handler\":\"(\\w+)\".*", "$1"), link);
        }
        return links;
    }

    @Test
    public void theShopPageCommandsOpenTheirScreens() throws Exception {
        BackendClient me = BackendClient.register("google:shop", "Sami", "US");
        Activity shop = Jobs.tap(Jobs.signedIn(me).findViewById(R.id.iv_shop));
        assertEquals(StoreWebViewActivity.class, shop.getClass());
        WebView page = shop.findViewById(R.id.web_view_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/shop_h5?uid=" + me.userId));
        Map<String, String> links = links(page);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // Each command is delivered as a navigation, and the activity it starts is taken with
        // Jobs.next().
        client.shouldOverrideUrlLoading(page, links.get("recharge"));
        assertEquals(RechargeActivity.class, Jobs.next().getClass());
        client.shouldOverrideUrlLoading(page, links.get("task"));
        assertEquals(DailyTaskActivity.class, Jobs.next().getClass());
        client.shouldOverrideUrlLoading(page, links.get("share"));
        assertEquals(InvitationWebViewActivity.class, Jobs.next().getClass());
        // The close command starts nothing; it finishes the shop screen itself.
        client.shouldOverrideUrlLoading(page, links.get("close"));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void theCrosswalkShopRunsTheSameCommands() throws Exception {
        BackendClient me = BackendClient.register("google:shop-xwalk", "Xena", "US");
        Activity main = Jobs.signedIn(me);
        // This screen is started by an explicit intent rather than by tapping a view on the main
        // screen.
        main.startActivity(new Intent(main, StoreWebViewActivityNew.class));
        Activity shop = Jobs.next();
        WebView page = shop.findViewById(R.id.web_view_webview);
        Map<String, String> links = links(page);
        WebViewClient client = shadowOf(page).getWebViewClient();

        client.onPageFinished(page, links.get("recharge"));
        assertEquals(RechargeActivity.class, Jobs.next().getClass());
        String shopUrl = shadowOf(page).getLastLoadedUrl();
        // A URL that is not a command, here the shop URL with a fragment, must not trigger a new
        // load, so the last loaded URL stays the shop URL.
        client.onPageFinished(page, shopUrl + "#top");
        assertEquals(shopUrl, shadowOf(page).getLastLoadedUrl());
        client.onPageFinished(page, links.get("close"));
        assertTrue(shop.isFinishing());
    }
}
