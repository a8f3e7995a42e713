/*
 * On each broadcast it receives, deletes the file named by Const.apkName under "fyb" through
 * FileUtils.delFile and logs the deletion.
 */
package com.elritix.taiwanlodge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elritix.business.util.FileUtils;

public class InstallUpdateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FileUtils.delFile("fyb", Const.apkName);
        Log.i("APK_DELETE","apk delete!");
    }
}
