/*
 * Drives the web page activity in sequence. Starting signed out, it checks the first load's url,
 * title and cookies. It then feeds the web client a page start on the login url and expects the
 * sign-in screen. After signing in and handing back RESULT_OK, it expects a reload with the user
 * id once the activity resumes. A new intent with another url loads that url with the same
 * additions. Last, an activity with no url is only set up.
 */
package com.elritix.taiwanlodge.webview;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.elritix.business.util.AppConfig;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.userinfo.LoginActivity;
import com.elritix.taiwanlodge.userinfo.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.elritix.taiwanlodge.TestSupport.nextStarted;
import static com.elritix.taiwanlodge.TestSupport.server;
import static com.elritix.taiwanlodge.TestSupport.signIn;
import static com.elritix.taiwanlodge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page: decorated url, cookies, title, a sign-in the page asks for, a new url, none. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    @Test
    public void loadsDecoratedUrlAndReloadsAfterPageAskedForSignIn() {
        server();
        // Signing out first makes the uid cookie 0 and keeps uid off the first url.
        LoginManager.LoginOut(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("url", "http://m.lodge.example/user/point").putExtra("title", "My points");
        ActivityController<BaseWebViewActivity> page = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup();
        WebView web = (WebView) page.get().findViewById(R.id.web_view);
        assertEquals("http://m.lodge.example/user/point?lang=10", shadowOf(web).getLastLoadedUrl());
        assertEquals("My points", page.get().getSupportActionBar().getTitle().toString());
        String cookies = CookieManager.getInstance().getCookie("http://m.lodge.example/user/point");
        // The cookie string is the failure message, so a mismatch shows what was set.
        assertTrue(cookies, cookies.contains("app-zzk-uid=0") && cookies.contains("guid=" + AppConfig.gid));

        // Calls the client as the web view would on starting this url; that start is what opens
        // the sign-in screen.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://m.lodge.example/go_to_login", null);
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Pausing before the result and resuming after it mirrors leaving for the sign-in screen
        // and returning. The reload is looked for only after the resume.
        page.pause();
        signIn("guest@lodge.example", "guest123");
        shadowOf(page.get()).receiveResult(toLogin, LoginActivity.RESULT_OK, null);
        page.resume();
        // The reload may come after resume() returns, so the url is polled for up to 5000 ms until
        // it ends with the signed-in uid.
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl().endsWith("&uid=1001"), 5000));

        // Keeps the title extra but replaces the url. The new url gets lang and the current uid,
        // joined with "?" and "&".
        page.newIntent(new Intent(intent).putExtra("url", "http://m.lodge.example/activity/zfans/stat/"));
        assertEquals("http://m.lodge.example/activity/zfans/stat/?lang=10&uid=1001", shadowOf(web).getLastLoadedUrl());
        // With no url extra, the check is only that setup completes.
        Robolectric.buildActivity(BaseWebViewActivity.class).setup(); // no url: an empty page
    }
}
