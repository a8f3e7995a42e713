/*
 * Serves as a holder for static values only: result codes, preference and bundle keys, destination
 * ids, update-dialog keys, order and service type strings, and a few mutable statics.
 * GuideActivity writes IS_FIRST_USE, a key built with AppConfig.versionCode as a prefix, so each
 * version code gets its own first-use flag. InstallUpdateBroadcastReceiver reads apkName to know
 * which file to delete.
 */
package com.elritix.taiwanlodge;

import com.elritix.business.util.AppConfig;

public enum Const {

    /**
     * The lone semicolon ends an empty constant list, so Const has no instances and only its
     * static members are used.
     */
    ;

    public static final String APP_SECRET = "";

    // 业务相关常量
    public static final int NO_ERROR = 0;
    /**
     * Result codes run in order from NO_ERROR = 0.
     */
    public static final int SYSTEM_ERROR = 1;
    public static final int INVALID_TOKEN = 2;
    public static final int INVALID_APPID = 3;
    public static final int INVALID_APPSIG = 4;
    public static final String IS_FIRST_SHOW_FRIEND_CODE_HINT = "IS_FIRST_SHOW_FRIEND_CODE_HINT";
    public static final String IS_FRIEND_CODE_HINT_CLICKED = "IS_FRIEND_CODE_HINT_CLICKED";

    public static final String CARD_SERVICE_STYLE = "card_service_style";

    public static final String APP_KEY = "";

    public static final String APP_KEY_LABEL = "App-Key";

    public static final String APP_SECRET_LABEL = "App-Secret";

    public static final String QUICK_BOOK = "quick_book";

    public static final String DEST_ID = "DEST_ID";

    public static final String FCODE = "fcode";//邀请码

    /**
     * 目的地 ID
     */
    public static final String DEST_TW = "10";
    /**
     * Destination ids are kept as strings, not ints, so they compare directly with string values.
     */
    public static final String DEST_JP = "11";
    public static final String DEST_ZH = "12";
    public static final String DEST_KR = "15";
    public static final String DEST_THAI = "16";


    /**
     * 从此App访问ZZK时间
     */
    public static final String APP_TIME = "App_Time";

    /**
     * 立即升级
     */
    public static final String APP_UPDATE_FORCE = "UPDATE_FORCE";

    /**
     * 最新版本
     */
    public static final String APP_UPDATE_VERSION = "UPDATE_VERSION";

    /**
     * 下载链接
     */
    public static final String APP_UPDATE_URL = "UPDATE_URL";

    /**
     * 升级消息
     */
    public static final String APP_UPDATE_MESSAGE = "UPDATE_MESSAGE";
    /**
     * 升级标题
     */
    public static final String APP_UPDATE_TITLE = "String_UPDATE_TITLE";

    /**
     * CLOSE (marked as cancelled) and CLOSE1 (marked as closed) are different states even though
     * their names barely differ.
     */
    public enum OrderStatus {
        PENDING/*"待支付"*/, IN_PROGRESS/*"处理中"*/, DEAL/*无效订单*/, CLOSE/*"订单取消"*/,
        EXECUTORY/* 待入住 */, CLOSE1/* 已关闭 */,/* 支付完毕 */PAID, REFUNDING /* 退款中 */, REFUNDED/* 已退款 */
    }

    /**
     * 订单类型
     */
    public static final String ORDER_TYPE_ROOM = "room";
    /**
     * Order type values are lowercase while the service type values below are uppercase. String
     * equality is case-sensitive, so keep the case exactly as written.
     */
    public static final String ORDER_TYPE_SERVICE = "service";


    public static final String SERVICE_TYPE_OTHER = "OTHER";// 其他

    public static final String SERVICE_TYPE_TRANSFER = "TRANSFER";// 租车/接送机

    public static final String SERVICE_TYPE_BOOKING = "BOOKING";// 代订票

    public static final String SERVICE_TYPE_OUTDOORS = "OUTDOORS";// 旅行项目（含导游）

    public static final String SERVICE_TYPE_FOOD = "FOOD";// 美食/精品店


    public static final String SERVICE_TYPE_BUS_SERVICE = "BUS_SERVICE";// 商务服务


    public static final String PM_FILTER_NOTICE = "pm_filter_notice";

    /**
     * 用于存放判断是否第一次启动app
     */
    public static final String IS_FIRST_USE = AppConfig.versionCode + "is_first_use";

    /**
     * 记录REFER_PAGE
     */
    public static final String REFERPAGE = "REFERPAGE";

    public static final String EASEMOB_PW = "EASEMOB_PASSWORD_PLACEHOLDER";

    public static final String EaseMOB_KEY = "huanxin";
    /**
     * Mutable: the value it holds when the install broadcast arrives is the file name
     * InstallUpdateBroadcastReceiver deletes.
     */
    public static String apkName = "";
    public static String versionName = "1.0";
    /**
     * 用于记录是否有版本更新
     */
    public static final String NEW_VERSION_TAG = "NEW_VERSION_TAG";

    /**
     * 是否设置过新版本
     */
    public static boolean setNewVersion = false;

}
