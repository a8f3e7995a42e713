/*
 * Covers signing in and out, the user centre tab of the main screen, and the screens it opens:
 * settings, language, about, email and password, and the message centre. Each test starts and ends
 * from the same state: the stub server running, the user signed out, and AppConfig price, language
 * and version set to fixed values. Helpers build the main screen on tab 2, read texts, and follow
 * the next started intent by building the activity it names, so each test moves from screen to
 * screen through real intents.
 */
package com.elritix.taiwanlodge.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elritix.business.util.AppConfig;
import com.elritix.taiwanlodge.MActivity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.mine.coupon.MyCoupons_Activity;
import com.elritix.taiwanlodge.userinfo.LoginActivity;
import com.elritix.taiwanlodge.userinfo.LoginManager;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.SharedPUtils;
import com.elritix.taiwanlodge.webview.BaseWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import stubserver.AccountRoutes;

import static com.elritix.taiwanlodge.TestSupport.nextStarted;
import static com.elritix.taiwanlodge.TestSupport.server;
import static com.elritix.taiwanlodge.TestSupport.signIn;
import static com.elritix.taiwanlodge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, the user centre tab and the account screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Runs both before and after each test, so nothing a test signs in to or changes is carried
     * into the next one.
     */
    @Before
    @After
    public void reset() {
        server();
        LoginManager.LoginOut(RuntimeEnvironment.getApplication());
        // These are the values the assertions expect, for example TWD(NT$) showing in settings
        // before the currency change.
        AppConfig.multiprice = 10;
        AppConfig.multilang = 10;
        // At 147 the update check offers an update naming 5.3.0; the settings test raises it to
        // 150 to get the "latest version" toast, then puts it back.
        AppConfig.versionCode = 147;
    }

    /**
     * Opens the main screen on tab 2 and pauses 300 ms by waiting on a condition that is never
     * true. It then clears started intents, so any start seen later comes from the test's own
     * taps.
     */
    private static Activity userCentre() {
        MActivity main = Robolectric.buildActivity(MActivity.class).setup().get();
        main.changeTab(2);
        waitFor(() -> false, 300);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** The text of a TextView, or the value of an ElritixInfoBar. */
    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        // An ElritixInfoBar is a ViewGroup whose second child holds the value, so text(settings,
        // R.id.layout_currency) reads the value and not the label.
        return ((TextView) (v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(1) : v)).getText().toString();
    }

    private static String started() {
        return nextStarted().getComponent().getClassName();
    }

    /**
     * Fails unless the next started intent names type, then builds that activity with the same
     * intent so its extras reach it.
     */
    private static <T extends Activity> T follow(Class<T> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Toasts are reset before the tap so an older toast is not returned. The result is null when
     * sign-in finishes the screen without a toast.
     */
    private static String login(Activity login, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText("guest@lodge.example");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null, 15000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInFromUserCentreAndSignOutInSettings() {
        Activity main = userCentre();
        main.findViewById(R.id.img_avatar).performClick();
        Activity login = follow(LoginActivity.class);
        // A wrong password leaves the screen open with an error toast, and the same screen is then
        // reused with the right password.
        assertEquals("Wrong account or password", login(login, "nope"));
        login(login, "guest123");
        assertEquals(1001, UserInfo.getInstance().getUserId());
        // The tab is told of the sign-in.
        assertTrue(waitFor(() -> "Guest".equals(text(main, R.id.tv_name)), 15000));

        main.findViewById(R.id.bt_setting).performClick();
        // The intent is peeked rather than taken, so follow can still take it, and it is kept for
        // handing the result back.
        Intent toSettings = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity settings = follow(UserSettingActivity.class);
        settings.findViewById(R.id.login_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(settings::isFinishing, 5000));
        // Robolectric does not pass results between activities by itself, so the settings result
        // is delivered to the main screen by hand.
        shadowOf(main).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
        assertEquals(0, UserInfo.getInstance().getLoginState());
        assertTrue(waitFor(() -> main.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE, 15000));
    }

    @Test
    public void userCentreShowsZerosOrProfileAndGatesEntries() {
        Activity main = userCentre();
        // While signed out, the counters read zero and a gated entry sends the user to sign in.
        assertTrue(waitFor(() -> main.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE, 15000));
        assertEquals("0 0 0", text(main, R.id.v2_my_coupon_cnt) + " " + text(main, R.id.v2_my_point_cnt)
                + " " + text(main, R.id.v2_my_collect_cnt));
        main.findViewById(R.id.v2_my_coupon).performClick();
        assertEquals(LoginActivity.class.getName(), started());

        signIn("guest@lodge.example", "guest123");
        Activity guest = userCentre();
        assertTrue(waitFor(() -> "120".equals(text(guest, R.id.v2_my_point_cnt)), 15000));
        guest.findViewById(R.id.bt_order_waitingfor_pay).performClick();
        // The waiting-for-pay button opens orders with ORDERSTATUS 2.
        assertEquals(2, nextStarted().getIntExtra("ORDERSTATUS", -1));
        guest.findViewById(R.id.v2_my_coupon).performClick();
        assertEquals(MyCoupons_Activity.class.getName(), started());

        // A host's gated taps do nothing.
        LoginManager.LoginOut(RuntimeEnvironment.getApplication());
        signIn("host@lodge.example", "host123");
        Activity host = userCentre();
        assertTrue(waitFor(() -> "Host Lin".equals(text(host, R.id.tv_name)), 15000));
        host.findViewById(R.id.v2_my_coupon).performClick();
        // For the host, no intent is started at all.
        assertNull(nextStarted());
    }

    @Test
    public void settingsCurrencyCacheUpdateAndEntries() throws Exception {
        signIn("guest@lodge.example", "guest123");
        // A 2048-byte file in the cache directory makes the cache size show in KB before it is
        // cleared.
        try (FileOutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getCacheDir() + "/a")) {
            out.write(new byte[2048]);
        }
        Activity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertEquals("TWD(NT$)", text(settings, R.id.layout_currency));
        assertTrue(text(settings, R.id.layout_clear_cache).endsWith("KB"));

        settings.findViewById(R.id.layout_currency).performClick();
        // The currency choices sit in a support-library dialog's list, and item 0 is USD.
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(choices).performItemClick(0);
        assertTrue(waitFor(() -> "USD($)".equals(text(settings, R.id.layout_currency)), 15000));
        assertEquals("Currency changed", ShadowToast.getTextOfLatestToast());
        // After the choice, the server holds currency 13 for user 1001.
        assertEquals(Integer.valueOf(13), AccountRoutes.currencyOf(1001));

        settings.findViewById(R.id.layout_clear_cache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirmation, the shown size drops to 0B.
        assertTrue(waitFor(() -> "0B".equals(text(settings, R.id.layout_clear_cache)), 15000));

        AppConfig.versionCode = 150;
        settings.findViewById(R.id.mine_update_app).performClick();
        assertTrue(waitFor(() -> "Already the latest version".equals(ShadowToast.getTextOfLatestToast()), 15000));
        AppConfig.versionCode = 147;
        settings.findViewById(R.id.mine_update_app).performClick();
        assertTrue(waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("5.3.0"), 15000));

        // Rows and screens are parallel arrays: tapping each row must start the screen at the same
        // index.
        int[] rows = {R.id.refund_police, R.id.mine_about_us, R.id.layout_change_app_language};
        Class<?>[] screens = {BaseWebViewActivity.class, AboutUsActivity.class, ChangeAppLanguageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
    }

    @Test
    public void languageMarksCurrentAndRestartsInChosenOne() {
        // The system-language setting is turned off so that the saved language is the one marked.
        SharedPUtils.saveAppLangWithSys(false);
        SharedPUtils.saveAppMultiLang(15);
        Activity screen = Robolectric.buildActivity(ChangeAppLanguageActivity.class).setup().get();
        // Saving with language 15 saved starts nothing.
        screen.findViewById(R.id.clickSave).performClick();
        assertNull(nextStarted());

        SharedPUtils.saveAppMultiLang(10);
        screen = Robolectric.buildActivity(ChangeAppLanguageActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // With language 10 saved, item 2 is the one marked as selected.
        assertTrue(((AppLanguageListAdapter) list.getAdapter()).getItem(2).isSelected());
        // populateItems lays out the list rows so that getChildAt returns a row view.
        shadowOf(list).populateItems();
        list.getChildAt(3).performClick();
        screen.findViewById(R.id.clickSave).performClick();
        // Choosing row 3 and saving stores language 13, then closes the screen and restarts at the
        // splash screen with the task cleared.
        assertEquals(13, SharedPUtils.getAppMultiLang());
        assertTrue(screen.isFinishing());
        Intent restart = nextStarted();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(restart.getComponent().getClassName().endsWith(".SplashActivity"));
    }

    @Test
    public void aboutShowsVersionAndDialsTappedNumber() {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("5.2.8", text(about, R.id.version_code));
        about.findViewById(R.id.p1).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's number is the text shown on the tapped row.
        assertEquals(text(about, R.id.p1), dial.getData().getSchemeSpecificPart());
    }

    /** Opens the password screen from the account screen, saves these, and returns the toast. */
    private static String changePassword(String... fields) {
        // A new EditUserInfoActivity is built on each call, and the password screen is reached
        // only through its entry tap.
        Robolectric.buildActivity(EditUserInfoActivity.class).setup().get()
                .findViewById(R.id.entry_password).performClick();
        Activity screen = follow(UserPasswordUpdateActivity.class);
        int[] ids = {R.id.ed_old_pass, R.id.ed_new_pass, R.id.ed_repeat_pass};
        for (int i = 0; i < 3; i++) ((EditText) screen.findViewById(ids[i])).setText(fields[i]);
        // Toasts are reset before saving so the returned text belongs to this save.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emailIsCheckedThenSentAndPasswordChanges() {
        signIn("guest@lodge.example", "guest123");
        Robolectric.buildActivity(EditUserInfoActivity.class).setup().get()
                .findViewById(R.id.entry_email).performClick();
        Activity email = follow(UserEmailSettingActivity.class);
        EditText field = (EditText) email.findViewById(R.id.from_email_edit_email);
        field.setText("not-an-email");
        email.findViewById(R.id.from_email_send_btn).performClick();
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        // The surrounding spaces are trimmed before sending, as the recorded mail shows.
        field.setText(" me@mail.example ");
        email.findViewById(R.id.from_email_send_btn).performClick();
        String sent = "A verification mail was sent to me@mail.example";
        // the loading dialog shows first; the answer's dialog follows it
        assertTrue(waitFor(() -> {
            // The latest dialog is read on each check until its message matches the sent text.
            View m = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return m instanceof TextView && sent.equals(((TextView) m).getText().toString());
        }, 15000));
        assertEquals("me@mail.example", AccountRoutes.mails().get(0).get("email"));

        // The checks run in this order: an empty field, then different new passwords, then a wrong
        // old password, and only then a successful change.
        assertEquals("Please fill in every password field", changePassword("guest123", "", "x"));
        assertEquals("The two new passwords differ", changePassword("guest123", "secret1", "secret2"));
        assertEquals("The old password is wrong", changePassword("wrong", "secret1", "secret1"));
        assertEquals("Password changed", changePassword("guest123", "secret1", "secret1"));
        // Signing in with the new password proves the change, and finally sets it back so that
        // other tests can still use guest123.
        try {
            LoginManager.LoginOut(RuntimeEnvironment.getApplication());
            signIn("guest@lodge.example", "secret1");
            assertEquals(1, UserInfo.getInstance().getLoginState());
        } finally {
            assertEquals("Password changed", changePassword("secret1", "guest123", "guest123"));
        }
    }

    @Test
    public void messageCentreListsNoticesAndOpensTappedOne() {
        // Signed out: the stand-in refuses, and the list is just its footer.
        RecyclerView empty = (RecyclerView) Robolectric.buildActivity(MsgCenterActivity.class).setup().get()
                .findViewById(R.id.base_recycler_view);
        assertTrue(waitFor(() -> "Please sign in".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The single item is the list's footer.
        assertEquals(1, empty.getAdapter().getItemCount());

        signIn("guest@lodge.example", "guest123");
        userCentre().findViewById(R.id.bt_msg_center).performClick();
        RecyclerView list = (RecyclerView) follow(MsgCenterActivity.class).findViewById(R.id.base_recycler_view);
        // The guest is served four notices.
        assertTrue(waitFor(() -> list.getChildCount() == 4, 15000));
        assertEquals("A coupon for you", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("Welcome to Taiwan Lodge", text(list.getChildAt(2), R.id.tv_title));
        // The hint view shows on the first notice and is hidden on the third.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_hint).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_hint).getVisibility());
        list.getChildAt(0).performClick();
        // Tapping the first notice opens its detail with message id n2.
        assertEquals("n2", follow(MsgDetailActivity.class).getIntent().getStringExtra("message_id"));
    }
}
