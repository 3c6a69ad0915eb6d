/*
 * Checks that text the app rejects never reaches the server: a friend request holding a sensitive
 * word, and three bad user names. Each attempt must raise its own toast and leave the screen
 * unchanged.
 */
package com.evmevex.ready.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;
import com.evmevex.ready.personal.ui.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalRulesTest {

    @Test
    public void sensitiveWordsAndBadNamesAreRefused() throws Exception {
        BackendClient me = BackendClient.register("google:personal-rules", "Vera", "US");
        BackendClient other = BackendClient.register("google:personal-rules-other", "Walt", "US");
        Activity main = Jobs.signedIn(me);

        PersonalInfoActivity.Companion.start(main, other.userId);
        Activity theirs = Jobs.next();
        theirs.findViewById(R.id.rl_add_friends).performClick();
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) ask.getContentView().findViewById(R.id.et_input)).setText("shit game");
        ask.getContentView().findViewById(R.id.iv_confirm_click).performClick();
        Screens.waitFor(() -> "The text contains sensitive words".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.rl_add_friends).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.rl_added_friends).getVisibility());

        Activity edit = Jobs.tap(Jobs.tap(main.findViewById(R.id.cl_drawer_personal)).findViewById(R.id.view_user_center_edit));
        EditText name = edit.findViewById(R.id.edit_edit_info_name);
        // Each pair is an input and the toast it must raise. A lone space counts as no name, one
        // character is below the 2-to-20 range, and the third input holds a sensitive word.
        // Neighbouring messages differ, so no wait can pass on the toast left by the previous
        // attempt.
        String[][] refused = {{" ", "Please enter a user name"}, {"V", "The user name must be 2 to 20 characters"},
                {"Vera the admin", "The text contains sensitive words"}};
        for (String[] r : refused) {
            name.setText(r[0]);
            shadowOf(edit).clickMenuItem(R.id.select_country_done);
            Screens.waitFor(() -> r[1].equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertFalse(edit.isFinishing());
        }
        // After all three refusals the server still holds the original name.
        assertEquals("Vera", me.post("/user_self").getJSONObject("dataInfo").getString("nickName"));
    }
}
