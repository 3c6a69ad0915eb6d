/*
 * Launches the app as a registered user and checks the main screen: its four tabs and the
 * broadcasts that switch them, the drawer and its entries, feedback, the red dots, the start-up
 * dialogs, the daily sign-in, and the home tab's data. Each test registers a backend user whose
 * token is saved on the device, then launches from the launcher and expects MainActivity. Most
 * tests close the daily sign-in dialog first, and they wait until it has loaded its week before
 * doing so. Backend behaviour is steered through system properties, which clearSettings removes
 * after every test so that one test's group or advised version does not leak into the next.
 */
package com.evmevex.ready.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.base.InputPopupWindow;
import com.evmevex.ready.base.UpdateDialog;
import com.evmevex.ready.base.cache.CacheGame;
import com.evmevex.ready.base.dbUtils.ApplyFriendDBUtil;
import com.evmevex.ready.doings.DoingsActivity;
import com.evmevex.ready.home.ui.DoingsDialog;
import com.evmevex.ready.home.ui.HomeFragment;
import com.evmevex.ready.home.ui.JackpotFragment;
import com.evmevex.ready.home.ui.MainActivity;
import com.evmevex.ready.home.ui.SignInDialog;
import com.evmevex.ready.message.search.ui.AddFriendsActivity;
import com.evmevex.ready.message.ui.MessageFragment;
import com.evmevex.ready.personal.ui.PersonalInfoActivity;
import com.evmevex.ready.rank.ui.RankActivity;
import com.evmevex.ready.rank.ui.RankFragment;
import com.evmevex.ready.slide.SettingActivity;
import com.evmevex.ready.store.StoreWebViewActivity;
import com.evmevex.ready.wallet.ui.DailyTaskActivity;
import com.evmevex.ready.wallet.ui.WalletActivity;
import com.evmevex.ready.web.invitation.InvitationWebViewActivity;

import io.rong.imlib.model.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Backend user of the running test, set by mainScreen or directly; tests use it to query the
     * backend and compare the answers with what the screen shows.
     */
    private BackendClient user;

    @After
    public void clearSettings() {
        System.clearProperty("ready.backend.group");
        System.clearProperty("ready.backend.adviceVersion");
    }

    /** A registered user's saved token, then the app from its launcher: the main screen. */
    private Activity mainScreen(String name) throws Exception {
        // The token is saved before the launch, so the launch goes straight to the main screen, as
        // the assertion below requires.
        user = BackendClient.register("google:" + name, name, "IN").savedOnDevice();
        Activity main = Screens.launch(2000);
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** The main screen with the day's sign-in popup closed unsigned. */
    private Activity quietMainScreen(String name) throws Exception {
        Activity main = mainScreen(name);
        closeSignIn();
        return main;
    }

    /** Closes the day's sign-in popup unsigned, once it has loaded the week. */
    private static void closeSignIn() {
        // The sign-in dialog must be the latest dialog; any popup shown after it fails the
        // instanceof check.
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof SignInDialog);
        ViewGroup week = signIn.findViewById(R.id.ll_item_1);
        // The first week row fills once the dialog's data arrives; waiting for it means the close
        // acts on a loaded dialog, and the 500 ms idle lets the close settle.
        Screens.waitFor(() -> week.getChildCount() > 0, 3000);
        signIn.findViewById(R.id.iv_close).performClick();
        Screens.idle(500);
    }

    /**
     * Returns the class of the single visible fragment, or null if none is visible; two visible
     * fragments fail the assertion, so every call also checks that tabs are exclusive.
     */
    private static Class<?> shownTab(Activity main) {
        Class<?> shown = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("one tab at a time", shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    /**
     * Sends through LocalBroadcastManager, so only locally registered receivers get it, then idles
     * 100 ms so the main screen can react.
     */
    private static void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        Screens.idle(100);
    }

    /**
     * Returns the class of the next started activity, null if none was started, or Intent.class
     * for an implicit intent with no component; each call consumes one recorded start.
     */
    private static Class<?> nextScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? Intent.class : classOf(next);
    }

    /**
     * An unknown class name becomes an AssertionError, so it fails the test rather than surfacing
     * as a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws the screen frame by frame for a while, as the device does while the drawer slides. */
    private static void frames(Activity activity, long ms) {
        // A 1x1 bitmap is enough because only the draw calls matter, not the pixels; each 20 ms
        // step draws and then idles, so 600 ms gives 30 frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 20) {
            activity.getWindow().getDecorView().draw(canvas);
            Screens.idle(20);
        }
    }

    @Test
    public void theFourTabsSwitchAndBroadcastsRouteToThemAndBackTwiceExits() throws Exception {
        Activity main = quietMainScreen("tabs");
        assertEquals(HomeFragment.class, shownTab(main));
        // Clicks go to tabs 2, 3 and 4 and then back to 1, so each tab is entered from a different
        // one and the last click returns home.
        int[] tabs = {R.id.fl_main_tab_2, R.id.fl_main_tab_3, R.id.fl_main_tab_4, R.id.fl_main_tab_1};
        Class<?>[] fragments = {JackpotFragment.class, RankFragment.class, MessageFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Screens.idle(100);
            assertEquals(fragments[i], shownTab(main));
        }

        // The message and game-list broadcasts switch tabs in place, while the rank broadcast
        // opens a separate screen.
        broadcast(new Intent("action_push_to_message"));
        assertEquals(MessageFragment.class, shownTab(main));
        broadcast(new Intent("action_push_to_game_list"));
        assertEquals(HomeFragment.class, shownTab(main));
        broadcast(new Intent("action_push_to_rank"));
        assertEquals(RankActivity.class, nextScreen());
        // A task_count above zero shows the task dot, and zero hides it.
        broadcast(new Intent("action_task_clear").putExtra("task_count", 2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_task_dot).getVisibility());
        broadcast(new Intent("action_task_clear").putExtra("task_count", 0));
        assertEquals(View.GONE, main.findViewById(R.id.iv_task_dot).getVisibility());

        // The first back only shows the press-again toast; the second back finishes the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.idle(100);
        assertEquals(main.getString(R.string.AllPage_BackAgainQuit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void groupBPutsTheJackpotTabFirst() throws Exception {
        // Group B reorders the tabs: jackpot is shown first, and the second tab slot holds home.
        System.setProperty("ready.backend.group", "B");
        Activity main = quietMainScreen("group-b");
        assertEquals("B", Ready.Companion.getInstance().getGroupCode());
        assertEquals(JackpotFragment.class, shownTab(main));
        main.findViewById(R.id.fl_main_tab_2).performClick();
        Screens.idle(100);
        assertEquals(HomeFragment.class, shownTab(main));
    }

    @Test
    public void theDrawerShowsTheUserAndOpensEachEntry() throws Exception {
        Activity main = quietMainScreen("drawer");
        main.findViewById(R.id.iv_personal_center).performClick();
        frames(main, 600);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("drawer", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_user_id)).getText().toString().contains(user.userId));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_complete_guide).getVisibility());

        int[] entries = {R.id.tv_my_wallet, R.id.tv_inviting_friends, R.id.tv_setting, R.id.cl_drawer_personal,
                R.id.iv_daily_task, R.id.iv_shop, R.id.iv_event};
        Class<?>[] screens = {WalletActivity.class, InvitationWebViewActivity.class, SettingActivity.class,
                PersonalInfoActivity.class, DailyTaskActivity.class, StoreWebViewActivity.class, DoingsActivity.class};
        // A store app is registered for the market details intent so that the evaluate entry has
        // something to resolve; the started intent must carry the same market URI.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName()));
        ResolveInfo playStore = new ResolveInfo();
        playStore.activityInfo = new ActivityInfo();
        playStore.activityInfo.packageName = "com.android.vending";
        playStore.activityInfo.name = "Store";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(store, playStore);
        main.findViewById(R.id.tv_evaluate).performClick();
        assertEquals(store.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        // nextScreen consumes the starts in order, so each click's screen is matched to its entry.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i], nextScreen());
        }
        // The drawer is expected closed after the entries; 1.5 seconds of frames let its slide
        // finish.
        frames(main, 1500);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void feedbackIsSentAndEmptyFeedbackCannotBe() throws Exception {
        Activity main = quietMainScreen("feedback");
        // The probe's dataInfo serves as a feedback counter: this probe, one app submission and
        // the second probe make the later value before + 2.
        int before = user.post("/feedback_add", "feedbackContent", "probe").getIntValue("dataInfo");

        main.findViewById(R.id.tv_feedback).performClick();
        InputPopupWindow popup = (InputPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        EditText input = popup.getPopupView().findViewById(R.id.et_input);
        View confirm = popup.getPopupView().findViewById(R.id.iv_confirm_click);
        // Whitespace-only input leaves confirm unclickable, so blank feedback cannot be sent.
        input.setText("   ");
        assertFalse(confirm.isClickable());
        input.setText("The game list is great");
        assertTrue(confirm.isClickable());
        confirm.performClick();
        assertFalse(popup.isShowing());
        Screens.idle(1000);

        assertEquals(before + 2, user.post("/feedback_add", "feedbackContent", "probe").getIntValue("dataInfo"));
    }

    @Test
    public void redDotsShowAndClear() throws Exception {
        Activity main = quietMainScreen("dots");
        // Events not yet looked at today: the events dot; opening the events list clears it.
        Screens.waitFor(() -> main.findViewById(R.id.iv_event_dot).getVisibility() == View.VISIBLE, 3000);
        main.findViewById(R.id.iv_event).performClick();
        Intent events = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity doings = Screens.start(events);
        RecyclerView tabs = doings.findViewById(R.id.rv_doings);
        // Each of the three event tabs is measured and laid out before its view holder is looked
        // up, since findViewHolderForAdapterPosition returns null for items that are not laid out.
        Screens.waitFor(() -> tabs.getAdapter().getItemCount() == 3, 3000);
        for (int i = 0; i < 3; i++) {
            tabs.measure(0, 0);
            tabs.layout(0, 0, 1080, 300);
            tabs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cl_item).performClick();
        }
        doings.findViewById(R.id.iv_close).performClick();
        // The events screen's result code and intent are handed to the main screen as an activity
        // result, and that result hides the events dot.
        shadowOf(main).receiveResult(events, shadowOf(doings).getResultCode(), shadowOf(doings).getResultIntent());
        assertEquals(View.GONE, main.findViewById(R.id.iv_event_dot).getVisibility());

        // A friend request from another user: the message badge.
        BackendClient friend = BackendClient.register("google:dots-friend", "Omar", "IN");
        // The friend request is made as a second registered user, directly through the backend.
        friend.post("/friend_apply", "friend_user", user.userId, "extern", "{\"message\":\"hi\"}");
        TextView badge = main.findViewById(R.id.tv_message_dot);
        Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE, 5000);
        Screens.idle(1000);
        // The badge count is kept: it counts the request plus other unread items, so once the
        // request is seen it must drop by one, for example from 2 to 1.
        int shown = Integer.parseInt(badge.getText().toString());
        assertEquals(1, ApplyFriendDBUtil.Companion.getUnreadCount());
        // Looking at the requests (messages tab, add friends) takes them off the badge.
        main.findViewById(R.id.fl_main_tab_4).performClick();
        Screens.idle(300);
        main.findViewById(R.id.iv_add_friends).performClick();
        assertEquals(AddFriendsActivity.class, nextScreen());
        assertEquals(0, ApplyFriendDBUtil.Companion.getUnreadCount());
        assertEquals(String.valueOf(shown - 1), badge.getText().toString());
        // The rest is the unread welcome mail: its conversation deleted as the message list does
        // (long press), the badge goes.
        Ready.Companion.getInstance().getRongCloudService().removeConversation2("10000", Conversation.ConversationType.SYSTEM);
        // After the conversation is removed, the delete broadcast makes the screen recount, and
        // with nothing left unread the badge hides.
        broadcast(new Intent("action_delete_conversation"));
        Screens.waitFor(() -> badge.getVisibility() == View.GONE, 3000);
    }

    /** The next dialog the app shows after the given one, of the given type. */
    private static Dialog next(Class<? extends Dialog> type, Dialog after) {
        // Waits until the latest dialog is newer than after and of the given type; with after set
        // to null, any dialog of that type qualifies.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != after && type.isInstance(ShadowDialog.getLatestDialog()), 5000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startUpPopupsComeInOrderOncePerDay() throws Exception {
        // Advised version 1 makes start-up open with an update dialog that has a cancel button.
        System.setProperty("ready.backend.adviceVersion", "1");
        Activity main = mainScreen("popups");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog);
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_cancle).getVisibility());
        update.findViewById(R.id.tv_cancle).performClick();
        // The sign-in dialog follows the cancelled update, and cancelling must not finish the main
        // screen.
        next(SignInDialog.class, update);
        assertFalse(main.isFinishing());

        closeSignIn();
        // Two event dialogs follow sign-in; the first has its check ticked before closing, which
        // mutes it for the rest of the day.
        Dialog first = next(DoingsDialog.class, null);
        first.findViewById(R.id.ll_check).performClick();
        first.findViewById(R.id.iv_close).performClick();
        next(DoingsDialog.class, first).findViewById(R.id.iv_close).performClick();
        Dialog last = ShadowDialog.getLatestDialog();

        // Started again the same day: the advised update again, no sign-in popup, and only the
        // event popup not muted.
        MainActivity.Companion.setFirstLaunch(true);
        // The first-launch flag is set again so that this second start runs the start-up popups.
        Screens.start(new Intent(main, MainActivity.class));
        Dialog update2 = next(UpdateDialog.class, last);
        update2.findViewById(R.id.tv_cancle).performClick();
        Dialog again = next(DoingsDialog.class, update2);
        // Only two dialogs were shown from update2 on, the update and one event dialog, so sign-in
        // and the muted event dialog were skipped.
        assertEquals(2, ShadowDialog.getShownDialogs().size() - ShadowDialog.getShownDialogs().indexOf(update2));
        again.findViewById(R.id.iv_close).performClick();
        Screens.idle(1000);
        // Nothing new appears within 1 second of closing it, so it was the last popup.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void todaysSignInClaimsItsRewardAndUpdatesTheCoins() throws Exception {
        Activity main = mainScreen("signin");
        Dialog signIn = ShadowDialog.getLatestDialog();
        ViewGroup week = signIn.findViewById(R.id.ll_item_1);
        Screens.waitFor(() -> week.getChildCount() > 0, 3000);
        // The week's seven days are laid out four in the first row and three in the second.
        assertEquals(4, week.getChildCount());
        assertEquals(3, ((ViewGroup) signIn.findViewById(R.id.ll_item_2)).getChildCount());

        signIn.findViewById(R.id.btn_signin).performClick();
        TextView gold = signIn.findViewById(R.id.tv_gold_amount);
        // Signing in shows a reward of +100, taking the coins from 1000 to 1100; the home tab
        // shows "1,100" with a grouping separator, and the backend balance agrees.
        Screens.waitFor(() -> "+100".equals(gold.getText().toString()), 3000);

        assertEquals(1100L, Ready.Companion.getInstance().getUser().getCoinCount());
        assertEquals("1,100", ((TextView) main.findViewById(R.id.text_home_coin)).getText().toString());
        assertEquals(1100L, user.post("/query_my_balance").getJSONObject("dataInfo").getLongValue("0"));
    }

    @Test
    public void theHomeTabShowsTheBalanceTheGamesAndTheJoinedAwardPool() throws Exception {
        user = BackendClient.register("google:home", "home", "IN");
        // apt is the slot after the current one, raised to an even number: slot 4 gives 5 + 1 = 6,
        // and slot 5 gives 6 + 0 = 6.
        long slot = BackendClient.slot(), apt = slot + 1 + (slot + 1) % 2;
        // The ticket is bought before the token is saved and the app launched, so the home tab
        // loads with the pool already joined and the coins already lowered to the 900 shown.
        user.post("/activity_awardpool_buy_ticket", "aptId", String.valueOf(apt), "gameId", "3");
        user.savedOnDevice();
        Activity main = Screens.launch(2000);
        closeSignIn();

        assertEquals("900", ((TextView) main.findViewById(R.id.text_home_coin)).getText().toString());
        assertEquals(3, CacheGame.Companion.getGames().size());
        RecyclerView grid = main.findViewById(R.id.rv_game_lists);
        // The grid holds one item beside the three cached games.
        assertEquals(1 + 3, grid.getAdapter().getItemCount());
        // The ongoing label appears because the user has joined the award pool.
        assertTrue(Screens.visibleTexts(main).contains(main.getString(R.string.HomePage_Ongoing)));

        main.findViewById(R.id.ll_coin).performClick();
        assertEquals(WalletActivity.class, nextScreen());
    }
}
