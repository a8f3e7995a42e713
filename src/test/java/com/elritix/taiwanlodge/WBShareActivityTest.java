package com.elritix.taiwanlodge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.umeng.socialize.media.WBShareCallBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WBShareActivityTest {

    @Test
    public void registeredAndClosesOnOpening() throws PackageManager.NameNotFoundException {
        // Throws when the manifest does not register it.
        RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), WBShareActivity.class), 0);
        Activity share = Robolectric.buildActivity(WBShareActivity.class).setup().get();
        assertTrue(share instanceof WBShareCallBackActivity);
        assertTrue(share.isFinishing());
    }
}
