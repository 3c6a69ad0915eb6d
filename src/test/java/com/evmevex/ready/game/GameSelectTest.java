/*
 * Drives the game selection screen under Robolectric: reaching it from the home grid or from its
 * static starters, paging through its per-game fragments, and checking which screen each page's go
 * button asks for. Each test signs in first. Pages are then read through the pager's adapter by
 * index rather than by what is drawn. Both private helpers share that lookup: page waits for a
 * fragment's view to exist, and go moves the pager before clicking so the click lands on the page
 * just shown.
 */
package com.evmevex.ready.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmevex.ready.GameTests;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;
import com.evmevex.ready.base.utils.SdcardUtil;
import com.evmevex.ready.game.match.GameMatchActivity;
import com.evmevex.ready.game.single.GameSingleActivity;
import com.evmevex.ready.home.paygame.PayGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameSelectTest {

    @Test
    public void aGameOnTheHomeGridDownloadsThenOpensItsPageWhoseGoStartsIt() throws Exception {
        // A first row with nonzero height shows the grid has been laid out before any row is
        // tapped.
        Activity main = GameTests.signIn("select-home", "Gita");
        RecyclerView grid = main.findViewById(R.id.rv_game_lists);
        assertTrue(GameTests.row(grid, 0).getHeight() > 0);
        // Row 3's loading spinner must be hidden before the tap, so the install check afterwards
        // reflects this tap rather than an earlier download.
        View tapped = GameTests.row(grid, 3);
        assertEquals(View.GONE, tapped.findViewById(R.id.progress_load_game).getVisibility());

        tapped.findViewById(R.id.ll_content).performClick();
        GameSelectActivity select = GameTests.next(GameSelectActivity.class);

        // After the tap, game 3 counts as installed and the pager opens on index 2, so the tapped
        // row maps to the third page.
        assertTrue(LoadGameTask.Companion.isGameInstalled(3));
        ViewPager pager = select.findViewById(R.id.vp_game_select);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Screens.visibleTexts(select).contains(select.getString(R.string.GamePage_Optimal)));
        // The go button on that page must ask for the single-game screen with the tapped game's
        // id, 3, as its extra.
        page(select, 2).findViewById(R.id.iv_go).performClick();
        assertEquals(3, GameTests.asked(GameSingleActivity.class).getIntExtra(GameSingleActivity.Companion.getExtraGameId(), 0));
    }

    @Test
    public void goStartsTheShownGameByItsSceneThePaidOneOnlyWithTheMicrophone() throws Exception {
        Activity main = GameTests.signIn("select-scene", "Gita");
        // The list 1, 2, 3 gives three pages, and each page's go asks for a different screen: page
        // 0 the match screen for game 1, page 1 the pay-game screen for game 2, page 2 the
        // single-game screen.
        GameSelectActivity.Companion.startWithGames(main, 1, new ArrayList<>(Arrays.asList(1, 2, 3)));
        GameSelectActivity select = GameTests.next(GameSelectActivity.class);
        ViewPager pager = select.findViewById(R.id.vp_game_select);

        go(select, pager, 0);
        assertEquals(1, GameTests.asked(GameMatchActivity.class).getIntExtra("gameId", 0));
        // Without the record-audio grant, going on page 1 only requests that permission, which
        // shows up both as the last requested permission and as a started permission-request
        // activity.
        go(select, pager, 1);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(select).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Once the grant is given, the same go on page 1 reaches the pay-game screen with game id
        // 2.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        go(select, pager, 1);
        assertEquals(2, GameTests.asked(PayGameActivity.class).getIntExtra("gameId", 0));
        go(select, pager, 2);
        GameTests.asked(GameSingleActivity.class);
    }

    @Test
    public void aGamePageShowsTheUsersStandingAndItsDownloadedBackground() throws Exception {
        Activity main = GameTests.signIn("select-page", "Gita");
        GameSelectActivity.Companion.start(main, 1);
        GameSelectActivity select = GameTests.next(GameSelectActivity.class);
        View page = page(select, 0);

        // The background is expected under the sdcard root as back_1.png; waiting on a nonzero
        // length rather than on existence covers a file that is still being written.
        File background = new File(SdcardUtil.Companion.getRootPath(), "back_1.png");
        Screens.waitFor(() -> background.length() > 0, 5000);
        // The ranking arrives asynchronously and is polled; the victory points are read only after
        // that wait, so the page has been filled when "0" is checked.
        Screens.waitFor(() -> "999+".equals(((TextView) page.findViewById(R.id.text_game_today_rankin)).getText().toString()), 5000);
        assertEquals("0", ((TextView) page.findViewById(R.id.text_game_vivtory_point)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_image).getVisibility());
        assertTrue(Screens.visibleTexts(select).contains(select.getString(R.string.GamePage_Victory)));
    }

    /**
     * Returns the root view of the fragment the adapter gives for index, waiting up to 3 seconds
     * for it to be created; an adapter that is not a FragmentPagerAdapter fails the cast.
     */
    private static View page(GameSelectActivity select, int index) {
        ViewPager pager = select.findViewById(R.id.vp_game_select);
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        Screens.waitFor(() -> fragment.getView() != null, 3000);
        return fragment.getView();
    }

    /**
     * Switches pages without animation and idles 100 ms so the page is attached, then clicks go
     * and idles again so the started screen or permission request is recorded before the caller
     * checks it.
     */
    private static void go(GameSelectActivity select, ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        Screens.idle(100);
        page(select, index).findViewById(R.id.iv_go).performClick();
        Screens.idle(100);
    }
}
