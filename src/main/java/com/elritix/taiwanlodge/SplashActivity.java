package com.elritix.taiwanlodge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elritix.taiwanlodge.util.SharedPUtils;

/** Launcher: the guide on first use of this version, the splash ad otherwise. */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean firstUse = SharedPUtils.getBoolean(Const.IS_FIRST_USE, true);
        startActivity(new Intent(this, firstUse ? GuideActivity.class : AdvertisementActivity.class));
        finish();
    }
}
