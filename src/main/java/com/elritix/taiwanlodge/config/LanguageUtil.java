/*
 * The choice is kept in SharedPUtils as a follow-system flag plus a numeric code. checkAppLanguage
 * compares a candidate code with that choice. restartApp turns the choice into a Locale, puts it
 * into the default locale and the application resources, then relaunches the task.
 */
package com.elritix.taiwanlodge.config;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.elritix.taiwanlodge.util.SharedPUtils;

import java.util.Locale;

/**
 * The app language: either the system's or one chosen by code
 * (10 traditional Chinese, 11 Japanese, 12 simplified Chinese, 13 English).
 */
public class LanguageUtil {

    /** Whether code is the current choice; "" stands for following the system. */
    public static boolean checkAppLanguage(String code) {
        // Example: with the flag off and stored code 11, "11" gives true and "" gives false; with
        // the flag on, only an empty code gives true.
        boolean withSys = SharedPUtils.getAppLangWithSys();
        if (TextUtils.isEmpty(code)) return withSys;
        return !withSys && code.equals(String.valueOf(SharedPUtils.getAppMultiLang()));
    }

    /** Applies the chosen language and starts the app afresh from its launcher screen. */
    public static void restartApp(Activity activity) {
        if (activity == null) return;
        // The new locale is applied before the relaunch, so the application resources already
        // carry it when the new screens are created.
        applyLanguage(activity.getApplicationContext().getResources());
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK drops the screens of the existing task. finish()
            // still closes the caller when there is no launch intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    private static void applyLanguage(Resources res) {
        Locale locale = SharedPUtils.getAppLangWithSys()
                ? Resources.getSystem().getConfiguration().locale
                : localeOf(SharedPUtils.getAppMultiLang());
        Locale.setDefault(locale);
        // The current configuration is copied, so only its locale changes.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private static Locale localeOf(int code) {
        switch (code) {
            case 10:
                return Locale.TRADITIONAL_CHINESE;
            case 11:
                return Locale.JAPANESE;
            case 12:
                return Locale.SIMPLIFIED_CHINESE;
            case 13:
                return Locale.ENGLISH;
            default:
                // A stored code outside 10 to 13 falls back to the system locale, the same as
                // following the system.
                return Resources.getSystem().getConfiguration().locale;
        }
    }
}
