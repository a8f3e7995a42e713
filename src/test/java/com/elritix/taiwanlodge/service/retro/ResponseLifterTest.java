/*
 * Checks how the two unwrappers turn server envelopes into values or errors. Every case composes a
 * real Retrofit call with one transformer and blocks in await(). await() subscribes, then idles
 * the main looper and sleeps until one callback fires or 15 seconds pass. php() and j() build the
 * same service interface on two base addresses, each answered in its own envelope form. There are
 * four outcomes: status 200 yields the data, a positive non-200 status yields an ApiException,
 * zero yields a plain error with the server's message, and no body yields "Empty Response".
 */
package com.elritix.taiwanlodge.service.retro;

import android.os.Looper;

import com.elritix.cachebean.ads.AdsEntity;
import com.elritix.taiwanlodge.message.PMService;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.search.SearchRestService;
import com.elritix.taiwanlodge.service.retro.user.UserRestService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import rx.Observable;
import stubserver.Backend;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two envelope unwrappers (ZzkRequestTransformer for {status, data, userMsg} and
 * JZzkRequestTransformer for {code, info, message}) on real Retrofit calls answered by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseLifterTest {
    /**
     * Passed as the image url in each ad log request.
     */
    private static final String AD_URL = "https://cdn.lodge.example/ads/spring.png";

    /**
     * The server is started once for the class; every test sends real requests to it.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Calls on this base answer in the status/data/userMsg envelope, so they go with
     * ZzkRequestTransformer.
     */
    private static UserRestService php() {
        return DomainRetrofit.getPhpV2().create(UserRestService.class);
    }

    /**
     * Calls on this base answer in the code/info/message envelope, so they go with
     * JZzkRequestTransformer.
     */
    private static UserRestService j() {
        return DomainRetrofit.getJApi().create(UserRestService.class);
    }

    @Test
    public void status200PassesTheDataOn() throws Exception {
        // A status-200 answer carries a list of three rules, one of them the pattern for eight or
        // more digits.
        List<String> rules = await(PMService.API_Factory.create().filter()
                .compose(new ZzkRequestTransformer<>())).value;
        assertEquals(3, rules.size());
        assertTrue(rules.contains("\\d{8,}"));

        AdsEntity ads = await(j().getAds().compose(new JZzkRequestTransformer<>())).value;
        assertEquals(1, ads.getAds().size());
        assertEquals("ad-spring", ads.getAds().get(0).getImageId());
    }

    @Test
    public void positiveNon200StatusBecomesApiException() throws Exception {
        // The cast fails the test unless the error is an ApiException; a wrong password yields
        // status 401 with the user message.
        ApiException login = (ApiException) await(php().login("guest@lodge.example", "wrong")
                .compose(new ZzkRequestTransformer<>())).error;
        assertEquals(401, login.getStatus());
        assertEquals("Wrong account or password", login.getUserMsg());

        // The action "hover" is refused with status 400, which becomes an ApiException in the
        // other envelope form too.
        ApiException log = (ApiException) await(j().adsLog("ad-spring", AD_URL, "hover")
                .compose(new JZzkRequestTransformer<>())).error;
        assertEquals(400, log.getStatus());
        assertEquals("Unknown action: hover", log.getUserMsg());
    }

    @Test
    public void zeroStatusGivesAnErrorWithTheServersMessage() throws Exception {
        // An unknown user id gives status zero. The error is a plain Throwable whose message is
        // the server's text.
        Throwable profile = await(php().getUserProfile(999).compose(new ZzkRequestTransformer<>())).error;
        assertFalse(profile instanceof ApiException);
        assertEquals("No such user", profile.getMessage());

        // An empty keyword gives code zero, handled in the same way by the second transformer.
        Throwable relate = await(DomainRetrofit.getJApi().create(SearchRestService.class)
                .searchRelate("", "10", 111).compose(new JZzkRequestTransformer<>())).error;
        assertFalse(relate instanceof ApiException);
        assertEquals("Keyword is empty", relate.getMessage());
    }

    @Test
    public void noBodyGivesEmptyResponse() throws Exception {
        // The "show" action is accepted but answered with no body. The result is no value, and an
        // error whose message is "Empty Response".
        Result<Object> log = await(j().adsLog("ad-spring", AD_URL, "show").compose(new JZzkRequestTransformer<>()));
        assertNull(log.value);
        assertEquals("Empty Response", log.error.getMessage());
        // The last recorded ad log shows that the request reached the server even though the
        // subscriber got an error.
        Map<String, String> last = Backend.adsLogs().get(Backend.adsLogs().size() - 1);
        assertEquals("show", last.get("action"));
    }

    /**
     * Holds the single outcome. done is set by both callbacks, so the wait loop ends on either
     * success or failure.
     */
    private static final class Result<T> {
        T value;
        Throwable error;
        boolean done;
    }

    /** Subscribes and runs the main looper (where the transformers deliver) until the call ends. */
    private static <T> Result<T> await(Observable<T> observable) throws InterruptedException {
        Result<T> result = new Result<>();
        observable.subscribe(v -> {
            result.value = v;
            result.done = true;
        }, e -> {
            result.error = e;
            result.done = true;
        });
        // The 15-second limit stops a call that never answers from hanging the test.
        long end = System.currentTimeMillis() + 15000;
        while (!result.done && System.currentTimeMillis() < end) {
            // idle() runs the tasks queued on the main looper, where results are delivered. The
            // sleep gives the network thread time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On timeout this fails with "no answer" rather than returning an empty result.
        assertTrue("no answer", result.done);
        return result;
    }
}
