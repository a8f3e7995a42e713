package com.elritix.taiwanlodge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elritix.taiwanlodge.util.SharedPUtils;
import com.zxinsight.MLink;

/**
 * Launcher: a link it is started with goes to its MLink route; otherwise the guide on first use of
 * this version, the splash ad otherwise.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        if (link != null && MLink.getInstance(this).router(this, link)) {
            finish();
            return;
        }
        boolean firstUse = SharedPUtils.getBoolean(Const.IS_FIRST_USE, true);
        startActivity(new Intent(this, firstUse ? GuideActivity.class : AdvertisementActivity.class));
        finish();
    }
}
