// Stand-in (replacement) for Umeng share's UMShareAPI (com.umeng.socialize), a sharing service this app cannot have.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** No share is ever started, so there is no share result to handle. */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
