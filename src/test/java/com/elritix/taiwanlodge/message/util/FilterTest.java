/*
 * Checks Filter's masking of chat text between sender 1001 and receiver 2001. Rules come from the
 * stub server and are then read from the disk cache under FILTER_CACHE, which takes priority.
 * Masked messages are reported to the backend. isMatchFilter matches only the whole text. Each
 * Observable result is collected through await.
 */
package com.elritix.taiwanlodge.message.util;

import android.content.Context;
import com.elritix.taiwanlodge.TestSupport;
import com.elritix.taiwanlodge.util.ACache;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import rx.Observable;
import stubserver.*;

import static org.junit.Assert.*;

/** The chat filter: rules from the stand-in then the disk cache, masking, reports, no rules, whole-text match. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void masksRuleMatchesReportsThemAndFallsBackToTheText() throws Exception {
        TestSupport.server();
        Filter filter = new Filter("1001", "2001");
        String text = "call 0912345678 or mail me@mail.example, LINE id please";
        // Each matched phone number, mail address and LINE word is replaced by '**'.
        assertEquals("call ** or mail **, ** please", await(filter.filter(text, context)));
        assertTrue(TestSupport.waitFor(() -> !Backend.reports().isEmpty(), 10000));
        // The report holds the unmasked text and the sender id passed to the constructor.
        assertEquals(text, Backend.reports().get(0).get("text"));
        assertEquals("1001", Backend.reports().get(0).get("sender"));
        // Text with no match comes back unchanged and adds no report, so the count stays at one.
        assertEquals("hello", await(filter.filter("hello", context)));
        assertEquals(1, Backend.reports().size());
        assertEquals(true, await(filter.isMatchFilter("0912345678", context)));
        // A rule must match the whole text; with a leading "tel " the same number is no longer a
        // match.
        assertEquals(false, await(filter.isMatchFilter("tel 0912345678", context)));

        // The rules fetched were cached on disk, and the disk comes before the stand-in.
        ACache.get(context).put("FILTER_CACHE", new JSONArray("[\"secret\"]"), 86400);
        // With "secret" as the only cached rule, just that word is masked and the phone number
        // passes, so the server's rules are not used.
        assertEquals("my ** 0912345678", await(filter.filter("my secret 0912345678", context)));

        // No rules anywhere: the text comes back unchanged.
        ACache.get(context).put("FILTER_CACHE", new JSONArray(), 86400);
        // The server is stopped so the empty cached list is the only source of rules.
        StubServer.stop();
        try {
            assertEquals("tel 0912345678", await(filter.filter("tel 0912345678", context)));
        } finally {
            TestSupport.server();
        }
    }

    /**
     * Subscribes, keeps the value and waits for it. Errors are swallowed, so a failing Observable
     * shows up as a timed-out assertion.
     */
    private static <T> T await(Observable<T> o) {
        AtomicReference<T> got = new AtomicReference<>();
        o.subscribe(got::set, e -> { });
        assertTrue(TestSupport.waitFor(() -> got.get() != null, 15000));
        return got.get();
    }
}
