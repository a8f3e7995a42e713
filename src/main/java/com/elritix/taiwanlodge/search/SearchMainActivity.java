/*
 * Shows the search screen by placing a fragment in R.id.container, with the launching intent's
 * extras as the fragment's arguments; go2SearchMainActivity builds that intent with the back-icon
 * and promotion flags and a destination id. On every stop the activity reads a shared
 * FROM_GLOBAL_OFFNOW flag from CookiePool and, when it is set, finishes itself and clears the
 * flag.
 */
package com.elritix.taiwanlodge.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.elritix.business.util.LogUtil;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.temp.CookiePool;

public class SearchMainActivity extends BaseZActivity {

	public static final String SHOW_BACK_ICON = "SHOW_BACK_ICON";
	public static final String SHOW_PROM_VIEW = "SHOW_PROM_VIEW";

	private boolean isShowBack = false;
	private boolean isShowProm = false;
	private SearchMain_Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main_window_layout);
		ViewUtils.inject(this);
		// Runs after setContentView, because the fragment transaction needs the R.id.container
		// view from that layout.
		dealIntent();
	}

	private void dealIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			// With no extras the fragment still gets an empty Bundle; only a null intent leaves
			// the container without a fragment.
			if (data == null) {
				data = new Bundle();
			}
			fragment = new SearchMain_Fragment();
			fragment.setArguments(data);
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.container, fragment)
			.commit();
		}
	}
	
	public static Intent go2SearchMainActivity(Context mContext,boolean isShowBack,boolean isShowProm,String destid) {
		Bundle bundle = new Bundle();
		LogUtil.d(SearchMainActivity.class.getSimpleName(), "static-destid:"+destid);
		// The flags go in as ints, 1 for true and 0 for false, so they are read back with getInt
		// under these keys.
		bundle.putInt(SHOW_BACK_ICON, isShowBack ? 1 : 0);
		bundle.putInt(SHOW_PROM_VIEW, isShowProm ? 1 : 0);
		bundle.putString("DEST_ID", destid);
		LogUtil.d(SearchMainActivity.class.getSimpleName(), bundle.toString());
		Intent intent = new Intent(mContext,SearchMainActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public String pageName() {
		return null;
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    boolean from_offnow = CookiePool.getValue("FROM_GLOBAL_OFFNOW");
	    LogUtil.d(tag, "from_offnow:" + from_offnow);
	    if(from_offnow){
	    	finish();
	    	// The flag is cleared right after finishing, so only the first stop after it was set
	    	// closes an activity.
	    	CookiePool.insert("FROM_GLOBAL_OFFNOW", false);
	    }
	}

}
