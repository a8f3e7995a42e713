package com.elritix.taiwanlodge.room.room;

import android.net.Uri;
import android.support.v4.app.Fragment;

/** Room fragment (plain); its host implements OnFragmentInteractionListener. */
public class Room_Fragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
