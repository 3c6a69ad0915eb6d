package com.evmevex.ready.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;
import com.evmevex.ready.home.ui.JackpotFragment;
import com.evmevex.ready.web.invitation.InvitationWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /** The page a web screen loads: its title and URL. */
    private static String page(Activity web) {
        // Fails at once if the tapped view opened some other screen, before any extra or view is
        // read.
        assertEquals(WebviewActivity.class, web.getClass());
        return web.getIntent().getStringExtra("extra_title") + " " + shadowOf((WebView) web.findViewById(R.id.web_view_webview)).getLastLoadedUrl();
    }

    @Test
    public void theAgreementJackpotAndWalletPagesOpenWithTheUsersParameters() throws Exception {
        BackendClient me = BackendClient.register("google:web-pages", "Wim", "IN");
        Activity main = Jobs.signedIn(me);
        // Query suffix that every page URL below must end with, built from the user's country IN
        // and token.
        String common = "&lan=en&country=IN&token=" + me.token + "&_t=200&_app=1";

        Activity settings = Jobs.tap(main.findViewById(R.id.tv_setting));
        // matches() needs the whole string to fit: the title, a space, any host and path, then
        // exactly this path and query.
        assertTrue(page(Jobs.tap(settings.findViewById(R.id.cl_seeting_privacy))).matches("Privacy Policy .*/privacy_clause\\?" + common));
        assertTrue(page(Jobs.tap(settings.findViewById(R.id.cl_seeting_service))).matches("Terms of Service .*/service_terms\\?" + common));

        // Both main tabs are clicked in turn, each followed by 200 ms of idle, before the
        // JackpotFragment is looked up in the fragment manager.
        for (int tab : new int[]{R.id.fl_main_tab_1, R.id.fl_main_tab_2}) {
            main.findViewById(tab).performClick();
            Screens.idle(200);
        }
        JackpotFragment jackpot = Jobs.fragment(((FragmentActivity) main).getSupportFragmentManager(), JackpotFragment.class);
        assertTrue(page(Jobs.tap(jackpot.getView().findViewById(R.id.iv_detail))).contains("/game_pool_info?" + common));

        Activity wallet = Jobs.tap(main.findViewById(R.id.tv_my_wallet));
        Toolbar bar = wallet.findViewById(R.id.toolbar_common);
        // The first toolbar menu item opens the wallet description page; it is fetched with
        // Jobs.next() because no view is tapped.
        bar.getMenu().performIdentifierAction(bar.getMenu().getItem(0).getItemId(), 0);
        assertTrue(page(Jobs.next()).matches("My wallet .*/purse_description\\?" + common));
        // For this IN user, the withdrawal page URL also carries an amount in rupees, ₹0.00.
        assertTrue(page(Jobs.tap(wallet.findViewById(R.id.iv_withdraw))).matches("Withdrawal information .*/activitie_Info\\?" + common + "&amount=₹0\\.00"));
    }

    @Test
    public void theInvitationPageSharesTheInviteLink() throws Exception {
        BackendClient me = BackendClient.register("google:invite", "Ines", "US");
        Activity invite = Jobs.tap(Jobs.signedIn(me).findViewById(R.id.tv_inviting_friends));
        assertEquals(InvitationWebViewActivity.class, invite.getClass());
        assertNotNull(((Toolbar) invite.findViewById(R.id.toolbar_webview)).getNavigationIcon());
        WebView page = invite.findViewById(R.id.web_view_webview);
        // The invite code is the numeric user id zero-padded to eight digits; for example, id "42"
        // becomes "00000042".
        String code = String.format("%08d", Integer.parseInt(me.userId));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/invite_friend?code=" + code));
        String html;
        // The HTML is read straight from the loaded URL to find the share link the page offers.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), "UTF-8");
        }
        Matcher share = Pattern.compile("href=\"(ready://[^\"]+)\"").matcher(html);
        assertTrue(share.find());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, share.group(1));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        sheet.findViewById(R.id.iv_more).performClick();
        // Started activities are taken in order, so each button's intent is read right after its
        // click.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The "more" button wraps a text intent in a chooser; that text ends with the share URL
        // for this code.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("/invite_friend_share?lan=en&code=" + code));
        sheet.findViewById(R.id.rb_facebook).performClick();
        Intent facebook = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share_facebook_invite/" + code + "?language=en"));
        sheet.findViewById(R.id.rb_twitter).performClick();
        Intent twitter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(twitter.toUri(0).contains("share_twitter_invite"));
        sheet.findViewById(R.id.rb_whats_app).performClick();
        Intent whatsapp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The WhatsApp button also uses a chooser, whose inner intent is limited to the
        // com.whatsapp package.
        assertEquals("com.whatsapp", ((Intent) whatsapp.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        sheet.findViewById(R.id.rb_messenger).performClick();
        Screens.idle(100);
        // The Messenger button ends in this toast rather than a checked intent.
        assertEquals("This app is not installed, try another one", ShadowToast.getTextOfLatestToast());
    }
}
