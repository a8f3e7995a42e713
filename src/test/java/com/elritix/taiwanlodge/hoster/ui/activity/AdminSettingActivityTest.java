/*
 * Checks the host settings screen end to end. It seeds a 3 MB cache file and conversations stored
 * for two branch uids. The screen then reports the cache size, clears it, opens the store rating
 * page and signs out. Started activities are cleared before the rating tap, so the next started
 * intent is the one that tap caused.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.widget.TextView;
import com.elritix.cachebean.message.db.ConversationUtil;
import com.elritix.cachebean.message.model.Conversation;
import com.elritix.taiwanlodge.*;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.google.gson.Gson;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdminSettingActivityTest {
    /** Cache size and clearing (with the host's stored conversations), rating, sign-out. */
    @Test
    public void clearsCacheRatesAndSignsOut() throws Exception {
        TestSupport.server();
        TestSupport.signIn("host@lodge.example", "host123");
        Context app = RuntimeEnvironment.getApplication();
        // 3 * 1024 * 1024 zero bytes make the file exactly 3 MB, which the size label must show as
        // 3.0MB.
        Files.write(new File(app.getCacheDir(), "img.bin").toPath(), new byte[3 * 1024 * 1024]);
        ConversationUtil store = new ConversationUtil(app);
        // Conversations go in under two branch uids. Clearing must empty the 2001 set and leave
        // the single 1001 entry.
        store.insertAll(2001, Arrays.asList(new Gson().fromJson("{\"branch_uid\":2001}", Conversation.class)));
        store.insertAll(1001, Arrays.asList(new Gson().fromJson("{\"branch_uid\":1001}", Conversation.class)));
        AdminSettingActivity s = Robolectric.buildActivity(AdminSettingActivity.class).setup().get();
        TextView size = s.findViewById(R.id.admin_setting_cache_size);
        assertEquals("3.0MB", size.getText().toString());

        s.findViewById(R.id.admin_setting_clean_cache).performClick();
        // Clearing runs only after the dialog's positive button. The toast and the stored data are
        // awaited because the clearing finishes later, and the label then reads 0B.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> s.getString(R.string.finish_clean_cache).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("0B", size.getText().toString());
        // getConversationAll returns an observable, and toBlocking().first() waits for its first
        // emitted list.
        assertTrue(TestSupport.waitFor(() -> store.getConversationAll(2001).toBlocking().first().isEmpty(), 10000));
        assertEquals(1, store.getConversationAll(1001).toBlocking().first().size());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        s.findViewById(R.id.admin_setting_rate_us).performClick();
        // The store intent's data is built from the app's own package name.
        assertEquals("market://details?id=" + s.getPackageName(), TestSupport.nextStarted().getDataString());

        s.findViewById(R.id.admin_setting_logout).performClick();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.getString(R.string.confirm_quit), shadowOf(quit).getMessage().toString());
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirm button queued, before the restart
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = TestSupport.nextStarted();
        assertEquals(MActivity.class.getName(), main.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK starts MActivity in a fresh task. After sign-out the login
        // state reads 0.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals(0, UserInfo.getInstance().getLoginState());
        assertTrue(s.isFinishing());
    }
}
