/*
 * Hosts two tabs that swap fragments into the list container: browsing history and homestays. The
 * radio group drives the switch, and the indicator is moved to the matching index each time. The
 * homestay tab shows a collection fragment for logged-in users and a local-database fragment
 * otherwise. Every switch builds a fresh fragment and replaces whichever one was shown.
 */
package com.elritix.taiwanlodge.search.collection;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.mine.collection.HomestayCollectFragment;
import com.elritix.taiwanlodge.mine.collection.HomestayDBFragment;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.widget.EasyIndicator;

public class MyHistory_Activity extends BaseZActivity implements
		RadioGroup.OnCheckedChangeListener {
	@ViewInject(R.id.easyindicator)EasyIndicator easyindicator;
	@ViewInject(R.id.title_left) ImageView title_left;
	@ViewInject(R.id.title_right) TextView title_right;
	@ViewInject(R.id.title_text) TextView title_text;
	@ViewInject(R.id.collection_group) RadioGroup collection_group;
	@ViewInject(R.id.listLayout) public FrameLayout listLayout;
	private HomestayDBFragment mHomedbFragment;
	private HomestayCollectFragment mHomestayFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// The layout must be set before injection so the annotated views resolve; the listener,
		// the indicator and the first tab all use them.
		ViewUtils.inject(this);
		collection_group.setOnCheckedChangeListener(this);
		easyindicator.setSelction(0);
		// Opens on the history tab directly, without waiting for a radio check event.
		showhavesee();
		backView(title_left);
		backView(title_text);
	};

	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.havesee:
				showhavesee();
				break;
			case R.id.havestay:
				showHome();
				break;
			default:
				break;
		}
	}

	private void showhavesee() {
		easyindicator.setSelction(0);
		HaveSeenFragment mHaveSeenFragment = new HaveSeenFragment();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.listLayout, mHaveSeenFragment);
		ft.commit();
	}

	private void showHome() {
		easyindicator.setSelction(1);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Any nonzero login state counts as logged in, and only then is the collection fragment
		// used, under the tag "h".
		if(UserInfo.getInstance().getLoginState()!=0){
			mHomestayFragment=new HomestayCollectFragment();
			ft.replace(R.id.listLayout, mHomestayFragment,"h");
		}else{
			mHomedbFragment=new HomestayDBFragment();
			ft.replace(R.id.listLayout, mHomedbFragment);
		}
		ft.commit();
	}

	@Override
	public String pageName() {
		return "Search_MyHomeStay";
	}
}
