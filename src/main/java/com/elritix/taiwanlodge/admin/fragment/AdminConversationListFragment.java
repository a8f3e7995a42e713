package com.elritix.taiwanlodge.admin.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.util.NetUtils;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.message.model.Conversation;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.admin.AdminMesageSearch_Activity;
import com.elritix.taiwanlodge.base.BaseZFragment;
import com.elritix.taiwanlodge.message.ConversationListPresenter;
import com.elritix.taiwanlodge.message.ConversationView;
import com.elritix.taiwanlodge.util.SharedPUtils;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AdminConversationListFragment extends BaseZFragment implements ConversationView{

	private SmartRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	
	ConversationAdapter adapter;
	private TextView tv_search;
	private TextView tv_chat_hint;
	private ImageView iv_hint_close;
	private FrameLayout layout_filter;
	private ConversationListPresenter presenter;
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		presenter = new ConversationListPresenter();
		presenter.attachView(this);
	}
	

	@Override
	public void afterView() {
		layout_filter = (FrameLayout)fragmentView.findViewById(R.id.layout_filter);
		tv_chat_hint = (TextView) fragmentView.findViewById(R.id.tv_chat_hint);
		iv_hint_close = (ImageView) fragmentView.findViewById(R.id.iv_hint_close);
		layout_filter.setVisibility(SharedPUtils.getIsNeedShowChatHint()?View.VISIBLE:View.GONE);
		tv_chat_hint.setText(getString(R.string.admin_chat_hint));
		
		iv_hint_close.setOnClickListener(v->{
			layout_filter.setVisibility(View.GONE);
			SharedPUtils.saveIsNeedShowChatHint(false);
		});
		
		refreshLayout = (SmartRefreshLayout) fragmentView.findViewById(R.id.swipeLayout);
		recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		
		refreshLayout.setOnRefreshListener(layout -> presenter.getMessage(true));
		
		tv_search = (TextView) fragmentView.findViewById(R.id.tv_search);
		tv_search.setOnClickListener(v->{
			startActivity(new Intent(getActivity(), AdminMesageSearch_Activity.class));
			getActivity().overridePendingTransition(0, 0);
		});
		initRing();
	}


	private void initRing() {
		HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
		HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(true);
	}

	@Override
	public View getCreatedView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_admin_message, null);
	}


	
	@Override
	protected void easyLoad() {
		if(isFirst) {
			if(!NetUtils.hasNetwork(getActivity())) {
				showToast(R.string.no_connected);
				getActivity().registerReceiver(netChangeBroadCast,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				isregisted = true;
			}else {
				presenter.getMessage();
			}
		}
	}
	
	
	private boolean isregisted = false;
	private BroadcastReceiver netChangeBroadCast = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// 得到网络连接信息  
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();  
            
               // 去进行判断网络是否连接  
            boolean connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            ToastUtil.show(connected+"", true);
			if (connected) {  
                if (presenter != null) {
                    presenter.getMessage();  
                }
				getActivity().unregisterReceiver(this);
				isregisted = false;
            }
		}
	};
	
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		presenter.detach();
		if(isregisted) {
			getActivity().unregisterReceiver(netChangeBroadCast);
			isregisted = false;
		}
	}
	
	
	 List<Conversation> list = new ArrayList<>();
	@Override
	public void showConversationList(List<Conversation> conversationList) {
		LogUtil.d("showConversationList:"+conversationList.toString());
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(adapter==null){
					list.addAll(conversationList);
					adapter = new ConversationAdapter(getActivity(), list);
					recyclerView.setAdapter(adapter);
				}else{
					list.clear();
					list.addAll(conversationList);
					adapter.notifyDataSetChanged();
				}
				recyclerView.setVisibility(View.VISIBLE);
				recyclerView.requestLayout();
				refreshLayout.finishRefresh();
			}
		});
		
		
	}


	@Override
	public void showError(Throwable e) {
		// Like showConversationList, it may be called off the main thread, and it ends the spinner.
		getActivity().runOnUiThread(() -> {
			showToast(e.getMessage());
			refreshLayout.finishRefresh();
		});
	}


	@Override
	public String pageName() {
		return "AdminMessage";
	}
}
