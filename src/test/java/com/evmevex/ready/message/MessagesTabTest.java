/*
 * Drives the messages tab of the main screen against a backend whose users are created through
 * BackendClient, and checks what each list and badge then shows. Each test registers users under
 * distinct sign-in keys, builds server state by posting as them, launches the main screen signed
 * in as one, and waits for asynchronous loads before asserting. It covers the conversation list,
 * the sorted friends list, share intents, friend requests with search, the offline banner and the
 * ten-day limit on accepting a request.
 */
package com.evmevex.ready.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;
import com.evmevex.ready.GameTests;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.SignedIn;
import com.evmevex.ready.base.dbUtils.ApplyFriendDBUtil;
import com.evmevex.ready.chat.ChatActivity;
import com.evmevex.ready.jsonbean.FriendApplyBean;
import com.evmevex.ready.home.paygame.PayGameActivity;
import com.evmevex.ready.message.search.ui.AddFriendsActivity;
import com.evmevex.ready.personal.ui.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    /**
     * The cast is unchecked, so nameId must name a TextView in the row's layout.
     */
    private static String rowName(RecyclerView list, int position, int nameId) {
        return ((TextView) GameTests.row(list, position).findViewById(nameId)).getText().toString();
    }

    /** Every text an intent carries, the chooser's inner intent included. */
    private static String carried(Intent intent) {
        // The recursion ends here: a null intent, including a missing EXTRA_INTENT, adds nothing.
        if (intent == null) return "";
        // String.valueOf turns a missing data URI into the text "null" instead of throwing, so
        // intents that carry only extras still work.
        StringBuilder b = new StringBuilder(String.valueOf(intent.getDataString()));
        if (intent.getExtras() != null) {
            // Values are joined by spaces; callers only search the result with contains, so key
            // order does not matter.
            for (String key : intent.getExtras().keySet()) b.append(' ').append(intent.getExtras().get(key));
        }
        // A chooser wraps the real share intent in EXTRA_INTENT, so recursing finds a code carried
        // only by the inner intent.
        return b.append(carried(intent.getParcelableExtra(Intent.EXTRA_INTENT))).toString();
    }

    /**
     * Bob's one text message must appear as the first conversation row. The badge reads 3, then
     * drops to 2 once a long press removes Bob's row.
     */
    @Test
    public void theConversationListShowsRowsAndBadgeDeletesOnLongPressAndShowsTheOfflineBanner() throws Exception {
        BackendClient me = BackendClient.register("google:news-list", "Nila", "IN");
        BackendClient bob = BackendClient.register("google:news-list-bob", "Bob", "US");
        SignedIn.befriend(me, bob);
        bob.post("/friend_message", "friend_user", me.userId, "message", "hello", "message_type", "text");
        Activity main = SignedIn.launch(me);
        RecyclerView news = SignedIn.messagesTab(main);
        // Two rows are expected: Bob's conversation and one titled with the app name. The extra
        // idle lets the rows bind before they are read.
        Screens.waitFor(() -> news.getAdapter().getItemCount() == 2, 3000);
        Screens.idle(600);

        Screens.waitFor(() -> "Bob".equals(rowName(news, 0, R.id.tv_news_name)), 3000);
        assertEquals("hello", rowName(news, 0, R.id.tv_news_content));
        assertEquals(SignedIn.text(R.string.app_name), rowName(news, 1, R.id.tv_news_name));
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_message_dot)).getText().toString());

        GameTests.row(news, 0).performLongClick();
        Screens.waitFor(() -> news.getAdapter().getItemCount() == 1, 3000);
        Screens.waitFor(() -> "2".contentEquals(((TextView) main.findViewById(R.id.tv_message_dot)).getText()), 3000);

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the shadow's active network sends no broadcast by itself, so the test sends
        // CONNECTIVITY_ACTION before checking the banner.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle(200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_network_disconnected).getVisibility());
    }

    /**
     * Friends are added in the scrambled order Ben, Ann, Dee, Cy, so the asserted order Cy, Dee,
     * Ann, Ben can only come from sorting. That order is: in a game, in a game but offline,
     * online, offline. Row 0 holds the share buttons rather than a friend, hence five rows for
     * four friends.
     */
    @Test
    public void theFriendsTabSortsFriendsJoinsAGameOpensTheChatAndSharesTheInvite() throws Exception {
        BackendClient me = BackendClient.register("google:friends-tab", "Fatima", "IN");
        BackendClient ann = BackendClient.register("google:friends-tab-ann", "Ann", "US");
        BackendClient ben = BackendClient.register("google:friends-tab-ben", "Ben", "US");
        BackendClient cy = BackendClient.register("google:friends-tab-cy", "Cy", "US");
        BackendClient dee = BackendClient.register("google:friends-tab-dee", "Dee", "US");
        for (BackendClient f : new BackendClient[]{ben, ann, dee, cy}) SignedIn.befriend(me, f);
        // Ben logs out and joins no game, so he sorts last.
        ben.post("/logout");
        cy.post("/game_invite", "gameId", "2", "toUserIds", "[10001]");
        // In a game but offline: after Cy, before Ann who is online but not in a game.
        dee.post("/game_invite", "gameId", "2", "toUserIds", "[10001]");
        dee.post("/logout");
        // External storage is mounted and the four share apps are installed in the shadow package
        // manager before launch, so the share buttons run with those apps present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String app : new String[]{"com.whatsapp", "com.twitter.android", "com.facebook.orca", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        Activity main = SignedIn.launch(me);
        SignedIn.messagesTab(main);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView friends = main.findViewById(R.id.rv_friends_list);
        Screens.waitFor(() -> friends.getAdapter().getItemCount() == 5, 3000);
        Screens.idle(300);

        assertEquals("Cy", rowName(friends, 1, R.id.tv_name));
        assertEquals("Dee", rowName(friends, 2, R.id.tv_name));
        assertEquals("Ann", rowName(friends, 3, R.id.tv_name));
        assertEquals("Ben", rowName(friends, 4, R.id.tv_name));
        assertEquals(View.VISIBLE, GameTests.row(friends, 1).findViewById(R.id.bt_join).getVisibility());

        GameTests.row(friends, 3).findViewById(R.id.bt_invitation).performClick();
        // Ann's invitation button (row 3) opens a chat with her, and the chat's panel shows at
        // once.
        ChatActivity chat = (ChatActivity) Jobs.next();
        assertEquals(ann.userId, ChatActivity.Companion.getUserId());
        Screens.idle(300);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_panel).getVisibility());
        chat.finish();

        GameTests.row(friends, 1).findViewById(R.id.bt_join).performClick();
        Screens.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && PayGameActivity.class.getName().equals(next.getComponent().getClassName());
        }, 10000);
        // The PayGameActivity intent is popped from the queue, so each getNextStartedActivity in
        // the share loop returns the intent that its own button started.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // The invite code is the user id zero-padded to eight digits; for example, id 1234 gives
        // 00001234. A non-numeric id would make parseInt throw.
        String code = String.format("%08d", Integer.parseInt(me.userId));
        List<String> shared = new ArrayList<>();
        for (int button : new int[]{R.id.rb_facebook, R.id.rb_whats_app, R.id.rb_twitter, R.id.rb_messenger}) {
            GameTests.row(friends, 0).findViewById(button).performClick();
            Screens.idle(200);
            shared.add(carried(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        }
        // Passing s as the message makes a failure show the intent text that lacked the code.
        for (String s : shared) assertTrue(s, s.contains(code));
    }

    /**
     * Ann and Bob each send a request with a message in the extern JSON. The friends badge counts
     * both, and opening the request screen hides it.
     */
    @Test
    public void friendRequestsAreListedAcceptedAndAUserIsSearchedById() throws Exception {
        BackendClient me = BackendClient.register("google:requests", "Riya", "IN");
        BackendClient ann = BackendClient.register("google:requests-ann", "Ann", "US");
        BackendClient bob = BackendClient.register("google:requests-bob", "Bob", "US");
        ann.post("/friend_apply", "friend_user", me.userId, "extern", "{\"message\":\"hello\"}");
        bob.post("/friend_apply", "friend_user", me.userId, "extern", "{\"message\":\"hi there\"}");
        Activity main = SignedIn.launch(me);
        SignedIn.messagesTab(main);
        Screens.waitFor(() -> "2".contentEquals(((TextView) main.findViewById(R.id.tv_friends_dot)).getText()), 3000);

        main.findViewById(R.id.iv_add_friends).performClick();
        AddFriendsActivity requests = (AddFriendsActivity) Jobs.next();
        RecyclerView list = requests.findViewById(R.id.rv_friends_list);
        Screens.idle(300);
        // Row 0 holds the search field, and rows 1 and 2 hold the two requests, with Bob's at row
        // 1.
        assertEquals(3, list.getAdapter().getItemCount());
        View bobRow = GameTests.row(list, 1);
        assertEquals("Bob", ((TextView) bobRow.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("hi there", ((TextView) bobRow.findViewById(R.id.tv_game_name)).getText().toString());
        assertEquals(View.VISIBLE, bobRow.findViewById(R.id.bt_agreed).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_friends_dot).getVisibility());

        bobRow.findViewById(R.id.bt_agreed).performClick();
        // Waiting for the chat to be queued keeps the checks that follow from running before the
        // accept completes.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000);
        assertEquals(View.VISIBLE, GameTests.row(list, 1).findViewById(R.id.bt_past).getVisibility());
        assertEquals(bob.userId, ((ChatActivity) Jobs.next()).getIntent().getStringExtra("userId"));
        // The server confirms the accept: Bob's user_info, as seen by me, now reports relation 2.
        assertEquals(2, me.post("/user_info/" + bob.userId).getJSONObject("dataInfo").getIntValue("relation"));

        GameTests.row(list, 0).findViewById(R.id.et_search).performClick();
        Activity search = Jobs.next();
        EditText field = search.findViewById(R.id.et_search);
        field.setText("Ann");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The unknown id is searched before Ann's, so its toast is still the latest one when Ann's
        // search opens her profile.
        for (String id : new String[]{"99999999", ann.userId}) {
            field.setText(id);
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            search.findViewById(R.id.ll_user_info).performClick();
            Screens.idle(500);
        }
        assertEquals(SignedIn.text(R.string.AddFriendsPage_UserNoExist), ShadowToast.getTextOfLatestToast());
        Activity profile = Jobs.next();
        assertEquals(PersonalInfoActivity.class, profile.getClass());
        Screens.idle(300);
        profile.findViewById(R.id.rl_chat).performClick();
        assertEquals(ann.userId, Jobs.next().getIntent().getStringExtra("userId"));
    }

    /**
     * Two requests are written straight into the local database, dated 9 and 11 days ago. Only the
     * 9-day request keeps bt_agreed; the older one shows bt_agrd_agreed instead.
     */
    @Test
    public void aFriendRequestOlderThanTenDaysCanNoLongerBeAccepted() throws Exception {
        BackendClient me = BackendClient.register("google:requests-old", "Rekha", "IN");
        Activity main = SignedIn.launch(me);
        // A day is 86,400,000 ms, and the 1000L makes it a long. For example, now - 11 * day
        // subtracts 950,400,000 ms in long arithmetic.
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        ApplyFriendDBUtil.Companion.insertApply(new FriendApplyBean(null, "501", me.userId, "Nine", "a.png", 0, 1, "hi", 0, now - 9 * day));
        ApplyFriendDBUtil.Companion.insertApply(new FriendApplyBean(null, "502", me.userId, "Eleven", "a.png", 0, 1, "hi", 0, now - 11 * day));

        AddFriendsActivity.Companion.start(main);
        RecyclerView list = Jobs.next().findViewById(R.id.rv_friends_list);
        Screens.idle(300);
        // Row 0 is the search row, so Nine's request is row 1 and Eleven's is row 2.
        assertEquals(View.VISIBLE, GameTests.row(list, 1).findViewById(R.id.bt_agreed).getVisibility());
        assertNotEquals(View.VISIBLE, GameTests.row(list, 2).findViewById(R.id.bt_agreed).getVisibility());
        assertEquals(View.VISIBLE, GameTests.row(list, 2).findViewById(R.id.bt_agrd_agreed).getVisibility());
    }
}
