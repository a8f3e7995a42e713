/*
 * Checks the identity-document screen opened for identity type "1". It previews each side's picked
 * image and refuses OK until both sides are present. It then sends both and finishes.
 * HostEditRoutes records the sent identity form and the uploaded bytes, so each side can be
 * compared with the PNG constant.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elritix.taiwanlodge.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.HostEditRoutes;

import static com.elritix.taiwanlodge.TestSupport.*;
import static com.elritix.taiwanlodge.hoster.HostKit.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HostInfoEditActivityTest {

    @Test
    public void uploadsAndPreviewsEachSideThenSendsBoth() throws Exception {
        server();
        HostInfoEditActivity act = Robolectric.buildActivity(HostInfoEditActivity.class,
                HostInfoEditActivity.go2HostInfoEditActivity(RuntimeEnvironment.getApplication(), "1")).setup().get();
        ImageView front = act.findViewById(R.id.iv_img1), back = act.findViewById(R.id.iv_img2);
        act.findViewById(R.id.layout_img1).performClick();
        // pick is called right after the tap that opens the picker. A side counts as previewed
        // once its ImageView holds a BitmapDrawable.
        pick(act, "id-front.png");
        assertTrue("front previewed", waitFor(() -> front.getDrawable() instanceof BitmapDrawable, 20000));
        // With only the front present, OK shows a toast and the screen stays open.
        act.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please upload a photo of every side", ShadowToast.getTextOfLatestToast());

        act.findViewById(R.id.layout_img2).performClick();
        pick(act, "id-back.png");
        assertTrue("back previewed", waitFor(() -> back.getDrawable() instanceof BitmapDrawable, 20000));
        act.findViewById(R.id.btn_ok).performClick();
        // Sending is asynchronous, so the finish is awaited before the toast and the recorded form
        // are read.
        assertTrue(waitFor(act::isFinishing, 20000));
        assertEquals("Your documents were sent", ShadowToast.getTextOfLatestToast());
        JsonObject sent = HostEditRoutes.identity();
        assertEquals("1", sent.get("identity_type").getAsString());
        // front and back in the form are keys that HostEditRoutes.uploaded maps back to bytes, and
        // both must equal PNG.
        assertArrayEquals(PNG, HostEditRoutes.uploaded(sent.get("front").getAsString()));
        assertArrayEquals(PNG, HostEditRoutes.uploaded(sent.get("back").getAsString()));
    }
}
