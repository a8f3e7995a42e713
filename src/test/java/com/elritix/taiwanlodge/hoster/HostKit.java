/*
 * Helpers that let host-screen tests act for the user. They answer the image picker with real
 * files written to the pictures directory, press dialog buttons, and reach recycler cells. They
 * also flatten visible texts into one "|"-separated string so assertions can match with contains.
 * None of them scroll or lay out, so the rows a test reads must already be bound.
 */
package com.elritix.taiwanlodge.hoster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritix.taiwanlodge.hoster.ui.addlodge.SelectImageActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the host screens' tests share: picking photos, dialogs, rows and their texts. */
public final class HostKit {
    /**
     * Decoded once. Every picked file is written with these same bytes, so the app reads a real
     * image from disk.
     */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Answers the picker act started last as SelectImageActivity does, with new 1x1 PNG files. */
    public static void pick(Activity act, String... names) throws Exception {
        // Consumes the activity's next start-for-result, so each pick must follow its own launch
        // of the picker.
        Intent started = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(SelectImageActivity.class.getName(), started.getComponent().getClassName());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs also returns false when the directory already exists, so its result is not
        // checked.
        dir.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        // Files.write returns the path it wrote, and that path's string form goes into the result
        // list.
        for (String n : names) paths.add(Files.write(new File(dir, n).toPath(), PNG).toString());
        // Feeds the paths back through the activity's result handling under the "select_result"
        // key.
        shadowOf(act).receiveResult(started, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    public static View row(RecyclerView list, int position) {
        // Unlike OrderRows.row, this neither scrolls nor lays out, so a position that is off
        // screen or not yet bound gives null.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** Taps the child of a photo grid's cell: 0 the "add" cell, 1 a photo's delete mark. */
    public static void tapCell(RecyclerView grid, int position, int child) {
        ((ViewGroup) row(grid, position)).getChildAt(child).performClick();
    }

    public static String started(Activity act) {
        // Consumes the next started intent, so each started activity can be read only once.
        return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
    }

    /** The visible texts under v, each followed by "|". */
    public static String texts(View v) {
        // A missing or non-visible view contributes nothing, and neither do its children. A
        // TextView is a leaf. For a group holding "A", a hidden "B" and "C", the result is "A|C|".
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        // The instanceof test in the loop condition makes a view that is neither text nor group
        // yield an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
