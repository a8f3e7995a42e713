// Stand-in (replacement) for MLink's callback type (com.zxinsight), a deep-link service this app cannot have.
package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/** A route: called with the link's query parameters, the link and the context. */
public interface MLinkCallback {
    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
