package com.elritix.taiwanlodge.service;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import com.elritix.business.analytics.pageview.PageViewDBUtils;
import com.elritix.taiwanlodge.*;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.message.PMService;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;
import stubserver.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppAnalytiscServiceTest {
    /** Page events and request URLs are stored, posted 25 at a time on each tick, and kept while the post fails. */
    @Test
    public void uploadsPageViewsAndKeepsThemWhileTheUploadFails() throws Exception {
        TestSupport.server();
        ElritixApplication app = (ElritixApplication) RuntimeEnvironment.getApplication();
        // The upload state is static: an earlier test's application may have left it started or mid-upload.
        AppAnalytiscService.executorService.submit(() -> { }).get();
        for (String field : new String[]{"mUploadTask", "running", "isServiceRunning"}) {
            ReflectionHelpers.setStaticField(AppAnalytiscService.class, field, field.equals("mUploadTask") ? null : false);
        }
        shadowOf(app).clearStartedServices();
        app.onCreate();
        Robolectric.buildService(AppAnalytiscService.class, shadowOf(app).getNextStartedService()).create();
        PageViewDBUtils rows = new PageViewDBUtils(app);
        for (int i = 0; i < 27; i++) {
            ElritixAnalysis.zzkParamAnalysis(app, "page" + i, new JSONObject().put("n", i));
        }
        PMService.API_Factory.create().filter().subscribe(r -> { }, e -> { });
        assertTrue(TestSupport.waitFor(() -> rows.query(30).size() >= 28, 15000));

        StubServer.stop();
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            TestSupport.run(500);
            AppAnalytiscService.executorService.submit(() -> { }).get();
            TestSupport.run(500);
        } finally {
            TestSupport.server();
        }
        int kept = rows.query(30).size();
        assertTrue(kept >= 28);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        // the stand-in refuses a post of more than 25 rows
        assertTrue(TestSupport.waitFor(() -> HostMainRoutes.pageViews().size() >= 25, 15000));
        assertEquals("page0", HostMainRoutes.pageViews().get(0).get("page").getAsString());
        // only the accepted rows go; a tick while that upload is still open would send nothing
        assertTrue(TestSupport.waitFor(() -> rows.query(30).size() == kept - 25, 15000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertTrue(TestSupport.waitFor(() -> rows.query(30).isEmpty(), 15000));
        assertTrue(HostMainRoutes.pageViews().stream().anyMatch(r -> r.get("page").getAsString().endsWith("/v2/pm/filter")));
    }
}
