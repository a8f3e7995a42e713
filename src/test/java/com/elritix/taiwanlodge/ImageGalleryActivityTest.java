/*
 * show() opens the gallery the way callers do: it calls the static launcher from a bare activity,
 * takes the intent that was started, and builds ImageGalleryActivity from it. The extras are
 * therefore read exactly as the launcher wrote them. The test covers a three-image gallery opened
 * on its second page and one opened with no URLs.
 */
package com.elritix.taiwanlodge;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

    private static Activity show(String name, int page, ArrayList<String> urls) {
        ImageGalleryActivity.show(Robolectric.buildActivity(Activity.class).setup().get(), name, page, urls);
        Intent intent = TestSupport.nextStarted();
        return Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnThePageSwipesAndLoadsTheImages() {
        TestSupport.server();
        Activity gallery = show("Harbour Inn", 1, new ArrayList<>(Arrays.asList(
                "https://cdn.lodge.example/img/g1.png", "https://cdn.lodge.example/img/g2.png",
                "https://cdn.lodge.example/img/g3.png")));
        ViewPager pager = gallery.findViewById(R.id.viewer);
        assertEquals("Harbour Inn", text(gallery, R.id.image_name));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(gallery, R.id.image_index));
        // Images load asynchronously, so this polls for up to 20 s. All three pages exist at once
        // because ViewPager keeps one page on each side of page 1 by default.
        assertTrue(TestSupport.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null) return false;
            }
            return pager.getChildCount() == 3;
        }, 20000));
        pager.setCurrentItem(2);
        // Gives the page change time to update the index text.
        TestSupport.run(200);
        assertEquals("3/3", text(gallery, R.id.image_index));

        Activity empty = show("No photos yet", 0, null);
        assertEquals("No photos yet", text(empty, R.id.image_name));
        assertNull(((ViewPager) empty.findViewById(R.id.viewer)).getAdapter());
        assertEquals("", text(empty, R.id.image_index));
    }
}
