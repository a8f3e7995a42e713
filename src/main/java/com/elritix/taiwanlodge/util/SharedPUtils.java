/*
 * Reads and writes small app-wide settings in one private preferences file: the guest email,
 * whether the chat hint shows, the language choice and order counts. Each call fetches the
 * preferences through the application instance. Writes use apply(), so they are saved to disk
 * asynchronously, while later reads in the same process already see the new value.
 */
package com.elritix.taiwanlodge.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elritix.taiwanlodge.ElritixApplication;

/**
 * App-wide preferences, kept in one SharedPreferences file of the application.
 */
public class SharedPUtils {

    /**
     * All keys live in this one file; renaming it makes every stored value read back as its
     * default.
     */
    private static final String FILE = "elritix_prefs";

    private static final String EMAIL = "email";
    private static final String NEED_SHOW_CHAT_HINT = "need_show_chat_hint";
    private static final String APP_LANG_WITH_SYS = "app_lang_with_sys";
    private static final String APP_MULTI_LANG = "app_multi_lang";
    private static final String PENDING_CNT = "pending_cnt";
    private static final String WAITING_PAY_CNT = "waiting_pay_cnt";
    private static final String TO_BE_USED_CNT = "to_be_used_cnt";
    private static final String WAITING_COMMENT_CNT = "waiting_comment_cnt";
    private static final String TMP = "_tmp";

    private static SharedPreferences sp() {
        return ElritixApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * A boolean writer for any key; the chat hint and language setters go through it, and
     * getBoolean reads the value back with the caller's default.
     */
    public static void save(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /** Email a guest without an account used for booking; "" when none. */
    public static String getEmail() {
        return sp().getString(EMAIL, "");
    }

    /**
     * True until false is saved, so the hint shows on first use.
     */
    public static boolean getIsNeedShowChatHint() {
        return sp().getBoolean(NEED_SHOW_CHAT_HINT, true);
    }

    public static void saveIsNeedShowChatHint(boolean need) {
        save(NEED_SHOW_CHAT_HINT, need);
    }

    /** True (the default) when the app follows the system language. */
    public static boolean getAppLangWithSys() {
        return sp().getBoolean(APP_LANG_WITH_SYS, true);
    }

    public static void saveAppLangWithSys(boolean withSys) {
        save(APP_LANG_WITH_SYS, withSys);
    }

    /** The chosen language code (AppConfig.multilang), 0 when none was chosen. */
    public static int getAppMultiLang() {
        return sp().getInt(APP_MULTI_LANG, 0);
    }

    public static void saveAppMultiLang(int multilang) {
        sp().edit().putInt(APP_MULTI_LANG, multilang).apply();
    }

    public static int getPendingCnt() {
        return sp().getInt(PENDING_CNT, 0);
    }

    /**
     * Writes under the count key plus "_tmp" (here "pending_cnt_tmp"), a different key from the
     * one getPendingCnt reads; the other three count setters follow the same pattern.
     */
    public static void savePendingCntTmp(int cnt) {
        sp().edit().putInt(PENDING_CNT + TMP, cnt).apply();
    }

    public static int getWatingPayCnt() {
        return sp().getInt(WAITING_PAY_CNT, 0);
    }

    public static void saveWatingPayCntTmp(int cnt) {
        sp().edit().putInt(WAITING_PAY_CNT + TMP, cnt).apply();
    }

    public static int getToBeUsedCnt() {
        return sp().getInt(TO_BE_USED_CNT, 0);
    }

    public static void saveToBeUsedCntTmp(int cnt) {
        sp().edit().putInt(TO_BE_USED_CNT + TMP, cnt).apply();
    }

    public static int getWatingCommentCnt() {
        return sp().getInt(WAITING_COMMENT_CNT, 0);
    }

    public static void saveWatingCommentCntTmp(int cnt) {
        sp().edit().putInt(WAITING_COMMENT_CNT + TMP, cnt).apply();
    }
}
