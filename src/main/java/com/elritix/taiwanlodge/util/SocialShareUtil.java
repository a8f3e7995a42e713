/*
 * Share stand-in for the social share SDK: shares through Android's own share sheet, the subject
 * text and the url as plain text. The picture, source and statistics arguments are the SDK's and
 * are not used here.
 */
package com.elritix.taiwanlodge.util;

import android.app.Activity;
import android.content.Intent;

public class SocialShareUtil {

    public static void shareWithDialog(Activity activity, String platform, String title, String subject,
                                       String url, String img, String src, String extra, boolean showDialog) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, subject + " " + url);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
