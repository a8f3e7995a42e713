/*
 * Renders the user center page and keeps it in step with the login state held by UserInfo. Each
 * show, login, logout and pull-to-refresh posts REFRESHDATA to the handler. refreshData then sets
 * mCurrentState and switches to the logged-out or logged-in layout. The logged-in layout asks
 * ProfilePresenter for the profile, and the result comes back through showProfile, which fills the
 * counters, badges, completion bar and host entries. Click handlers gate on checkHaveLogin, which
 * reads mCurrentState, so they follow whatever state the last refreshData recorded. Presenters are
 * attached in afterView and detached in onDetach.
 */
package com.elritix.taiwanlodge.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.AppConfig;
import com.elritix.business.util.CollectionUtils;
import com.elritix.business.util.DeviceUtil;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.app.AppInfo;
import com.elritix.cachebean.mine.CollectionDBUtil;
import com.elritix.cachebean.mine.UserProfile;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.webview.BaseWebViewActivity;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.assist.CallCenter_Activity;
import com.elritix.taiwanlodge.base.BaseZFragment;
import com.elritix.taiwanlodge.config.ConfigUtil;
import com.elritix.taiwanlodge.config.LanguageUtil;
import com.elritix.taiwanlodge.hoster.ui.createlodge.Welcome2HostActivity;
import com.elritix.taiwanlodge.message.UserMessageActivity;
import com.elritix.taiwanlodge.search.collection.MyHistory_Activity;
import com.elritix.taiwanlodge.mine.coupon.MyCoupons_Activity;
import com.elritix.taiwanlodge.order.orderlist.MyOrder_Activity;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.exception.ApiExceptionManager;
import com.elritix.taiwanlodge.update.UpdatePresenter;
import com.elritix.taiwanlodge.update.UpdateView;
import com.elritix.taiwanlodge.userinfo.LoginManager;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.userinfo.profile.ProfilePresenter;
import com.elritix.taiwanlodge.userinfo.profile.ProfileView;
import com.elritix.taiwanlodge.util.AppFeedbackBridgeUtil;
import com.elritix.taiwanlodge.util.SharedPUtils;
import com.elritix.taiwanlodge.util.SystemBarHelper;
import com.elritix.taiwanlodge.util.ZImageLoader;
import com.elritix.taiwanlodge.widget.CircleImageView;
import com.elritix.taiwanlodge.widget.UserRoleChangeView;
import com.elritix.taiwanlodge.widget.ElritixInfoBar;
import com.elritix.taiwanlodge.widget.progressbar.TextRoundCornerProgressBar;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.api.RefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * Implements the login and logout callbacks, the update and profile view callbacks, and the
 * pull-to-refresh listener, so all page updates arrive through this one class.
 */
public class MineMainFragment extends BaseZFragment implements LoginManager.OnLoginInterface, LoginManager.OnLoginOutInterface,
        UpdateView, ProfileView, OnRefreshListener {

    private static final String TAG = "MineMainFragment";
    /**
     * Every ViewInject field stays null until ViewUtils.inject runs in afterView, so no field
     * below may be touched before then.
     */
    @ViewInject(R.id.img_avatar)
    CircleImageView img_avatar;
    @ViewInject(R.id.layout_login)
    LinearLayout layout_login;
    @ViewInject(R.id.tv_nickName)
    TextView tv_nickName;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.v2_my_coupon_cnt)
    TextView v2_my_coupon_cnt;
    @ViewInject(R.id.v2_my_collect_cnt)
    TextView v2_my_collect_cnt;
    @ViewInject(R.id.v2_my_point_cnt)
    TextView v2_my_point_cnt;
    @ViewInject(R.id.mine_my_zfcenter)
    LinearLayout mine_my_zfcenter;
    @ViewInject(R.id.msg_tip)
    TextView msg_tip;
    @ViewInject(R.id.tv_login)
    TextView tv_login;
    @ViewInject(R.id.tv_roundProgress)
    TextRoundCornerProgressBar tv_roundProgress;
    @ViewInject(R.id.tv_msg_hint)
    TextView tv_msg_hint;
    @ViewInject(R.id.layout_notice)
    LinearLayout layout_notice;
    @ViewInject(R.id.layout_tmp)
    LinearLayout layout_tmp;
    @ViewInject(R.id.layout_look_all_book)
    ElritixInfoBar layout_look_all_book;
    @ViewInject(R.id.layout_activity)
    LinearLayout layout_activity;
    @ViewInject(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @ViewInject(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @ViewInject(R.id.friend_code_entrance_view)
    ElritixInfoBar friend_code_entrance_view;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.toolbar_line)
    View toolbar_line;
    @ViewInject(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @ViewInject(R.id.turn_to_host_view)
    LinearLayout turn_to_host_view;
    @ViewInject(R.id.role_switch_view)
    UserRoleChangeView role_switch_view;
    @ViewInject(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    /**
     * The page starts as logged out until refreshData reads the real state.
     */
    private LoginManager.AccountState mCurrentState = LoginManager.AccountState.NO_LOGIN;
    /**
     * Message code shared by easyLoad, onLoginSuccess, onLoginOut and onRefresh; the handler's
     * switch routes only this code to refreshData.
     */
    private static final int REFRESHDATA = 17;

    /**
     * Per the Handler.Callback contract, returning false lets the message continue to the
     * handler's own handleMessage after refreshData has run.
     */
    private WeakHandler handler = new WeakHandler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESHDATA:
                    refreshData();
                    break;
            }
            return false;
        }
    });

    @Override
    public String pageName() {
        return "User_Center";
    }

    private UpdatePresenter updatePresenter;



    @Override
    public View getCreatedView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the inflated view comes back unattached, and its root layout attributes
        // are not resolved against the container.
        return inflater.inflate(R.layout.mine_main_v2_fragment, null);
    }

    @Override
    public void afterView() {
        // Must be the first step, because every later line here and every click handler reads the
        // injected view fields.
        ViewUtils.inject(MineMainFragment.this, fragmentView);
        collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        collapsingToolbarLayout.setTitle("");
        refreshLayout.setOnRefreshListener(this);
        // Posting defers the listener registration to the view's message queue, so it runs after
        // afterView has returned.
        appBarLayout.post(()->appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isDark = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh works only while the app bar is fully expanded (offset 0); any
                // collapse, even by one pixel, disables it.
                refreshLayout.setEnabled(verticalOffset == 0);
                // isDark records whether the collapsed title is showing, so the divider and text
                // change only when the threshold is crossed. For example, with a scroll range of
                // 300, an offset of -300 shows the nickname, or the my_center string if the
                // nickname is empty, and a later offset of -299 clears it.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() && !isDark) {
                    toolbar_line.setVisibility(View.VISIBLE);
                    String display = UserInfo.getInstance().getNickName();
                    display = TextUtils.isEmpty(display) ? getString(R.string.my_center) : display;
                    tv_nickName.setText(display);
                    isDark = true;
                } else if (Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange() && isDark) {
                    toolbar_line.setVisibility(View.GONE);
                    tv_nickName.setText("");
                    isDark = false;
                }
            }
        }));

        layout_look_all_book.setValueTextDrawable(null, DeviceUtil.getPixelFromDip(getActivity(), 5), 0, 0);
        updatePresenter = new UpdatePresenter();
        updatePresenter.attachView(this);
        ProfilePresenter.getInstance().attachView(this);

        // The friend-code activity block is shown only when ConfigUtil.isFcode reports true for
        // this activity.
        layout_activity.setVisibility(ConfigUtil.isFcode(getActivity())  ? View.VISIBLE :
                View.GONE);

        friend_code_entrance_view.setValueTextDrawable(getResources().getDrawable(R.drawable.friend_code_money),
                DeviceUtil.getPixelFromDip(getActivity(), 5), 0, 0);

        // The toolbar's height and padding are changed by SystemBarHelper only when the immersive
        // status bar is on.
        if (isImmersiveStatusBar()){
            SystemBarHelper.setHeightAndPadding(getContext(), toolbar);
        }
        // After a successful role switch the whole app is restarted through
        // LanguageUtil.restartApp, instead of only this page being refreshed.
        role_switch_view.setRoleSwitchListener(new UserRoleChangeView.RoleSwitchListener() {
            @Override
            public void success() {
                LanguageUtil.restartApp(getActivity());
            }
        });
    }

    void sign() {
        log("sign:mCurrentState");
        if (UserInfo.getInstance()
                .getLoginState() == 0) {// 未登陆
            mCurrentState = LoginManager.AccountState.NO_LOGIN;
            LoginManager.goLogin(getActivity());
        } else {// 登陆
            onClickLoginout();
        }

    }

    @OnClick(R.id.v2_my_order_middle)
    protected void onClickMyOrder(View v) {
        // The analytics event is logged before the login check, so it is counted even when the
        // user is sent to login.
        ElritixAnalysis.onEvent(getActivity(), "MyOrderALL");
        if (!checkHaveLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), MyOrder_Activity.class);
        // ORDERSTATUS selects the order list tab: 0 all, 1 pending, 2 waiting for payment, 3 to be
        // used, 4 to review.
        intent.putExtra("ORDERSTATUS", 0);
        startActivity(intent);
    }

    @OnClick(R.id.bt_order_pending)
    void clickPending(View v) {
        if (!checkHaveLogin())
            return;
        // Copies the current pending count into its temp slot before the list opens; the other
        // order tabs below do the same with their own counts.
        SharedPUtils.savePendingCntTmp(SharedPUtils.getPendingCnt());
        Intent intent = new Intent(getActivity(), MyOrder_Activity.class);
        intent.putExtra("ORDERSTATUS", 1);
        startActivity(intent);

    }

    @OnClick(R.id.bt_order_waitingfor_pay)
    protected void onClickWaiting(View v) {
        ElritixAnalysis.onEvent(getActivity(), "MyOrderWAITING");
        if (!checkHaveLogin()) {
            return;
        }
        SharedPUtils.saveWatingPayCntTmp(SharedPUtils.getWatingPayCnt());
        Intent intent = new Intent(getActivity(), MyOrder_Activity.class);
        intent.putExtra("ORDERSTATUS", 2);
        startActivity(intent);
    }

    @OnClick(R.id.bt_order_to_be_used)
    void clickToBeUsed(View v) {
        if (!checkHaveLogin()) {
            return;
        }
        SharedPUtils.saveToBeUsedCntTmp(SharedPUtils.getToBeUsedCnt());
        Intent intent = new Intent(getActivity(), MyOrder_Activity.class);
        intent.putExtra("ORDERSTATUS", 3);
        startActivity(intent);
    }

    @OnClick(R.id.v2_my_message)
    protected void onClickMyMessage(View v) {
        ElritixAnalysis.onEvent(getActivity(), "MineMessage");

        if (!checkHaveLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), UserMessageActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.v2_mycertify)
    protected void onClickTicket(View v) {
        ElritixAnalysis.onEvent(getActivity(), "MineTicket");

        if (!checkHaveLogin()) {
            return;
        }

        Intent intent = new Intent(getActivity(), MyCertify_Activity.class);
        startActivity(intent);
    }

    @OnClick(R.id.bt_order_to_review)
    protected void onClickWaitingcomment(View v) {
        if (!checkHaveLogin()) {
            return;
        }
        SharedPUtils.saveWatingCommentCntTmp(SharedPUtils.getWatingCommentCnt());
        Intent intent = new Intent(getActivity(), MyOrder_Activity.class);
        intent.putExtra("ORDERSTATUS", 4);
        startActivity(intent);
    }

    @OnClick(R.id.mine_my_zfcenter)
    protected void onClickZfcenter(View v) {
        // Unlike the points entry below, this web page opens without a login check.
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("title", getResources().getString(R.string.my_zfancenter));
        intent.putExtra("url", "http://m.stayhost.example/activity/zfans/stat/");
        intent.putExtra("NEEDTITLE", true);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.v2_my_point)
    protected void onClickCredit(View v) {
        if (!checkHaveLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("title", getResources().getString(R.string.my_creditcenter));
        intent.putExtra("url", "http://m.stayhost.example/user/point");
        intent.putExtra("NEEDTITLE", true);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.v2_my_collect)
    protected void onClickMyCollect(View v) {
        ElritixAnalysis.onEvent(getActivity(), "MineMyCollect");
        // No login gate here; when logged out, the count shown for this entry comes from the local
        // collection database in showNotLogin.
        Intent intent = new Intent(getActivity(), MyHistory_Activity.class);
        startActivity(intent);
    }

    @OnClick(R.id.v2_my_coupon)
    protected void onClickMyCoupon(View v) {
        ElritixAnalysis.onEvent(getActivity(), "MineMyCoupon");

        if (!checkHaveLogin()) {
            return;
        }

        Intent intent = new Intent(getActivity(), MyCoupons_Activity.class);
        startActivity(intent);
    }

    @OnClick(R.id.v2_mine_advice)
    void clickAdvice(View v) {
        // Feedback handling is passed to AppFeedbackBridgeUtil under the user-center advice key.
        AppFeedbackBridgeUtil.ruleHere("USER_CENTER_ADVICE_FEEDBACK", getActivity());
    }

    @OnClick(R.id.mine_service_call)
    void onClickServiceCall(View v) {
        ElritixAnalysis.onEvent(getActivity(), "MineCAll");
        Intent intent = new Intent(getActivity(), CallCenter_Activity.class);
        startActivity(intent);
    }

    @OnClick(R.id.mine_love_app)
    void onlove_app(View v) {
        // The market URI points at this app's own package; if no app can handle it, startActivity
        // throws ActivityNotFoundException and a toast is shown instead of a crash.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            showToast(R.string.no_market_installed);
        }

    }


    void onClickLoginout() {
        // On OK, this logs out and switches the UI at once through showNotLogin. mCurrentState
        // keeps its old value until refreshData runs again, for example from the onLoginOut
        // callback.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.confirm_quit)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginManager.LoginOut(getActivity());
                        showNotLogin();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // only dismisses the dialog
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onLoginSuccess() {
        log("onLoginSuccess");
        // Admin logins skip the refresh, so mCurrentState stays as it was until the next show or
        // pull-to-refresh; other logins refresh after 100 ms.
        if (!UserInfo.getInstance().isAdmin()) {
            handler.sendEmptyMessageDelayed(REFRESHDATA, 100);
        }
    }

    @Override
    public void onLoginOut() {
        log("onLoginOut");
        // Every logout schedules a refresh 100 ms later, whatever the account type.
        handler.sendEmptyMessageDelayed(REFRESHDATA, 100);

    }

    @Override
    protected boolean refreshEveryReShow() {
        return true;
    }

    @Override
    protected void easyLoad() {
        LogUtil.d(tag, "easyLoad");
        // The first load posts the refresh with no delay, unlike the login, logout and
        // pull-to-refresh paths.
        handler.sendEmptyMessage(REFRESHDATA);
    }

    /**
     * 当用户信息变化的时候更新本界面
     */
    private void refreshData() {
        // Delayed messages can arrive after the fragment is detached; getResources and getActivity
        // would fail then, so the refresh is dropped.
        if (!isAdded())
            return;
        LogUtil.d(tag, "refreshData");
        // State 0 means logged out and 1 means logged in. Any other value leaves both the UI and
        // mCurrentState unchanged and never calls finishRefresh, so the refresh indicator stays
        // up.
        if (UserInfo.getInstance()
                .getLoginState() == 0) {// 未登陆
            mCurrentState = LoginManager.AccountState.NO_LOGIN;
            log("mCurrentState:" + mCurrentState);
            showNotLogin();
        } else if (UserInfo.getInstance().getLoginState() == 1) {// 已登录
            // Admins map to LOGIN_HOMESTAY, which checkHaveLogin does not accept, so gated entries
            // do nothing for them.
            mCurrentState = UserInfo.getInstance().isAdmin() ? LoginManager.AccountState.LOGIN_HOMESTAY :
                    LoginManager.AccountState.LOGIN_CUSTOMER;
            log("mCurrentState:" + mCurrentState);
            showLogined();

        }

    }

    /**
     * 登出后改变界面
     */
    private void showNotLogin() {
        Log.d(tag, "showNotLogin");

        // Resets every logged-in element to its logged-out default; the counters below are set to
        // fixed zeros, except collections.
        mine_my_zfcenter.setVisibility(View.GONE);
        role_switch_view.setVisibility(View.GONE);
        turn_to_host_view.setVisibility(View.VISIBLE);

        layout_login.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_name.setText("");
        img_avatar.setImageDrawable(getResources().getDrawable(R.drawable.lodge_host_default_photo));
        refreshLayout.finishRefresh();
        msg_tip.setVisibility(View.GONE);

        // A null or empty result from the local database shows "0"; for example, 3 stored homes
        // show "3".
        List list = new CollectionDBUtil(getActivity()).queryHomes();
        String collectCn = CollectionUtils.emptyCollection(list) ? "0" : list.size() + "";

        v2_my_collect_cnt.setText(collectCn);
        v2_my_coupon_cnt.setText("0");
        v2_my_point_cnt.setText("0");
        layout_notice.setVisibility(View.GONE);
        layout_tmp.setVisibility(View.GONE);
        tv_roundProgress.setProgress(0);
        tv_roundProgress.setProgressText("0%");
    }

    /**
     * 登陆之后改变界面
     */
    private void showLogined() {
        Log.d(tag, "showLogined");
        role_switch_view.setVisibility(View.GONE);
        // Both host entries stay hidden until showProfile learns whether the user already has a
        // home.
        turn_to_host_view.setVisibility(View.GONE);

        // The profile result is delivered later through showProfile. Until then the counters keep
        // whatever values they last had, since this method does not reset them.
        ProfilePresenter.getInstance().getProfile();

        layout_login.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);
        String nickName = UserInfo.getInstance().getNickName();
        tv_name.setText(nickName);

        ZImageLoader.loadCircyImage(getActivity(), UserInfo.getInstance().getHeadpic(), img_avatar);
        // Ends the pull-to-refresh indicator; showNotLogin does the same, so both known states
        // close it.
        refreshLayout.finishRefresh();
        layout_notice.setVisibility(View.VISIBLE);
        layout_tmp.setVisibility(View.VISIBLE);
    }

    /**
     * 检查是否已经登录
     */
    public boolean checkHaveLogin() {
        // There are three outcomes. LOGIN_CUSTOMER returns true. NO_LOGIN opens the login screen
        // and returns false. LOGIN_HOMESTAY returns false without any redirect.
        if (mCurrentState == LoginManager.AccountState.LOGIN_CUSTOMER) {
            return true;
        } else {
            if (mCurrentState == LoginManager.AccountState.NO_LOGIN) {// 没有登陆
                LoginManager.goLogin(getActivity());

            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed REFRESHDATA so refreshData is not run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @SuppressWarnings("unused")
    private void notifyLogin() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.u_need_login_first)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 转到登陆界面
                        LoginManager.goLogin(getActivity());
                    }
                }).setNegativeButton(R.string.cancel, null).create();
        alertDialog.show();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // updatePresenter is assigned only in afterView, so this relies on afterView having run.
        // ProfilePresenter is a shared instance, so this view is detached by reference.
        updatePresenter.detach();
        ProfilePresenter.getInstance().detach(this);
    }

    @Override
    public void showUpdateInfo(boolean hasNewVersion, AppInfo appInfo) {
        // When there is no new version, only a toast is shown. Otherwise a dialog shows the update
        // remark, OK starts updatePresenter.update, and Cancel just dismisses it.
        if (!hasNewVersion) {
            showToast(R.string.already_lastest);
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.update_app)
                .setMessage(appInfo.getmUpdateRemark())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updatePresenter.update();
                    }
                }).setNegativeButton(R.string.cancel, null);
        alertDialog.show();
    }

    @OnClick(R.id.friend_code_entrance_view)
    void clickFriendCode(View v) {

        ElritixAnalysis.onEvent(getActivity(), "ShareFCPersonalCenter");

        // The invite page opens for any user, logged in or not; only the analytics event above
        // comes before it.
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("title",
                getString(R.string.invite_friend));
        intent.putExtra("url", "http://m.stayhost.example/fcode" +
                "/index?&type=1&os=android");
        startActivity(intent);
    }

    @OnClick(R.id.turn_to_host_view)
    void clickTurnToHost(View v) {
        // Through checkHaveLogin, a logged-out user is sent to login and an admin is ignored, so
        // only customers reach the host welcome screen.
        if (!checkHaveLogin()) {
            return;
        }
        startActivity(new Intent(getActivity(), Welcome2HostActivity.class));
    }

    void log(String log) {
        LogUtil.d(tag, log);
    }

    @Override
    public void showProfile(UserProfile userProfile) {

        // The profile is stored in UserInfo first, because the nickname and avatar below are read
        // back from UserInfo, not from userProfile.
        UserInfo.getInstance().setUserProfile(userProfile);

        // Only the exact string "1" counts as already hosting, which shows the role switch. Any
        // other value, null included, shows the become-a-host entry, and the constant-first equals
        // does not throw on null.
        if ("1".equals(userProfile.getAlready_created_home())) {
            role_switch_view.setVisibility(View.VISIBLE);
            turn_to_host_view.setVisibility(View.GONE);
        } else {
            role_switch_view.setVisibility(View.GONE);
            turn_to_host_view.setVisibility(View.VISIBLE);
        }
        tv_name.setText(UserInfo.getInstance().getNickName());

        ZImageLoader.loadCircyImage(getActivity(), UserInfo.getInstance().getHeadpic(), img_avatar);

        // Completion is a fraction. For example, 0.756 sets the bar to 75.6 while the label reads
        // "75%", because the int cast truncates.
        String percent = (int)(userProfile.getCompletion() * 100) + "%";
        tv_roundProgress.setProgress(userProfile.getCompletion() * 100);
        tv_roundProgress.setProgressText(percent);

        int msgCnt = userProfile.getUnread_message_num();

        // Badge rules: zero or less hides it, 1 to 99 shows the number, and 100 or more shows
        // "99+". msg_tip below applies the same thresholds to a different count, getUnreadmsg.
        if (msgCnt > 0) {
            tv_msg_hint.setVisibility(View.VISIBLE);
            if (msgCnt > 99) {
                tv_msg_hint.setText("99+");
            } else {
                tv_msg_hint.setText(msgCnt + "");
            }
        } else {
            tv_msg_hint.setVisibility(View.GONE);
        }

        v2_my_collect_cnt.setText(userProfile.getCollections() + "");
        String point =
                userProfile.getPointCount();
        // A null or empty point string from the profile is shown as "0".
        v2_my_point_cnt.setText(TextUtils.isEmpty(point) ?
                "0" : point);

        if (userProfile.getUnreadmsg() > 0) {

            int msg = userProfile.getUnreadmsg();
            String msgCount = msg >= 100 ? "99+" : msg + "";
            msg_tip.setText(msgCount);
            msg_tip.setVisibility(View.VISIBLE);
        } else {
            msg_tip.setVisibility(View.GONE);
        }
        v2_my_coupon_cnt.setText(userProfile.getCouponcount() + "");

        if (AppConfig.multilang == 10 || userProfile.getIsZFans() != 1) {
            mine_my_zfcenter.setVisibility(View.GONE);
        } else {
            mine_my_zfcenter.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh only reposts REFRESHDATA 100 ms later; refreshData then ends the
        // indicator through finishRefresh in either known state.
        handler.sendEmptyMessageDelayed(REFRESHDATA, 100);
    }

    @OnClick({R.id.img_avatar, R.id.layout_info_show, R.id.bt_sign_personalinfo})
    void clickSignOrSetting(View v) {
        log("sign:mCurrentState");
        if (UserInfo.getInstance()
                .getLoginState() == 0) {// 未登陆
            mCurrentState = LoginManager.AccountState.NO_LOGIN;
            LoginManager.goLogin(getActivity());
        } else {// 登陆
            startActivity(new Intent(getActivity(), EditUserInfoActivity.class));
        }
    }

    @OnClick(R.id.bt_setting)
    void clickSetting(View v) {
        Intent intent = new Intent(getActivity(), UserSettingActivity.class);
        // A RESULT_OK from the settings screen is handled as a logout request in onActivityResult.
        startActivityForResult(intent, UserSettingActivity.REQUEST_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UserSettingActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Logs out and scrolls back to the top. The page content itself is refreshed by
                // the onLoginOut callback, if LoginManager delivers it to this listener.
                LoginManager.LoginOut(getActivity());
                moveToHead();

            }
        }

    }

    /**
     * 登出后滚动到顶部
     */
    private void moveToHead() {
        // Expanding the app bar brings its offset back to 0, which re-enables pull-to-refresh and
        // clears the collapsed title through the offset listener set in afterView.
        nestedScrollView.scrollTo(0, 0);
        appBarLayout.setExpanded(true);
    }

    @OnClick(R.id.bt_msg_center)
    void clickMsgCenter(View v) {
        // Opens the message center without a login check.
        startActivity(new Intent(getActivity(), MsgCenterActivity.class));
    }

    @Override
    public void apiException(ApiException ex) {
        // API errors from the presenters are passed to ApiExceptionManager.interceptor along with
        // the host activity.
        ApiExceptionManager.interceptor(activity, ex);
    }

}
