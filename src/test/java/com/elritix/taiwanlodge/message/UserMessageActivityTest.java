/*
 * Takes the guest's conversation screen through one long sequence of steps. Network state is faked
 * through the shadow ConnectivityManager and announced with a CONNECTIVITY_ACTION broadcast.
 * Stored rows are told apart from served ones by emptying the local store through
 * ConversationUtil. Each step waits on the RecyclerView's child count or on a toast before moving
 * on, so the order of the steps matters.
 */
package com.elritix.taiwanlodge.message;

import android.content.*;
import android.net.*;
import android.support.v7.widget.*;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.easemob.applib.controller.HXSDKHelper;
import com.elritix.cachebean.message.db.ConversationUtil;
import com.elritix.cachebean.message.model.*;
import com.elritix.taiwanlodge.*;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {
    /** Offline title, load when the network returns, notice reload, pull to refresh, forced load, error, ring, opening a chat. */
    @Test
    public void listsTheGuestsConversationsAndOpensAChat() throws InterruptedException {
        TestSupport.server();
        TestSupport.signIn("guest@lodge.example", "guest123");
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        UserMessageActivity screen = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        Toolbar bar = screen.findViewById(R.id.toolbar);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // With no active network, the toolbar shows the offline title in place of the screen
        // title.
        assertEquals(screen.getString(R.string.no_connected), bar.getTitle().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the info alone does not reach the screen; the broadcast tells it that the
        // connection is back.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 2, 20000));
        assertEquals(screen.getString(R.string.my_message_t), bar.getTitle().toString());
        assertEquals("Sample Lodge Taipei", text(list, 0, R.id.name));
        assertEquals("Is breakfast included?", text(list, 0, R.id.title));
        // The unread badge is found as the second child of the avatar's parent rather than by id.
        TextView badge = (TextView) ((ViewGroup) list.getChildAt(0).findViewById(R.id.avatar).getParent()).getChildAt(1);
        assertTrue(badge.isShown());
        assertEquals("2", badge.getText().toString());

        // Emptying user 1001's stored conversations and then posting a notice makes the screen
        // reload from the store, which is now empty.
        new ConversationUtil(app).insertAll(1001, Collections.emptyList());
        MessageBus.getDefault().post(new MessageNotice("test", "cleared"));
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 0, 10000));
        ((SmartRefreshLayout) screen.findViewById(R.id.swipeLayout)).autoRefresh();
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 2, 20000));
        new ConversationUtil(app).insertAll(1001, Collections.emptyList()); // a forced load shows the served list, not the emptied store
        List<Integer> shown = new ArrayList<>();
        // A separate presenter with its own view records the list sizes that getMessage(true)
        // delivers.
        ConversationListPresenter forced = new ConversationListPresenter();
        forced.attachView(new ConversationView() {
            public void showConversationList(List<Conversation> l) { shown.add(l.size()); }
            public void showError(Throwable t) { }
            public Context getContext() { return app; }
        });
        forced.getMessage(true);
        assertTrue(TestSupport.waitFor(() -> !shown.isEmpty(), 20000));
        // Two rows come back even though the store was just emptied.
        assertEquals(2, (int) shown.get(0));
        forced.detach();
        // Calling from a worker thread checks that the toast still appears when the error arrives
        // off the main thread.
        Thread off = new Thread(() -> screen.showError(new Exception("No connection"))); // a failed load's toast
        off.start();
        off.join();
        assertTrue(TestSupport.waitFor(() -> "No connection".equals(ShadowToast.getTextOfLatestToast()), 5000));

        CheckBox ring = screen.findViewById(R.id.cb_ring);
        // Flipping the checkbox must set both the message sound setting and the vibrate setting to
        // its new state.
        ring.setChecked(!ring.isChecked());
        assertEquals(ring.isChecked(), HXSDKHelper.getInstance().getModel().getSettingMsgSound());
        assertEquals(ring.isChecked(), HXSDKHelper.getInstance().getModel().getSettingMsgVibrate());

        list.getChildAt(0).performClick();
        Intent chat = TestSupport.nextStarted();
        assertEquals("com.elritix.taiwanlodge.mine.MsgDetailActivity", chat.getComponent().getClassName());
        // The chat extras carry the other party's id and the lodge name shown in row 0.
        assertEquals("2001", chat.getStringExtra("chat_other_id"));
        assertEquals("Sample Lodge Taipei", chat.getStringExtra("chat_name"));
    }

    /**
     * Reads the text of the view with this id inside a laid-out list row; the row must already
     * exist as a child.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
