/*
 * Starts BaseWebViewActivity on the feedback page, passing the page address and a localized title
 * as the url and title extras; a null activity does nothing.
 */
package com.elritix.taiwanlodge.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.webview.BaseWebViewActivity;

/**
 * Opens the feedback page for the place (rule) the user gives feedback from.
 */
public class AppFeedbackBridgeUtil {

    public static void ruleHere(String rule, Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, BaseWebViewActivity.class);
        // Uri.encode escapes the rule, so a space or an ampersand in it cannot break the query,
        // e.g. "a b" becomes "a%20b".
        intent.putExtra("url", "http://m.lodge.example/feedback?type=" + Uri.encode(rule));
        intent.putExtra("title", activity.getString(R.string.util_feedback_title));
        activity.startActivity(intent);
    }
}
