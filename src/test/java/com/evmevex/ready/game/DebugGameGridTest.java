/*
 * Robolectric test of the debug game grid, GameOnlineTest. It checks that the grid lists three
 * games with Tap Duel first. It then checks that clicking the third game requests
 * GameSelectActivity with game_id 3 and leaves that game installed.
 */
package com.evmevex.ready.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evmevex.ready.GameTests;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugGameGridTest {

    @Test
    public void theDebugGridListsTheTestGamesAndOpensOneAfterItsDownload() throws Exception {
        Activity main = GameTests.signIn("debug-grid", "Dee");
        main.startActivity(new Intent(main, GameOnlineTest.class));
        GameOnlineTest grid = GameTests.next(GameOnlineTest.class);
        RecyclerView list = grid.findViewById(R.id.game_list);
        // The adapter can be null until the list loads, so it is checked before its count is read.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 5000);

        assertEquals("Tap Duel", ((TextView) GameTests.row(list, 0).findViewById(R.id.tv_game_name)).getText().toString());
        GameTests.row(list, 2).performClick();
        // Row index 2 is game 3; the requested intent carries that id, and by this point the
        // download has installed the game.
        assertEquals(3, GameTests.asked(GameSelectActivity.class).getIntExtra("game_id", 0));
        assertEquals(true, LoadGameTask.Companion.isGameInstalled(3));
    }
}
