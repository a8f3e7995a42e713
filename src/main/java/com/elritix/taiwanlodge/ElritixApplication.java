package com.elritix.taiwanlodge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import com.elritix.taiwanlodge.service.AppAnalytiscService;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps its instance for the code that needs a context outside a screen, and
 * the open screens so that quit() can close them all.
 */
public class ElritixApplication extends Application {
    private static ElritixApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static ElritixApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // BaseWebViewActivity syncs its cookies through CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { activities.add(activity); }
            @Override public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        });
        UriDispatcher.registerWithMLinkCallback(this);
        AppAnalytiscService.start(this);
    }

    /** Closes every open screen. */
    public void quit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
