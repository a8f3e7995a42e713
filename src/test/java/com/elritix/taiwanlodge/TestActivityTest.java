/*
 * Checks that TestActivity, opened with a text extra plus a lodge uid and id, shows a link in its
 * text view and later logs the related lodge and a conversation message. The test starts the back
 * end, signs a guest in, builds the screen and then polls the log. Each log check gives the app up
 * to 20 seconds.
 */
package com.elritix.taiwanlodge;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * Scans every entry logged under the tag and matches on a substring, so other wording around
     * the text in the message does not matter.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void showsTheLinkAndLogsRelateAndConversations() {
        TestSupport.server();
        TestSupport.signIn("guest@lodge.example", "guest123");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra("tt", "hello").putExtra("homestayUid", "2001").putExtra("homeStayId", 22);
        Activity screen = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        // No wait comes before this check, so the link text must already be set when setup
        // returns.
        assertEquals("http://www.lodge.example/r/1234", ((TextView) screen.findViewById(R.id.tv)).getText().toString());
        // Relate for "samplelodge" within location 111 (Taipei).
        assertTrue(TestSupport.waitFor(() -> logged("TestActivity", "HOMESTAY:Sample Lodge Taipei(2001)"), 20000));
        // The conversation text is logged under a different tag than the relate line. waitFor
        // idles the main looper between tries, so posted callbacks get to run.
        assertTrue(TestSupport.waitFor(() -> logged("Elritix", "Is breakfast included?"), 20000));
    }
}
