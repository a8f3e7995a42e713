// Stand-in (replacement) for Umeng share's WBShareCallBackActivity (com.umeng.socialize), a sharing service this app cannot have.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/** The Weibo share callback screen: with no share to report, it closes as soon as it opens. */
public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
