/*
 * Screen that lists the user's conversations in a RecyclerView and acts as the ConversationView
 * for a ConversationListPresenter created in onCreate. With a network it loads messages at once.
 * Without one it shows a no-connection title and registers a connectivity receiver, which loads
 * and unregisters itself once a network appears. Pull-to-refresh forces a network load, and a new
 * intent reloads normally. Presenter results may arrive off the main thread, so both view
 * callbacks post their work to the UI thread and end the refresh spinner.
 */
package com.elritix.taiwanlodge.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easemob.EaseMobHelper;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.util.NetUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.message.model.Conversation;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.admin.fragment.ConversationAdapter;
import com.elritix.taiwanlodge.base.BaseToolbarZActivity;
import com.elritix.taiwanlodge.util.AppFeedbackBridgeUtil;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class UserMessageActivity extends BaseToolbarZActivity implements ConversationView {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Records whether netChangeBroadCast is registered, so it is registered at most once and
     * unregistered only while registered. afterView, the receiver and onDestroy all keep this flag
     * in step.
     */
    boolean isregisted = false;
    private ConversationListPresenter presenter;
    ConversationAdapter adapter;
    /**
     * Runs on each connectivity broadcast. With no network it does nothing and stays registered,
     * waiting for the next change.
     */
    private BroadcastReceiver netChangeBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            boolean hasNetwork = activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
            // Shows the check result as the text true or false.
            ToastUtil.show(hasNetwork + "", true);
            if (hasNetwork) {
                if (presenter != null)
                    presenter.getMessage();
                setToolbarTitle(R.string.my_message_t);
                // Unregisters itself after the first load it triggers, so later network changes
                // start no more loads. It clears the flag so onDestroy does not unregister a
                // second time.
                unregisterReceiver(this);
                isregisted = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermessage);
        ViewUtils.inject(this);
        initToolBar();
        EaseMobHelper.loginEaseMob(null);
        presenter = new ConversationListPresenter();
        // attachView must come before afterView, because afterView may call getMessage, which
        // needs the view's context and the presenter's database helper.
        presenter.attachView(this);
        afterView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is
        // present.
        getMenuInflater().inflate(R.menu.menu_usermessage, menu);

        // 铃声
        MenuItem menuItem = menu.findItem(R.id.menu_ring);
        MenuItemCompat.setActionView(menuItem, R.layout.usermsg_menu_view_ring);
        CheckBox cb_ring = (CheckBox) menuItem.getActionView()
                .findViewById(R.id.cb_ring);
        // The switch shows as on if either sound or vibrate is enabled. Toggling it sets both
        // settings to the same value.
        cb_ring.setChecked(HXSDKHelper.getInstance().getModel()
                .getSettingMsgSound()
                || HXSDKHelper.getInstance().getModel()
                .getSettingMsgVibrate());

        cb_ring.setOnCheckedChangeListener((buttonView, check) -> {
            HXSDKHelper.getInstance().getModel().setSettingMsgSound(check);
            HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(check);
        });
        MenuItem feedbackItem = menu.findItem(R.id.menu_pm_feedbakck);
        MenuItemCompat.setActionView(feedbackItem, R.layout.view_pm_feedback);
        TextView pm_feedback = (TextView) feedbackItem.getActionView()
                .findViewById(R.id.btn_feedback);
        pm_feedback.setOnClickListener(
                view -> AppFeedbackBridgeUtil.ruleHere("PM_ERROR",
                        UserMessageActivity.this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (presenter != null)
            presenter.getMessage();
    }

    /**
     * 页面加载之后的操作
     */
    private void afterView() {
        // Without a network, the first load is left to the receiver instead of running now.
        if (!NetUtils.hasNetwork(this)) {
            setToolbarTitle(R.string.no_connected);
            if (!isregisted) {
                registerReceiver(netChangeBroadCast,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                isregisted = true;
            }
        }
        else
            presenter.getMessage();
        // A pull forces the network load. The spinner stops when showConversationList or showError
        // runs.
        refreshLayout.setOnRefreshListener(layout -> {
            presenter.getMessage(true);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Backing list handed to the adapter once. Later updates clear and refill this same instance,
     * so the adapter sees the new contents after notifyDataSetChanged.
     */
    List<Conversation> list = new ArrayList<>();
    @Override
    public void showConversationList(List<Conversation> conversationList) {
        LogUtil.d("showConversationList:" + conversationList.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is created on the first result, and that is also when it is attached
                // to the RecyclerView.
                if (adapter == null) {
                    list.addAll(conversationList);
                    adapter = new ConversationAdapter(UserMessageActivity.this, list);
                    recyclerView.setAdapter(adapter);
                } else {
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
    public void showError(Throwable error) {
        // Like showConversationList, it may be called off the main thread, and it ends the spinner.
        runOnUiThread(() -> {
            showToast(error.getMessage());
            refreshLayout.finishRefresh();
        });
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.my_message_t);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching clears the presenter's view reference, so presenter callbacks that arrive
        // later no longer touch this activity.
        presenter.detach();
        if (isregisted) {
            unregisterReceiver(netChangeBroadCast);
            isregisted = false;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String pageName() {
        return "My_MessageList";
    }

}
