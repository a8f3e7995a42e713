/*
 * Wraps Umeng's MobclickAgent in static methods that each call init first, so debug mode, activity
 * duration tracking and scenario type are set before any event, error or page report. A second
 * path records the app's own page views: JSON parameters become a string, TransformUtils builds a
 * bean from it, and PageViewDBUtils inserts that bean. The mHasInit flag is the only shared state,
 * and it makes every init call after the first return at once.
 */
package com.elritix.taiwanlodge.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.elritix.business.analytics.pageview.PageViewDBUtils;
import com.elritix.taiwanlodge.push.Util;
import com.elritix.taiwanlodge.util.TransformUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ElritixAnalysis {

    /**
     * 初始化友盟统计，只执行一次。
     *
     * @param context 当前宿主上下文
     */
    public static void init(Context context) {
        // After the first call this check is the only work, so wrappers can call init on every
        // report at little cost.
        if (mHasInit) return;
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // The flag is set only after all three agent settings have been applied.
        mHasInit = true;
    }

    private static boolean mHasInit = false;

    // =============================友盟统计封装部分====================================

    /**
     * 计算事件总发生次数
     *
     * @param eventId 事件ID
     */
    public static void onEvent(Context context, String eventId) {
        init(context);
        MobclickAgent.onEvent(context, eventId);

    }

    public static void reportError(Context context, Throwable throwable) {
        init(context);
        MobclickAgent.reportError(context, throwable);
    }

    public static void reportErrorRequest(Context context, String url) {
        // The URL is folded into the message, so a url of /api/list yields a Throwable reading
        // ERROR_REQUEST:/api/list.
        reportError(context, new Throwable("ERROR_REQUEST:" + url));
    }


    /**
     * 自定义事件，通过自定义属性来统计事件发生的各种情况
     *
     * @param context   当前宿主上下文
     * @param eventId   事件ID
     * @param valueList 该事件的自定义属性及值
     */
    public static void onEvent(Context context, String eventId, HashMap<String, String> valueList) {
        init(context);
        MobclickAgent.onEvent(context, eventId, valueList);
    }

    /**
     * 计算页面启动
     *
     * @param context 当前宿主上下文
     * @param page    当前页面名称
     */
    public static void onPageStart(Context context, String page) {
        init(context);
        MobclickAgent.onPageStart(page);
    }

    /**
     * 计算页面结束
     *
     * @param context 当前宿主上下文
     * @param page    当前页面名称
     */
    public static void onPageEnd(Context context, String page) {
        init(context);
        MobclickAgent.onPageEnd(page);
    }

    /**
     * 计算启动类（如友盟进行的启动时长、启动次数统计）
     *
     * @param context 当前宿主上下文
     */
    public static void onResume(Context context) {
        init(context);
        MobclickAgent.onResume(context);
    }

    /**
     * 计算停止类（如友盟进行的启动时长、启动次数统计）
     *
     * @param context 当前宿主上下文
     */
    public static void onPause(Context context) {
        init(context);
        MobclickAgent.onPause(context);
    }

    //===============END 友盟统计封装部分==================

    //===============自用统计======================

    public interface PageAnalysic {
        /**
         * 处理页面统计
         *
         * @return 当前页面名称
         */
        public abstract String pageName();

        /**
         * 引导当前页面产生的来源
         *
         * @return 来源页面
         */
        public abstract String referPage();
    }

    /**
     * A null params object stores nothing; otherwise it is serialized with toString and passed to
     * the private overload.
     */
    public static void zzkParamAnalysis(Context context, String page_name, JSONObject params) {
        if (null == params) return;
        zzkParamAnalysis(context, page_name, params.toString());
    }

    private static void zzkParamAnalysis(Context context, String page_name, String params) {
        // A new PageViewDBUtils is created from the given context on every call.
        PageViewDBUtils pvUtils = new PageViewDBUtils(context);
        pvUtils.insert(TransformUtils.PageViewBeanwithParam(page_name, params));
    }

    /**
     * Sends a Umeng custom event with a single title attribute, so title Taipei gives the
     * attribute map {title=Taipei}.
     */
    public static void zzkIndexAnalysis(Context context, String event, String title) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("title", title);
        onEvent(context, event, attributes);
    }

    public static void anylysisNotifyHome(Context context, String txt, String event) {
        // The uid is taken from the push text; when it is null or empty nothing is recorded.
        String homestayUid = Util.getHomestay_Uid(txt);
        if (!TextUtils.isEmpty(homestayUid)) {
            JSONObject json = new JSONObject();
            try {
                json.put("event", event);
                json.put("homestay_uid", homestayUid);
                // Stored as a push_homestay page view with params such as
                // {"event":...,"homestay_uid":...}.
                zzkParamAnalysis(context, "push_homestay", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
