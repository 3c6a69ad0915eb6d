/*
 * Robolectric tests of registration: quick registration on RegistEasyActivity, the country picker,
 * LocationService's country fallback, name and invite checks, and full registration on
 * RegistActivity with an avatar picked and cropped. registration() saves a signed-in but
 * unregistered account on the device and launches onto the quick screen. startedForResult() builds
 * the screen a caller started, and returnResult() passes a finished screen's result back. They are
 * used in pairs, and for nested flows such as picker then crop, the inner result is returned
 * before the outer one.
 */
package com.evmevex.ready.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Photos;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.home.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.evmevex.ready.login.servie.LocationService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegistTest {

    /** The screen the launcher opens for a signed-in account that is not registered yet. */
    private static Activity registration(String thirdParty) throws Exception {
        BackendClient.signIn(thirdParty).savedOnDevice();
        // The account is signed in but not registered, so the launch must land on
        // RegistEasyActivity within 1500 ms.
        Activity screen = Screens.launch(1500);
        assertEquals(RegistEasyActivity.class, screen.getClass());
        return screen;
    }

    /** Starts the screen the caller started for a result and returns it, built to resumed. */
    private static Activity startedForResult(Activity caller) {
        // Takes the application-level start but only peeks the caller's for-result queue, leaving
        // that entry for returnResult to consume.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(shadowOf(caller).peekNextStartedActivityForResult());
        return Screens.start(started);
    }

    /** Hands the finished screen's result back to the caller. */
    private static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Delivers the finished screen's result code and data against the caller's oldest
        // unconsumed for-result intent.
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The country picker's row at a list position, bound on screen. */
    private static View row(Activity picker, int position) {
        RecyclerView list = picker.findViewById(R.id.recycler_select_country);
        list.scrollToPosition(position);
        // Scrolls and forces a 1080 x 1920 measure and layout so a holder is bound for the
        // position. An unbound position returns null and throws here.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void quickRegistrationTakesTheNetworkCountryAndTheClipboardInviteThenOpensTheMainScreen() throws Exception {
        BackendClient inviter = BackendClient.register("google:inviter", "Ina", "IN");
        Context app = RuntimeEnvironment.getApplication();
        // Network country id plus an invite clip of READY: followed by the inviter's id.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("id");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("invite", "READY:" + inviter.userId));

        Activity reg = registration("facebook:quick");
        assertEquals("Indonesia", ((TextView) reg.findViewById(R.id.text_country_name)).getText().toString());
        // The country shows as Indonesia, and the invite field holds the id after the READY:
        // prefix.
        assertEquals(inviter.userId, ((EditText) reg.findViewById(R.id.edit_invite_code_regist_easy)).getText().toString());
        ((EditText) reg.findViewById(R.id.edit_regist_easy_user_name)).setText("Dev");
        reg.findViewById(R.id.btn_regist_easy_done).performClick();

        assertEquals(MainActivity.class, Screens.follow(reg, 2500).getClass());
        assertEquals("ID", Ready.Companion.getInstance().getUser().getCountry());
        // After the invitee registers, the inviter's balance key 1 must be 5.
        assertEquals(5L, inviter.post("/query_my_balance").getJSONObject("dataInfo").getLongValue("1"));
    }

    @Test
    public void theCountryComesFromTheNetworkThenTheSimThenTheSystemLocale() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        List<String> found = new ArrayList<>();
        // Appends each resolved area, or null when unavailable, so the list records outcomes in
        // call order.
        LocationService.OnLocationCallBack callBack = new LocationService.OnLocationCallBack() {
            @Override
            public void onLocationResolved(String area) {
                found.add(area);
            }

            @Override
            public void onLocationUnavailable() {
                found.add(null);
            }
        };
        shadowOf(phone).setNetworkCountryIso("id");
        shadowOf(phone).setSimCountryIso("br");
        new LocationService().requestLocation(callBack);
        shadowOf(phone).setNetworkCountryIso("");
        new LocationService().requestLocation(callBack);
        shadowOf(phone).setSimCountryIso("");
        new LocationService().requestLocation(callBack);
        // Network id wins over SIM br. With the network empty, the SIM gives BR. With both empty,
        // the system locale gives US.
        assertEquals(List.of("ID", "BR", "US"), found);
    }

    @Test
    public void theCountryPickerShowsTheLocationHotAndAllNationsAndReturnsThePick() throws Exception {
        Activity reg = registration("facebook:picker");
        reg.findViewById(R.id.text_select_country_regist_easy).performClick();
        Activity picker = startedForResult(reg);

        // 0 header, 1 location title, 2 location row, 3 hot title, the ten hot nations, then all.
        int name = R.id.text_select_country_item_name, title = R.id.text_selecet_country_group_title;
        assertEquals("United States", text(row(picker, 2), name));
        assertEquals(picker.getString(R.string.SelectCountryPage_Hot), text(row(picker, 3), title));
        assertEquals("Brazil", text(row(picker, 4), name));
        // The ten hot nations fill positions 4 to 13, so position 14 is the Other title and 15 is
        // the first nation of the full list.
        assertEquals(picker.getString(R.string.SelectCountryPage_Other), text(row(picker, 14), title));
        View argentina = row(picker, 15);
        assertEquals("Argentina", text(argentina, name));
        argentina.performClick();
        // The tap finishes the picker, and its pick is handed back to the quick screen.
        returnResult(reg, picker);

        assertEquals("Argentina", ((TextView) reg.findViewById(R.id.text_country_name)).getText().toString());
    }

    @Test
    public void quickRegistrationRefusesNamesOutsideTheLengthRuleAndBackLogsOut() throws Exception {
        Activity reg = registration("facebook:rule");
        EditText name = reg.findViewById(R.id.edit_regist_easy_user_name);
        // One letter and 21 letters are both refused with the name-rule toast, and the done button
        // stays enabled for another try.
        for (String refused : new String[]{"A", "ABCDEFGHIJKLMNOPQRSTU"}) {
            name.setText(refused);
            reg.findViewById(R.id.btn_regist_easy_done).performClick();
            Screens.idle(300);
            assertEquals(reg.getString(R.string.RegisterPage_UserNameTips), ShadowToast.getTextOfLatestToast());
            assertTrue(reg.findViewById(R.id.btn_regist_easy_done).isEnabled());
        }
        // No screen may start after the refused names.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A name that fits with an invite code no user has: the server refuses, the screen stays.
        name.setText("Rule");
        ((EditText) reg.findViewById(R.id.edit_invite_code_regist_easy)).setText("999999");
        reg.findViewById(R.id.btn_regist_easy_done).performClick();
        Screens.waitFor(() -> reg.getString(R.string.RegisterPage_CommitFailed).equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertTrue(reg.findViewById(R.id.btn_regist_easy_done).isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        reg.findViewById(R.id.view_back_regist_easy).performClick();
        assertEquals(LoginActivity.class, Screens.follow(reg, 1000).getClass());
        // Expects "" rather than the null default, so logout leaves login_key stored but empty.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("login_user_cache", Context.MODE_PRIVATE)
                .getString("login_key", null));
    }

    @Test
    public void fullRegistrationWithAPickedAndCroppedAvatarOpensTheMainScreen() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 640 x 480 PNG in the cache, registered through Photos so the image picker has an
            // item at position 0.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photos.install(photo.getPath(), "photo.png");
        // Mounted storage and read permission are needed before the picker can list images.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        registration("google:full");
        // registration() is called only for its saved sign-in. The full form is then started
        // directly.
        Activity reg = Screens.start(new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class));

        reg.findViewById(R.id.parent_regist_avatar).performClick();
        Activity picker = startedForResult(reg);
        Screens.idle(300);
        RecyclerView grid = picker.findViewById(R.id.recycler_select_image);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picker starts the crop screen, so the crop's result goes back to the picker first
        // and then the picker's result goes to the form.
        Activity crop = startedForResult(picker);
        crop.findViewById(R.id.btn_crop_ok).performClick();
        returnResult(picker, crop);
        returnResult(reg, picker);
        Screens.waitFor(() -> ShadowToast.shownToastCount() > 0, 5000);
        // The upload toast is awaited up to 5000 ms because the avatar is sent after the picker
        // returns.
        assertEquals(reg.getString(R.string.RegisterPage_PhotoUploadSucess), ShadowToast.getTextOfLatestToast());

        reg.findViewById(R.id.radio_regist_female).performClick();
        ((EditText) reg.findViewById(R.id.edit_regist_name)).setText("Zara");
        reg.findViewById(R.id.input_layout_regist_birthday_mask).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 selects the fifth month.
        date.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reg.findViewById(R.id.input_layout_regist_country_mask).performClick();
        Activity countries = startedForResult(reg);
        // Row 4 is the first hot nation, Brazil as the picker test shows, which is why the country
        // ends as BR.
        row(countries, 4).performClick();
        returnResult(reg, countries);
        reg.findViewById(R.id.btn_regist_submit).performClick();

        assertEquals(MainActivity.class, Screens.follow(reg, 2500).getClass());
        ReadyUser user = Ready.Companion.getInstance().getUser();
        assertEquals("Zara", user.getNickName());
        assertEquals(ReadyUser.Companion.getFemaleCode(), user.getGender());
        assertEquals("BR", user.getCountry());
        // The stored avatar path must start with avatar/, and the server's own record must hold
        // the name and a non-zero birthday.
        assertTrue(user.getHeadPic().startsWith("avatar/"));
        JSONObject self = BackendClient.signIn("google:full").post("/user_self").getJSONObject("dataInfo");
        assertEquals("Zara", self.getString("nickName"));
        assertFalse(self.getLongValue("birthday") == 0);
    }
}
