// Stand-in (replacement) for Easemob's HXSDKModel (com.easemob.applib), an IM service this app cannot have.
package com.easemob.applib.model;

/** Chat notification settings, kept in memory for the app's run; both on by default. */
public class HXSDKModel {
    private boolean msgSound = true;
    private boolean msgVibrate = true;

    public boolean getSettingMsgSound() {
        return msgSound;
    }

    public void setSettingMsgSound(boolean on) {
        msgSound = on;
    }

    public boolean getSettingMsgVibrate() {
        return msgVibrate;
    }

    public void setSettingMsgVibrate(boolean on) {
        msgVibrate = on;
    }
}
