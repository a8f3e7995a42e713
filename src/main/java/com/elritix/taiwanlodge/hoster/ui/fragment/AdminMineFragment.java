/*
 * Builds the host's personal page: a collapsing header with avatar, name and a verification mark,
 * a banner carousel, and a list of the host's homestays. afterView binds the views, creates the
 * presenter and wires the scroll, collapse and role-switch listeners. easyLoad then starts three
 * independent loads. The banner and profile are fetched directly over Retrofit, and the homestay
 * list through AdminHomesPresenter, which answers via showHomes or showError. The profile response
 * is written into the UserInfo singleton and read back from there by showProfile and by the
 * collapse listener. Pull-to-refresh repeats all three loads, and onDetach releases the presenter
 * and both subscriptions.
 */
package com.elritix.taiwanlodge.hoster.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.CollectionUtils;
import com.elritix.business.util.DeviceUtil;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.cachebean.admin.mine.AdminPageBanner;
import com.elritix.cachebean.admin.mine.AdminProfile;
import com.elritix.cachebean.homepage.DataEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.admin.AdminUser;
import com.elritix.taiwanlodge.base.BaseZFragment;
import com.elritix.taiwanlodge.config.LanguageUtil;
import com.elritix.taiwanlodge.hoster.presenter.AdminHomesPresenter;
import com.elritix.taiwanlodge.hoster.ui.activity.AdminSettingActivity;
import com.elritix.taiwanlodge.hoster.ui.adapter.AdminMine_HomestayAdapter;
import com.elritix.taiwanlodge.hoster.view.AdminHomesView;
import com.elritix.taiwanlodge.mainlist.global.HomePageBannerHolderView;
import com.elritix.taiwanlodge.mine.EditUserInfoActivity;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.hoster.AdminRestService;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.Jumper;
import com.elritix.taiwanlodge.util.RxUtil;
import com.elritix.taiwanlodge.util.SystemBarHelper;
import com.elritix.taiwanlodge.util.ZImageLoader;
import com.elritix.taiwanlodge.widget.CircleImageView;
import com.elritix.taiwanlodge.widget.UserRoleChangeView;
import com.elritix.taiwanlodge.widget.convenientbanner.CBViewHolderCreator;
import com.elritix.taiwanlodge.widget.convenientbanner.ConvenientBanner;
import com.elritix.taiwanlodge.widget.convenientbanner.OnItemClickListener;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.api.RefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.listener.OnRefreshListener;
import com.elritix.widget.DotSwitchView;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Implements AdminHomesView so the presenter can deliver results to showHomes and showError, and
 * OnRefreshListener so the SmartRefreshLayout pull gesture calls onRefresh.
 */
public class AdminMineFragment extends BaseZFragment implements AdminHomesView, OnRefreshListener {
    private static final String TAG = AdminMineFragment.class.getSimpleName();

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private AdminHomesPresenter presenter;
    private AdminMine_HomestayAdapter mAdapter;

    @ViewInject(R.id.img_avatar)
    CircleImageView img_avatar;
    @ViewInject(R.id.img_v)
    ImageView img_v;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_nickName)
    TextView tv_nickName;

    @ViewInject(R.id.toolbar_line)
    View toolbar_line;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @ViewInject(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @ViewInject(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorLayout;
    @ViewInject(R.id.iv_admin_setting)
    ImageView iv_admin_setting;
    @ViewInject(R.id.role_switch_view)
    UserRoleChangeView role_switch_view;
    @ViewInject(R.id.adminBanner_indicator)
    DotSwitchView adminBanner_indicator;
    @ViewInject(R.id.layout_admin_setting)
    LinearLayout layout_admin_setting;
    @ViewInject(R.id.layout_admin_banner)
    FrameLayout layout_admin_banner;
    @ViewInject(R.id.adminBanner)
    ConvenientBanner adminBanner;
    private Subscription profileSubscription;
    private Subscription bannerSubscription;
    /**
     * Passed to adminBanner.startTurning as the auto-turn interval, but only when there is more
     * than one banner.
     */
    private long autoTurningTime = 5000;


    @Override
    public void afterView() {
        // Binds every @ViewInject field and @OnClick method to fragmentView; every later line here
        // uses those fields, so the binding must come first.
        ViewUtils.inject(this, fragmentView);
        if (isImmersiveStatusBar()) {
            SystemBarHelper.setHeightAndPadding(getContext(), toolbar);
        }
        // The presenter is null until this line, and getAdminHomeList and onRefresh both call it.
        presenter = new AdminHomesPresenter();
        presenter.attachView(this);
        refreshLayout.setOnRefreshListener(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Converts 10 dp to pixels for the current screen. Only top, left and right are
                // set, so each item gets a gap above it and at its sides, but no gap below the
                // last one.
                int margin = DeviceUtil.getPixelFromDip(getActivity(), 10);
                outRect.top = margin;
                outRect.left = margin;
                outRect.right = margin;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops and the item at position 1 is the first fully visible one,
                // item 0 is only partly on screen. The app bar is then expanded again so the
                // header reappears as the list nears its top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 1) {
                    appBarLayout.setExpanded(true);
                }
            }
        });

        // Registration of the offset listener is deferred with post to a later pass of the UI
        // thread.
        appBarLayout.post(() -> appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Records which header style is currently applied, so views change only when the
            // offset crosses the full-collapse point and not on every offset callback.
            private boolean isDark = false;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is enabled only while the header is fully expanded (offset 0),
                // so a downward drag first expands the header before it can trigger a refresh.
                refreshLayout.setEnabled(verticalOffset == 0);
                // Example: with a total scroll range of 300, an offset of -300 switches to the
                // collapsed style: divider shown, nickname in the toolbar, black settings icon.
                // Returning to -299 restores the light style and clears the toolbar nickname.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() && !isDark) {
                    toolbar_line.setVisibility(View.VISIBLE);
                    tv_nickName.setText(UserInfo.getInstance().getNickName());
                    iv_admin_setting.setImageDrawable(getResources().getDrawable(R.drawable.personalcenter_icon_setting_black));
                    isDark = true;
                } else if (Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange() && isDark) {
                    toolbar_line.setVisibility(View.GONE);
                    iv_admin_setting.setImageDrawable(getResources().getDrawable(R.drawable.b_personalcenter_btn_setting));

                    tv_nickName.setText("");
                    isDark = false;
                }
            }
        }));
        // A successful role change restarts the whole app through LanguageUtil.restartApp, rather
        // than refreshing this fragment.
        role_switch_view.setRoleSwitchListener(new UserRoleChangeView.RoleSwitchListener() {
            @Override
            public void success() {
                LanguageUtil.restartApp(getActivity());
            }
        });
    }

    @OnClick({R.id.iv_admin_setting})
    void clickSetting(View view) {
        getActivity().startActivity(new Intent(getActivity(), AdminSettingActivity.class));
    }

    @Nullable
    @Override
    public View getCreatedView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_adminmine, container, false);
    }


    @Override
    protected void easyLoad() {
        getAdminPageBanner();
        getAdminProfile();
        getAdminHomeList();
    }

    private void getAdminHomeList() {
        LogUtil.d(TAG, "getAdminHomeList");
        presenter.request(UserInfo.getInstance().getUserId());

    }

    private void getAdminProfile() {

        // The admin uid observable is flatMapped into the profile request, so no profile call is
        // made until a uid is emitted. A failure in either step reaches onError and is shown as a
        // toast with the exception message.
        profileSubscription = AdminUser.getAdminUid().flatMap(uid -> DomainRetrofit.getPhpV2()
                .create(AdminRestService.class)
                .getAdminProfile(uid))
                .compose(new ZzkRequestTransformer<>())
                .subscribe(new Subscriber<AdminProfile>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(AdminProfile adminProfile) {
                        // Avatar and nickname are stored in UserInfo before showProfile runs,
                        // because showProfile and the collapse listener read them from there
                        // rather than from adminProfile.
                        UserInfo.getInstance().setHeadpic(adminProfile.getAvatar());
                        UserInfo.getInstance().setNickName(adminProfile.getNickname());
                        // Only a verify value of exactly 1 shows the verification mark; any other
                        // value hides it.
                        img_v.setVisibility(adminProfile.getVerify() == 1 ? View.VISIBLE : View.GONE);
                        showProfile();
                    }
                });
    }

    private void showProfile() {
        String nickName = UserInfo.getInstance().getNickName();
        ZImageLoader.loadCircyImage(getContext(), UserInfo.getInstance().getHeadpic(), img_avatar);
        tv_name.setText(nickName);
        // The collapsing toolbar's own title is cleared, so the name appears only through tv_name
        // and through tv_nickName once the header is collapsed.
        collapsingToolbarLayout.setTitle("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching the presenter and closing the profile and banner subscriptions keeps late
        // responses from touching views of a detached fragment.
        if (presenter != null) presenter.detach();
        RxUtil.closeSubscription(profileSubscription);
        RxUtil.closeSubscription(bannerSubscription);

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Uses forceRefresh instead of request for the homestay list, then re-fetches the banner
        // and profile. The refresh indicator is stopped only by showHomes or showError, so it
        // tracks the list request alone.
        presenter.forceRefresh(UserInfo.getInstance().getUserId());
        getAdminPageBanner();
        getAdminProfile();
    }

    @Override
    public void showHomes(List<SimpleHomeStay> stays) {
        // The first result creates the adapter with that list. Later calls pass no new list to the
        // adapter and only ask it to redraw its current data.
        if (mAdapter == null) {
            mAdapter = new AdminMine_HomestayAdapter(getActivity(), stays);
            recyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Both the success and the error path finish the refresh, so the pull indicator stops
        // whichever way the presenter answers.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showError(Throwable error) {
        showToast(error.getMessage());
        refreshLayout.finishRefresh();
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取管理页横幅信息
     */
    private void getAdminPageBanner() {
        // The subscription is kept so onDetach can close it.
        bannerSubscription = DomainRetrofit.getPhpV2()
                .create(AdminRestService.class)
                .getAdminPageBanner()
                .compose(new ZzkRequestTransformer<>())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ZzkSubscriber<AdminPageBanner>() {
                    @Override
                    public void onApiException(ApiException e) {
                        showToast(e.getUserMsg());
                    }

                    @Override
                    public void onThrow(Throwable e) {
                        showToast(R.string.error1);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(AdminPageBanner adminPageBanner) {
                        showAdminPageBanner(adminPageBanner);
                    }
                });
    }

    private void showAdminPageBanner(AdminPageBanner adminPageBanner) {
        // The banner section is hidden in three cases: a null response, a null or empty banner
        // list, or a list that is empty after a null is removed.
        if (adminPageBanner == null) {
            layout_admin_banner.setVisibility(View.GONE);
            return;
        }
        List<DataEntity> banners = adminPageBanner.getBanner();

        if (CollectionUtils.emptyCollection(banners)) {
            layout_admin_banner.setVisibility(View.GONE);
            return;
        }
        // List.remove(Object) drops only the first null element. For example, [null] becomes empty
        // and the section hides, while [a, null] becomes [a] and shows one page.
        banners.remove(null);
        if (CollectionUtils.emptyCollection(banners)) {
            layout_admin_banner.setVisibility(View.GONE);
            return;
        }

        layout_admin_banner.setVisibility(View.VISIBLE);
        adminBanner.setPages(new CBViewHolderCreator<HomePageBannerHolderView>() {
            @Override
            public HomePageBannerHolderView createHolder() {
                return new HomePageBannerHolderView();
            }
        }, banners, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click position indexes into the same list passed to setPages. Entries
                // without an android target do nothing when tapped.
                DataEntity entity = banners.get(position);
                if (entity.getAndroid() != null) {
                    Jumper.jump(getActivity(), entity.getAndroid().getTarget(), entity.getAndroid().getBundle());
                }
            }
        });
        adminBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator on the selected page; the offset argument is always 0,
                // so the dots jump between positions rather than sliding.
                adminBanner_indicator.moveWithViewPager(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Turning is stopped first so that a refresh, which calls this method again, does not
        // leave an old auto-turn running. Example: three banners give three dots and turning every
        // autoTurningTime; one banner hides the dots and stays still.
        adminBanner.stopTurning();
        if (banners.size() <= 1) {
            adminBanner_indicator.setVisibility(View.GONE);
        } else {
            adminBanner_indicator.setVisibility(View.VISIBLE);
            adminBanner_indicator.setDotCount(banners.size());
            adminBanner.startTurning(autoTurningTime);
        }
    }

    @Override
    public String pageName() {
        return "Admin_Center";
    }

    @Override
    protected boolean refreshEveryReShow() {
        return true;
    }

    /**
     * The avatar, the name and the setting row all open EditUserInfoActivity, while the settings
     * icon alone opens AdminSettingActivity through clickSetting.
     */
    @OnClick({R.id.layout_admin_setting, R.id.img_avatar, R.id.tv_name})
    void clickUserPhoto(View view) {
        startActivity(new Intent(getActivity(), EditUserInfoActivity.class));
    }
}
