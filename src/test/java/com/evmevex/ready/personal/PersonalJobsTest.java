/*
 * Exercises the profile screen for one's own and another user's profile, profile editing and
 * reporting, and checks both the screens and what the backend stores afterwards. Server state is
 * prepared with BackendClient posts and read back with posts such as user_self and friend. The
 * profile helper opens a profile and waits until its user name has loaded, so later assertions see
 * filled views.
 */
package com.evmevex.ready.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.chat.ChatActivity;
import com.evmevex.ready.login.CropImageActivitiy;
import com.evmevex.ready.login.SelectImageActivity;
import com.evmevex.ready.personal.ui.EditInfoActivity;
import com.evmevex.ready.personal.ui.PersonalInfoActivity;
import com.evmevex.ready.personal.ui.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /**
     * The cast is unchecked, so id must name a TextView on that screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Activity profile(Activity from, String userId) {
        PersonalInfoActivity.Companion.start(from, userId);
        Activity profile = Jobs.next();
        // The name starts empty and fills when the profile loads, so a non-empty name marks the
        // load as done; the wait gives up after 5000 ms.
        Screens.waitFor(() -> !text(profile, R.id.tv_user_name).isEmpty(), 5000);
        return profile;
    }

    @Test
    public void profilesShowTheUserAndBefriendChatUnfriendAndPlayTheVoice() throws Exception {
        BackendClient me = BackendClient.register("google:profile", "Paloma", "US");
        BackendClient other = BackendClient.register("google:profile-other", "Oskar", "US");
        Jobs.playPk(other, 100000);
        Activity main = Jobs.signedIn(me);

        // One's own profile shows the edit control and hides the add-friend button.
        Activity own = Jobs.tap(main.findViewById(R.id.cl_drawer_personal));
        Screens.waitFor(() -> "Paloma".equals(text(own, R.id.tv_user_name)), 5000);
        assertEquals(View.VISIBLE, own.findViewById(R.id.fl_user_center_edit).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.rl_add_friends).getVisibility());

        Activity theirs = profile(main, other.userId);
        assertEquals("Oskar", text(theirs, R.id.tv_user_name));
        // The PK game Oskar played appears in his profile's game list as Tap Duel.
        Jobs.row(theirs.findViewById(R.id.rv_game_list), "Tap Duel");
        theirs.findViewById(R.id.rl_add_friends).performClick();
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) ask.getContentView().findViewById(R.id.et_input)).setText("Hi, I am Paloma");
        ask.getContentView().findViewById(R.id.iv_confirm_click).performClick();
        // Sending the request switches the screen to the sent state at once.
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.rl_added_friends).getVisibility());
        // Oskar accepts the request. The loop retries while the server answers with a non-zero
        // code and fails after 50 tries, about 5 s of 100 ms idles.
        for (int i = 0; other.post("/friend_apply_pass", "friend_user", me.userId).getIntValue("code") != 0; i++) {
            assertTrue("no friend request arrived", i < 50);
            Screens.idle(100);
        }

        // A fresh profile is opened because the earlier one was loaded before the two became
        // friends.
        Activity friend = profile(main, other.userId);
        Screens.waitFor(() -> friend.findViewById(R.id.rl_chat).getVisibility() == View.VISIBLE, 5000);
        Screens.idle(100);
        assertTrue(((Toolbar) friend.findViewById(R.id.toolbar_user_center)).getMenu().findItem(R.id.user_center_delete).isVisible());
        assertEquals(ChatActivity.class, Jobs.tap(friend.findViewById(R.id.rl_chat)).getClass());
        // Deleting asks for confirmation. Confirming closes the profile, and afterwards the
        // server's friend list no longer names Oskar.
        shadowOf(friend).clickMenuItem(R.id.user_center_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Screens.waitFor(friend::isFinishing, 5000);
        assertTrue(!me.post("/friend").toJSONString().contains("Oskar"));

        // The bytes are the six-byte AMR file header, Base64-encoded without line breaks. The 3000
        // ms duration shows in the dialog as "3s".
        PersonalInfoActivity.Companion.startWithVoice(main, other.userId, Base64.encodeToString(new byte[]{'#', '!', 'A', 'M', 'R', '\n'}, Base64.NO_WRAP), 3000);
        Jobs.next();
        Dialog voice = ShadowDialog.getLatestDialog();
        assertTrue(voice.isShowing());
        assertEquals("3s", ((TextView) voice.findViewById(R.id.tv_time)).getText().toString());
        // ShadowMediaPlayer looks up media info for each data source. This provider, set before
        // the play tap, answers every source with a 3000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        voice.findViewById(R.id.iv_play).performClick();
        assertEquals(View.GONE, voice.findViewById(R.id.iv_play).getVisibility());
        voice.findViewById(R.id.iv_close_dialog).performClick();
        assertTrue(!voice.isShowing());
    }

    /**
     * The avatar step skips the gallery: a 600 by 800 JPEG is written to the cache and the crop
     * screen is started on it directly.
     */
    @Test
    public void editingTheProfileSavesAvatarNameGenderAndBirthdayThroughTheServer() throws Exception {
        BackendClient me = BackendClient.register("google:edit-profile", "Edda", "US");
        Activity main = Jobs.signedIn(me);
        Activity own = Jobs.tap(main.findViewById(R.id.cl_drawer_personal));
        Activity edit = Jobs.tap(own.findViewById(R.id.view_user_center_edit));
        assertEquals(EditInfoActivity.class, edit.getClass());
        assertEquals("Edda", ((EditText) edit.findViewById(R.id.edit_edit_info_name)).getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity picker = Jobs.tap(edit.findViewById(R.id.cl_edit_info_avatar));
        assertEquals(SelectImageActivity.class, picker.getClass());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CropImageActivitiy.Companion.start(picker, photo.getPath(), SelectImageActivity.SELECT_IMAGE_RESULT_LOCAL);
        Activity crop = Jobs.next();
        crop.findViewById(R.id.btn_crop_ok).performClick();
        // The crop result is passed back by hand along the chain crop, picker, edit screen, as
        // each finishing screen would return it. The edit screen then uploads the photo.
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(picker).receiveResult(new Intent(picker, CropImageActivitiy.class), Activity.RESULT_OK, cropped);
        shadowOf(edit).receiveResult(new Intent(edit, SelectImageActivity.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Screens.waitFor(() -> "Photo uploaded".equals(ShadowToast.getTextOfLatestToast()), 5000);

        ((EditText) edit.findViewById(R.id.edit_edit_info_name)).setText("Edda Lou");
        edit.findViewById(R.id.rb_sex_woman).performClick();
        edit.findViewById(R.id.cl_edit_info_birthday).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May and the date shows as 21-5-1999.
        birthday.updateDate(1999, 4, 21);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(50);
        assertEquals("21-5-1999", text(edit, R.id.text_edit_info_birth));
        // The done item saves and closes the screen. The server then holds the new name, sex 2 for
        // the woman choice and a non-default head picture, and both the cached user and the open
        // profile show the new name.
        shadowOf(edit).clickMenuItem(R.id.select_country_done);
        Screens.waitFor(edit::isFinishing, 5000);

        JSONObject saved = me.post("/user_self").getJSONObject("dataInfo");
        assertEquals("Edda Lou", saved.getString("nickName"));
        assertEquals(2, saved.getIntValue("sex"));
        assertTrue(!saved.getString("headPic").equals("avatar/default.png"));
        assertEquals("Edda Lou", Ready.Companion.getInstance().getUser().getNickName());
        Screens.waitFor(() -> "Edda Lou".equals(text(own, R.id.tv_user_name)), 5000);
    }

    /**
     * Only finding a reason row, without tapping it, does not count as a choice. Reporting then
     * just shows a toast and leaves the screen open.
     */
    @Test
    public void aUserIsReportedWithAChosenReasonOnly() throws Exception {
        BackendClient me = BackendClient.register("google:report", "Rania", "US");
        BackendClient other = BackendClient.register("google:report-other", "Spammy", "US");
        Activity theirs = profile(Jobs.signedIn(me), other.userId);

        shadowOf(theirs).clickMenuItem(R.id.user_center_report);
        Activity report = Jobs.next();
        assertEquals(ReportActivity.class, report.getClass());
        RecyclerView reasons = report.findViewById(R.id.list_report);
        Jobs.row(reasons, "Spam or advertising");
        shadowOf(report).clickMenuItem(R.id.report);
        Screens.idle(50);
        assertEquals("Please choose a reason", ShadowToast.getTextOfLatestToast());
        assertTrue(!report.isFinishing());

        // Tapping a reason selects it, after which the report is sent and the screen finishes.
        Jobs.row(reasons, "Cheating in games").performClick();
        shadowOf(report).clickMenuItem(R.id.report);
        Screens.idle(50);
        assertEquals("Report sent, thank you", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
