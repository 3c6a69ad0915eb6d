/*
 * Checks how ShareAction turns each Platform into Android intents and listener events, running in
 * Robolectric on a bare Activity. Each test builds an action through action(), calls share(), then
 * takes the started intents from the ShadowActivity and compares them and the Events log with what
 * it expects. chosen() unwraps chooser intents, and install() makes a package visible so a test
 * can drive both the installed and the not-installed path. The Facebook and Messenger tests idle
 * the main looper so that queued work has run before the log is checked.
 */
package com.sysadex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.sysadex.share.common.Platform;
import com.sysadex.share.common.ShareListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Application takes the place of the manifest's, so no app startup code runs before each
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareActionTest {

    /**
     * Logs every callback as its kind and platform in call order, so a test can compare the whole
     * sequence, for example start FACEBOOK followed by success FACEBOOK.
     */
    static class Events implements ShareListener {
        final List<String> seen = new ArrayList<>();

        public void onStart(Platform p) { seen.add("start " + p); }
        public void onSuccess(Platform p) { seen.add("success " + p); }
        public void onError(Platform p) { seen.add("error " + p); }
        public void onCancel(Platform p) { seen.add("cancel " + p); }
        public void onNotInstalled(Platform p) { seen.add("notInstalled " + p); }
    }

    private static final String LINK = "http://127.0.0.1:18480/invite?uid=00042";

    private Activity activity;
    private ShadowActivity shadow;
    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty log.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(activity);
    }

    @After
    public void tearDown() {
        // System properties last for the whole JVM; clearing this one keeps the cancel outcome set
        // in the Facebook test from reaching later tests.
        System.clearProperty("stub.facebook");
    }

    private ShareAction action(Platform platform) {
        return new ShareAction(activity).setPlatform(platform).setListener(events);
    }

    /**
     * Fails unless the started intent is a chooser, then returns the intent wrapped inside it,
     * which carries the package, type and extras.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Registers the package with Robolectric's package manager, so the code under test sees that
     * app as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void systemShareSendsTextThroughTheChooser() {
        action(Platform.SYSTEM).setText("Join me on Ready " + LINK).share();

        // Because this uses getNextStartedActivity, the system share is expected to go through
        // startActivity, not startActivityForResult.
        Intent send = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Join me on Ready " + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppGetsTitleAndLinkForResult() {
        action(Platform.WHATS_APP).setText("Join me").setLink(LINK).share();

        // WhatsApp is expected to go through startActivityForResult with request code 140.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(140, started.requestCode);
        Intent send = chosen(started.intent);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Join me\n" + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void instagramGetsTheImageStream() {
        Uri image = Uri.parse("file:///sdcard/temp.jpg");
        action(Platform.INSTAGRAM).setImage(image).share();

        Intent send = chosen(shadow.getNextStartedActivityForResult().intent);
        assertEquals("com.instagram.share.common.ShareHandlerActivity", send.getComponent().getClassName());
        assertEquals("image/*", send.getType());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing to Instagram is expected to report nothing to the listener, not even a start.
        assertEquals(0, events.seen.size());
    }

    @Test
    public void facebookSharesTheLinkAndReportsStartThenTheOutcome() {
        action(Platform.FACEBOOK).setText("Join me").setLink(LINK).share();
        // Runs the queued main-looper work; the outcome callback reaches the log only after this.
        shadowOf(Looper.getMainLooper()).idle();

        Intent send = shadow.getNextStartedActivity();
        assertEquals("com.facebook.katana", send.getPackage());
        // Only the link is sent; the text Join me is dropped.
        assertEquals(LINK, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("start FACEBOOK", "success FACEBOOK"), events.seen);

        System.setProperty("stub.facebook", "cancel");
        action(Platform.FACEBOOK).setLink(LINK).share();
        shadowOf(Looper.getMainLooper()).idle();
        // By now the log holds start, success, start, cancel, so index 3 is the outcome of the
        // second share.
        assertEquals("cancel FACEBOOK", events.seen.get(3));
    }

    @Test
    public void messengerNeedsTheAppInstalled() {
        action(Platform.FACEBOOK_MESSENGER).setLink(LINK).share();
        // Without the app, notInstalled is reported at once, before any looper idle, and no
        // activity is started.
        assertEquals(List.of("notInstalled FACEBOOK_MESSENGER"), events.seen);
        assertNull(shadow.getNextStartedActivity());

        install("com.facebook.orca");
        action(Platform.FACEBOOK_MESSENGER).setLink(LINK).share();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.facebook.orca", shadow.getNextStartedActivity().getPackage());
        // Index 0 is the earlier notInstalled, so success follows it directly, with no start event
        // on this path.
        assertEquals("success FACEBOOK_MESSENGER", events.seen.get(1));
    }

    @Test
    public void twitterOpensTheComposerWithTextAndLink() {
        action(Platform.TWITTER).setText("Join me").setLink(LINK).share();

        // Without the Twitter app, the share opens a web URI whose text and url query parameters
        // carry the two parts separately.
        Uri web = shadow.getNextStartedActivity().getData();
        assertEquals("Join me", web.getQueryParameter("text"));
        assertEquals(LINK, web.getQueryParameter("url"));

        install("com.twitter.android");
        action(Platform.TWITTER).setText("Join me").setLink(LINK).share();
        Intent send = shadow.getNextStartedActivity();
        assertEquals("com.twitter.android", send.getPackage());
        // With the app installed, text and link are joined by one space into a single EXTRA_TEXT.
        assertEquals("Join me " + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
