/*
 * Builds the intents that open a lodge screen and, when that screen starts, shows the passed name
 * with the uid as its second line and saves a history row through StayDBUtil. The richer factory
 * overload reuses the two-argument one, so both put the uid and name under the same keys, and
 * onCreate reads only those two extras.
 */
package com.elritix.taiwanlodge.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elritix.cachebean.homestay.StayBean;
import com.elritix.cachebean.homestay.StayDBUtil;
import com.elritix.taiwanlodge.BundleKey;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/**
 * Lodge screen (plain): shows the name (or uid) it is handed and records the lodge in the
 * browsing history (StayDBUtil).
 */
public class HomestayDetailNew_Activity extends BaseZActivity {

    /**
     * Extra key for the display name; onCreate reads it back with this same constant.
     */
    public static final String HOMESTAY_NAME = "homestayName";

    public static Intent HomeStayNewIntent(Context context, String homestayUid, String homestayName) {
        Intent intent = new Intent(context, HomestayDetailNew_Activity.class);
        intent.putExtra(BundleKey.HOMESTAYUID, homestayUid);
        intent.putExtra(HOMESTAY_NAME, homestayName);
        return intent;
    }

    /**
     * The int uid is stored as its decimal string under HOMESTAYUID (uid 66 becomes "66"), so
     * onCreate can read it with getStringExtra whichever factory built the intent; the id and
     * check-in/check-out extras are added but not read in this class.
     */
    public static Intent HomeStayNewIntent(Context context, int homestayId, int homestayUid, String checkIn,
                                           String homestayName, String checkOut) {
        Intent intent = HomeStayNewIntent(context, String.valueOf(homestayUid), homestayName);
        intent.putExtra(BundleKey.HOMESTAYID, homestayId);
        intent.putExtra(BundleKey.CHECKIN, checkIn);
        intent.putExtra(BundleKey.CHECKOUT, checkOut);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uid = getIntent().getStringExtra(BundleKey.HOMESTAYUID);
        String name = getIntent().getStringExtra(HOMESTAY_NAME);
        // With no uid the second argument is null, so only the name is shown; with uid "66" it is
        // R.string.lodge_uid filled with "66".
        showPlain(name, TextUtils.isEmpty(uid) ? null : getString(R.string.lodge_uid, uid));
        // A history row is written only when a uid exists, with the name (possibly null) and a
        // null third value.
        if (!TextUtils.isEmpty(uid)) new StayDBUtil(this).insert(new StayBean(uid, name, null));
    }

    @Override
    public String pageName() {
        return "HomestayDetail";
    }
}
