/*
 * Walks the become-a-host flow. For lodge uid 2003, Turn2HostActivity saves a summary and photos,
 * AddRoomActivity adds a room, and the room is then edited and deleted from the list. A second
 * test gives the photo upload for lodge 2002 an empty file, takes the retry, and destroys the
 * screen mid-upload. lodge reads what HostEditRoutes stored for 2003, count reads an adapter's
 * size, and openRoom builds the AddRoomActivity that the last request for a result asked for.
 */
package com.elritix.taiwanlodge.hoster.ui.createlodge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import stubserver.HostEditRoutes;

import static com.elritix.taiwanlodge.TestSupport.*;
import static com.elritix.taiwanlodge.hoster.HostKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LodgeCreationTest {

    private static JsonObject lodge() {
        return HostEditRoutes.lodge("2003");
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private static AddRoomActivity openRoom(Activity from) {
        // peek leaves the request queued, so a later getNextStartedActivityForResult can still
        // answer it with receiveResult.
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddRoomActivity.class, started).setup().get();
    }

    @Test
    public void savesFeaturesAndPhotosThenAddsEditsAndDeletesARoom() throws Exception {
        server();
        Turn2HostActivity act = Robolectric.buildActivity(Turn2HostActivity.class, new Intent().putExtra("uid", "2003")).setup().get();
        RecyclerView photos = act.findViewById(R.id.grid_host_image_show);
        // A lodge without photos shows a single cell, and that cell is tapped to start picking.
        assertTrue(waitFor(() -> count(photos) == 1, 20000));
        ((TextView) act.findViewById(R.id.ed_summary)).setText("Old house by the canal");
        tapCell(photos, 0, 0);
        pick(act, "lodge-1.png", "lodge-2.png");
        // Two picked photos plus the first cell make three. The server's home_image then holds the
        // two photos.
        assertTrue("uploaded one by one, then saved", waitFor(() -> count(photos) == 3, 20000));
        assertEquals(2, lodge().getAsJsonArray("home_image").size());
        // The latest dialog keeps the last upload's progress message: photo 2 of 2.
        assertEquals("Uploading photo 2 of 2…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> row(photos, 1) != null, 20000));
        // Tapping here and confirming deletes a photo, leaving one on the server and two cells.
        // The same tap on the last photo only toasts.
        tapCell(photos, 0, 1);
        confirm();
        assertTrue(waitFor(() -> lodge().getAsJsonArray("home_image").size() == 1 && count(photos) == 2, 20000));
        tapCell(photos, 0, 1);
        assertEquals("At least one photo must stay", ShadowToast.getTextOfLatestToast());

        // Next moves on only once the reload after the last save has ended; until then a tap saves
        // again, so it is tapped again as a user would.
        long[] tapped = {0};
        // Each poll re-taps Next at most once per 3000 ms until a request for a result appears.
        // tapped is an array so the lambda can update it.
        assertTrue("on to the rooms", waitFor(() -> {
            if (shadowOf(act).peekNextStartedActivityForResult() != null) return true;
            if (System.currentTimeMillis() - tapped[0] > 3000) {
                tapped[0] = System.currentTimeMillis();
                act.findViewById(R.id.btn_host_feature_next).performClick();
            }
            return false;
        }, 30000));
        // The summary typed before the photo steps was sent along with the saves.
        assertEquals("Old house by the canal", lodge().get("summary").getAsString());
        AddRoomActivity room = openRoom(act);
        RecyclerView roomPhotos = room.findViewById(R.id.grid_room_image_show);
        assertTrue(waitFor(() -> count(roomPhotos) == 1, 20000));
        room.findViewById(R.id.btn_room_feature_next).performClick();
        // Next with no room photo is refused with a toast.
        assertEquals("Please upload at least one photo", ShadowToast.getTextOfLatestToast());
        ((TextView) room.findViewById(R.id.ed_room_intro)).setText("Bunk beds");
        tapCell(roomPhotos, 0, 0);
        pick(room, "room-1.png");
        assertTrue(waitFor(() -> count(roomPhotos) == 2, 20000));
        room.findViewById(R.id.btn_room_feature_next).performClick();
        assertTrue(waitFor(room::isFinishing, 20000));
        // The two activities are built separately, so the room request is answered by hand with
        // RESULT_OK.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        RecyclerView rooms = act.findViewById(R.id.recyclerRoomList);
        assertTrue(waitFor(() -> texts(row(rooms, 0)).startsWith("Room 1|"), 20000));
        // Listing a room enables the rooms step's Next, and deleting the only room disables it
        // again.
        assertTrue(act.findViewById(R.id.btn_add_room_next).isEnabled());
        row(rooms, 0).findViewById(R.id.tv_host_room_edit).performClick();
        // Edit opens AddRoomActivity prefilled from the server, so the intro is awaited before it
        // is changed.
        TextView intro = openRoom(act).findViewById(R.id.ed_room_intro);
        assertTrue(waitFor(() -> intro.getText().toString().equals("Bunk beds"), 20000));
        intro.setText("Bunk beds, sea view");
        ((View) intro.getParent()).getRootView().findViewById(R.id.btn_room_feature_next).performClick();
        assertTrue(waitFor(() -> lodge().getAsJsonArray("rooms").get(0).getAsJsonObject()
                .get("description").getAsString().equals("Bunk beds, sea view"), 20000));

        row(rooms, 0).findViewById(R.id.tv_host_room_delete).performClick();
        confirm();
        // Delete asks first, and confirm accepts. Both the list and the server's rooms must then
        // be empty.
        assertTrue(waitFor(() -> count(rooms) == 0, 20000));
        assertTrue(ShadowToast.showedToast("Room deleted")); // the edit page's reload after the save may answer later, for the deleted room
        assertEquals(0, lodge().getAsJsonArray("rooms").size());
        assertFalse(act.findViewById(R.id.btn_add_room_next).isEnabled());
    }

    /** A photo the upload refuses (an empty file) ends the loading and offers a retry; an answer after the screen closed is dropped. */
    @Test
    public void refusedUploadOffersRetryAndLateAnswerIsDropped() throws Exception {
        server();
        ActivityController<Turn2HostActivity> c = Robolectric.buildActivity(Turn2HostActivity.class, new Intent().putExtra("uid", "2002")).setup();
        Turn2HostActivity act = c.get();
        RecyclerView photos = act.findViewById(R.id.grid_host_image_show);
        // Waits for lodge 2002's photos to load, then taps the last cell and answers the picker by
        // hand with one empty temp file under select_result.
        assertTrue(waitFor(() -> count(photos) > 1, 20000));
        tapCell(photos, count(photos) - 1, 0);
        ArrayList<String> empty = new ArrayList<>();
        empty.add(File.createTempFile("lodge", ".png").getPath());
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", empty));
        // The latest dialog right after the result is the loading one, and it must close once the
        // upload is refused.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !loading.isShowing(), 20000));
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.base_load_failed), ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // and leave while it uploads
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is destroyed while the retry uploads. run(3000) then gives the late answer
        // time to arrive, with no assertion after it.
        c.pause().stop().destroy();
        run(3000);
    }
}
