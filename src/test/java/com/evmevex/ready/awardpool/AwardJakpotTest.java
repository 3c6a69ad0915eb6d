/*
 * Checks the jackpot income ranking screen for a user who has just won a jackpot. The test reads
 * the tab bar and waits for the user's own rank row to load, then checks its name and income. It
 * then opens the first-place profile, switches to the yesterday page and waits for that page's
 * empty view.
 */
package com.evmevex.ready.awardpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evmevex.ready.GameTests;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;
import com.evmevex.ready.personal.ui.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AwardJakpotTest {

    @Test
    public void theIncomeRankingShowsTodaysPodiumAndTheUsersOwnRowAndOpensProfiles() throws Exception {
        Activity main = GameTests.signIn("jackpot-rank", "Kai");
        // Winning gives the user income today, so they have a rank to show.
        GameTests.winJackpot();

        AwardJakpotActivity.Companion.start(main);
        AwardJakpotActivity rank = GameTests.next(AwardJakpotActivity.class);
        TabLayout tabs = rank.findViewById(R.id.tab_layout);
        // There are two tabs, and the second one's custom view carries the yesterday label.
        assertEquals(2, tabs.getTabCount());
        assertEquals(rank.getString(R.string.TimeTips_Yesterday), ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        TextView own = rank.findViewById(R.id.tv_ranking);
        // The wait skips "999+" and empty text, because parseInt below would throw on either.
        Screens.waitFor(() -> !"999+".equals(own.getText().toString()) && own.getText().length() > 0, 5000);
        int position = Integer.parseInt(own.getText().toString());
        assertTrue(position > 0);
        assertEquals("Kai", ((TextView) rank.findViewById(R.id.tv_user_name)).getText().toString());
        // The prize, 50000 coins, is ₹350.00 on the award screen: the income shows the same money.
        assertEquals("₹ 350", ((TextView) rank.findViewById(R.id.tv_number)).getText().toString());
        assertTrue(((TextView) rank.findViewById(R.id.tv_one_user_name)).getText().length() > 0);

        // Tapping the first place must ask for that user's profile screen.
        rank.findViewById(R.id.rl_rank_one).performClick();
        GameTests.asked(PersonalInfoActivity.class);
        // Nobody won yesterday: that page shows its empty view.
        ViewPager pager = rank.findViewById(R.id.viewpager);
        // The page is switched first so that its fragment view exists and can be watched for the
        // empty state.
        pager.setCurrentItem(1);
        View yesterday = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        Screens.waitFor(() -> yesterday.findViewById(R.id.rl_view_empty).getVisibility() == View.VISIBLE, 5000);
    }
}
