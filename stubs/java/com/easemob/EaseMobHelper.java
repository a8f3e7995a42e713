// Stand-in (replacement) for the Easemob chat helper (com.easemob), an IM service this app cannot have.
package com.easemob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Chat entry points. Sign-in is local and always succeeds. A chat opens the app's message screen
 * (com.elritix.taiwanlodge.mine.MsgDetailActivity, by name) with both parties as extras.
 */
public class EaseMobHelper {
    public static final String CHAT_SCREEN = "com.elritix.taiwanlodge.mine.MsgDetailActivity";
    public static final String EXTRA_MY_ID = "chat_my_id";
    public static final String EXTRA_OTHER_ID = "chat_other_id";
    public static final String EXTRA_NAME = "chat_name";
    public static final String EXTRA_UID = "chat_uid";

    private static boolean loggedIn;

    public static void loginEaseMob(EMCallBack callBack) {
        loggedIn = true;
        if (callBack != null) callBack.onSuccess();
    }

    /** myId: own id; otherId: the other party; name: the name to show; uid: the other party's user or order uid. */
    public static void letsChat(Context context, String myId, String otherId, String name, String uid) {
        if (!loggedIn) loginEaseMob(null);
        Intent intent = new Intent().setClassName(context, CHAT_SCREEN)
                .putExtra(EXTRA_MY_ID, myId)
                .putExtra(EXTRA_OTHER_ID, otherId)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_UID, uid);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
