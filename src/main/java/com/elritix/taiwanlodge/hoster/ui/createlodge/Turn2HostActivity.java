package com.elritix.taiwanlodge.hoster.ui.createlodge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.widget.StubbornViewPager;

/**
 * The lodge-creation steps this app has, in a pager the user moves through with each step's
 * button: the lodge's features (HostFeatureFragment), then its rooms (HostAddRoomFragment). Extras:
 * "uid" (the lodge) and "CREATE_HOST_TYPE" (HostFeatureFragment.TYPE_ENTIRE, the default, or
 * TYPE_SINGLE). Moving past the last step ends the flow with RESULT_OK.
 */
public class Turn2HostActivity extends BaseZActivity {

    public static final String EXTRA_UID = "uid";

    private StubbornViewPager viewPager;
    private HostFeatureFragment featureFragment;
    private HostAddRoomFragment addRoomFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.turn2host_activity);
        ((TextView) findViewById(R.id.tv_turn2host_title)).setText(R.string.host_create_title);
        findViewById(R.id.tv_turn2host_back).setOnClickListener(v -> onBackPressed());
        String uid = getIntent().getStringExtra(EXTRA_UID);
        String createType = getIntent().getStringExtra(HostFeatureFragment.CREATE_HOST_TYPE);
        if (createType == null) createType = HostFeatureFragment.TYPE_ENTIRE;

        featureFragment = HostFeatureFragment.newInstance(createType, HostFeatureFragment.TYPE_ADD);
        featureFragment.setUid(uid);
        addRoomFragment = new HostAddRoomFragment();
        addRoomFragment.setUid(uid);
        Fragment[] steps = {featureFragment, addRoomFragment};

        viewPager = (StubbornViewPager) findViewById(R.id.viewpager_turn2host);
        viewPager.setIs_CanScroll(false);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return steps[position];
            }

            @Override
            public int getCount() {
                return steps.length;
            }
        });
    }

    /** The features of lodge uid are saved: on to its rooms. */
    public void hostOperation(String uid) {
        addRoomFragment.setUid(uid);
        setCurrentPosition(1);
    }

    /** Shows step position; a position past the last step ends the flow. */
    public void setCurrentPosition(int position) {
        if (position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position, false);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    public String pageName() {
        return "Turn2Host";
    }
}
