/*
 * Builds a scrolling home tab from one GlobalPage. Its hot listings, destinations, promotions,
 * time-limited offer block, featured image and top banner each go to a show method, which hides
 * that section when its list is empty and otherwise refills it. Data comes from a GlobalPresenter
 * created in afterView: easyLoad, login, logout and the retry button ask it for
 * cached-then-network data, and pull-to-refresh asks it for a network-only reload. The presenter
 * calls back showData or showError, and both end the refresh animation. Scrolling fades in a dark
 * background behind the search bar.
 */
package com.elritix.taiwanlodge.mainlist.global;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.elritix.cachebean.globalpage.DestinationEntity;
import com.elritix.cachebean.globalpage.GlobalPage;
import com.elritix.cachebean.globalpage.HotEntity;
import com.elritix.cachebean.globalpage.OffnowEntity;
import com.elritix.cachebean.homepage.DataEntity;
import com.elritix.taiwanlodge.MActivity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.base.BaseAuthActivity;
import com.elritix.taiwanlodge.base.BaseZFragment;
import com.elritix.taiwanlodge.search.SearchMainActivity;
import com.elritix.taiwanlodge.search.SearchMain_Fragment;
import com.elritix.taiwanlodge.temp.CookiePool;
import com.elritix.taiwanlodge.userinfo.LoginManager;
import com.elritix.taiwanlodge.util.Jumper;
import com.elritix.taiwanlodge.util.SystemBarHelper;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.util.ZImageLoader;
import com.elritix.taiwanlodge.widget.convenientbanner.CBViewHolderCreator;
import com.elritix.taiwanlodge.widget.convenientbanner.ConvenientBanner;
import com.elritix.taiwanlodge.widget.convenientbanner.OnItemClickListener;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.api.RefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.listener.OnRefreshListener;
import com.elritix.widget.DotSwitchView;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 环球精选tab
 */
public class GlobalFragment extends BaseZFragment implements GlobalView, LoginManager.OnLoginInterface, LoginManager.OnLoginOutInterface, OnRefreshListener {
    private static final String TAG = GlobalFragment.class.getSimpleName();
    /**
     * Flag key written to CookiePool when the offer block opens search, alongside the generic
     * promotion flag.
     */
    public static final String FROM_GLOBAL_OFFNOW = "FROM_GLOBAL_OFFNOW";
    public static final String PAGE_NAME = "FirstMultiRecommend";

    @ViewInject(R.id.container_search)
    FrameLayout container_search;
    @ViewInject(R.id.scrollView)
    NestedScrollView scrollview;
    @ViewInject(R.id.gifview)
    GifImageView gifview;
    @ViewInject(R.id.error_layout)
    FrameLayout error_layout;

    @ViewInject(R.id.layout_hot)
    LinearLayout layout_hot;
    @ViewInject(R.id.rv_hot)
    RecyclerView rv_hot;

    @ViewInject(R.id.layout_offnow)
    LinearLayout layout_offnow;
    @ViewInject(R.id.layout_boutique)
    LinearLayout layout_boutique;
    @ViewInject(R.id.iv_boutique)
    ImageView iv_boutique;

    @ViewInject(R.id.layout_banner)
    FrameLayout layout_banner;
    @ViewInject(R.id.bannerConvenientBanner)
    ConvenientBanner bannerConvenientBanner;
    @ViewInject(R.id.home_page_banner_view_pager_indicator)
    DotSwitchView home_page_banner_view_pager_indicator;

    @ViewInject(R.id.layout_dest)
    LinearLayout layout_dest;
    @ViewInject(R.id.tv_dest_head)
    TextView tv_dest_head;

    @ViewInject(R.id.layout_naught)
    SmartRefreshLayout layout_naught;
    @ViewInject(R.id.rv_promo)
    RecyclerView rv_promo;


    private GlobalPresenter presenter;
    /**
     * Set by the first showData; after that, showError only shows a toast and keeps the content
     * already shown instead of showing the error layout.
     */
    private boolean isLoaded = false;

    private OffNowController offNowController;
    /**
     * Banner auto-turn interval in milliseconds, used only when there are at least two banner
     * pages.
     */
    private long autoTurningTime = 5 * 1000;
    /**
     * Stops the decoration being added to rv_hot on every showData; RecyclerView sums the offsets
     * of all its decorations, so each extra copy would add another 15dp below every item.
     */
    private boolean isAddDecoration = false;

    private RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Gives each hot item a 15dp bottom gap, converted to pixels for the current screen
            // density.
            outRect.bottom = DeviceUtil.getPixelFromDip(getActivity(), 15);
        }
    };

    @Override
    public View getCreatedView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_global_page, null);
    }

    @Override
    public void afterView() {
        // Views must be injected before initListeners() and the status-bar adjustments touch them.
        ViewUtils.inject(this, fragmentView);

        // The presenter holds this fragment as its view until onDestroyView detaches it.
        presenter = new GlobalPresenter();
        presenter.attachView(this);

        initListeners();

        // With an immersive status bar, the search bar and the GIF view get extra height or
        // padding so they clear the status bar.
        if (isImmersiveStatusBar()) {//沉浸状态栏，重设高度
            SystemBarHelper.setHeightAndPadding(getContext(), container_search);
            SystemBarHelper.setPadding(getContext(), gifview);
        }
    }

    @Override
    protected void easyLoad() {
        // Starts the cache-then-network fetch through the presenter.
        getPresenterData();
    }

    @Override
    public String pageName() {
        return PAGE_NAME;
    }

    @Override
    protected int sensitiveConfig() {
        return BaseAuthActivity.SENSITIVE_LOGIN | BaseAuthActivity.SENSITIVE_LOGOUT;
    }

    private void initListeners() {
        // Pull-to-refresh is routed to onRefresh, which bypasses the cache.
        layout_naught.setOnRefreshListener(this);

        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            int lastColor;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha ramps linearly from 0 at scrollY 50 to 1 at scrollY 250 and is then
                // clamped to that range; for example, scrollY 150 gives 0.5.
                float alpha = (scrollY - 50f) / 200f;
                alpha = alpha > 1 ? 1f : alpha;//上限1
                alpha = alpha > 0 ? alpha : 0f;//底限0

                // Scales alpha to 0..133 and moves it into the alpha byte of black: 0.5 gives 66,
                // which is 0x42000000. At full alpha, 133 * 0x1000000 wraps to the int 0x85000000,
                // which is still alpha 133 over black.
                int color = (int) (133 * alpha) * 0x1000000;

                // Skips redundant background updates while the alpha byte is unchanged. Because
                // lastColor starts at 0, nothing is set until scrollY passes 50.
                if (color == lastColor) return;

                lastColor = color;

                container_search.setBackgroundColor(color);
            }
        });

    }

    /**
     * Recreates the presenter if it is missing and re-attaches this view before fetching, so a
     * load started after detach still gets its callbacks.
     */
    private void getPresenterData() {
        if (presenter == null) {
            presenter = new GlobalPresenter();
        }

        presenter.attachView(this);
        presenter.getData();
    }

    @Override
    public void showData(GlobalPage body) {
        // Marked as loaded before rendering, so a later failed refresh keeps this content on
        // screen.
        isLoaded = true;
        LogUtil.d(TAG, "showData:" + body.toString());

        // All sections are refilled on every delivery, which can happen once for cached data and
        // again for network data that differs from it.
        showHots(body.getHot());
        showDest(body.getDestination());
        showPromo(body.getPromo());
        showOffNow(body.getOffnow());
        showBoutique(body.getBoutiqueRecommend());
        showBanner(body.getBanner());

        error_layout.setVisibility(View.GONE);
        // Ends the pull-to-refresh animation whether this delivery came from a refresh or from a
        // normal load.
        layout_naught.finishRefresh();
    }

    @Override
    public Context getContext() {
        // Returns the host activity; the presenter reads its cache through this context.
        return getActivity();
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(msg, Gravity.CENTER);
        // The error layout covers the page only when nothing has been shown yet.
        if (!isLoaded) {
            error_layout.setVisibility(View.VISIBLE);
        }

        layout_naught.finishRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the running fetch and clears the presenter's reference to this fragment.
        presenter.detach();
    }

    @Override
    public void onLoginSuccess() {
        // Login and logout both rerun the cache-then-network fetch; the null check covers events
        // that arrive before afterView has created the presenter.
        if (presenter != null) {
            presenter.getData();
        }
    }

    @Override
    public void onLoginOut() {
        if (presenter != null) {
            presenter.getData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Network-only reload; the presenter's showData or showError call then ends the refresh
        // animation.
        presenter.forceNet();
    }

    @OnClick(R.id.container_search)
    public void clickSearch(View view) {
        // Switches the main activity to tab index 1 and, if that tab holds a SearchMain_Fragment,
        // opens its keyboard; outside MActivity the click does nothing.
        if (getActivity() instanceof MActivity) {
            ((MActivity) getActivity()).changeTab(1);

            if (((MActivity) getActivity()).getFragmentByTab(1) instanceof SearchMain_Fragment) {
                ((SearchMain_Fragment) ((MActivity) getActivity()).getFragmentByTab(1)).showKeyBroad();
            }
            ElritixAnalysis.zzkIndexAnalysis(getActivity(), "HomeSearch", "search");
        }
    }

    @OnClick(R.id.iv_retry)
    public void retry(View view) {
        if (presenter != null) {
            presenter.getData();
        }
    }

    /**
     * 各国热门目的地
     *
     * @param datas
     */
    private void showDest(List<DestinationEntity> datas) {
        // An empty list hides both the destination row and its heading.
        if (CollectionUtils.emptyCollection(datas)) {
            layout_dest.setVisibility(View.GONE);
            tv_dest_head.setVisibility(View.GONE);
            return;
        }

        layout_dest.setVisibility(View.VISIBLE);
        tv_dest_head.setVisibility(View.VISIBLE);
        int size = datas.size();
        ViewGroup.LayoutParams layoutParams = layout_dest.getLayoutParams();
        if (layoutParams != null) {
            // The row height is recomputed from the screen and the destination count on every
            // delivery.
            int itemHeight = DeviceUtil.getAvgScreenHeight(getContext(), 25, 17, 12, 12, 5, size, 1.153846f);
            layoutParams.height = itemHeight;
            layout_dest.setLayoutParams(layoutParams);
        }

        // Old items are cleared first so that a second delivery does not append duplicates.
        layout_dest.removeAllViews();

        for (int i = 0; i < datas.size(); i++) {
            DestinationEntity entity = datas.get(i);

            View destView = LayoutInflater.from(getActivity()).inflate(R.layout.item_global_dest, null);
            // Each item takes weight 1 at full size, so all destinations share the row width
            // equally, with 5dp margins on each side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            lp.leftMargin = DeviceUtil.getPixelFromDip(getActivity(), 5);
            lp.rightMargin = DeviceUtil.getPixelFromDip(getActivity(), 5);

            TextView tv_dest = (TextView) destView.findViewById(R.id.tv_dest);
            ImageView img_v = (ImageView) destView.findViewById(R.id.img_v);

            tv_dest.setText(entity.getTitle());
            ZImageLoader.loadwithRound(getActivity(), entity.getImage(), img_v);

            // Items without an Android target get no click listener.
            if (entity.getAndroid() != null) {
                destView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Jumper.jump(getActivity(), entity.getAndroid().getTarget(), entity.getAndroid().getBundle());

                        String title = entity.getTitle();
                        // The analytics label falls back to the image string when the title is
                        // empty.
                        title = TextUtils.isEmpty(title) ? entity.getImage() : title;
                        ElritixAnalysis.zzkIndexAnalysis(getActivity(),
                                "HomeDestination", title);
                    }
                });
            }


            layout_dest.addView(destView, lp);
        }

    }

    /**
     * 顶部banner
     *
     * @param datas
     */
    private void showBanner(final List<DataEntity> datas) {
        if (CollectionUtils.emptyCollection(datas)) {
            layout_banner.setVisibility(View.GONE);
            return;
        }

        layout_banner.setVisibility(View.VISIBLE);
        // List.remove(Object) drops only the first null, and it changes the list held in the
        // delivered GlobalPage, which the click handler below also indexes.
        datas.remove(null);

        ViewGroup.LayoutParams layoutParams = layout_banner.getLayoutParams();
        if (layoutParams != null) {
            // Height is 61.33% of the screen width plus the status bar height; a 1080px-wide
            // screen gives 662px plus the status bar.
            int itemHeight = (int) (DeviceUtil.getScreenWidth(getContext()) * 0.6133f) + SystemBarHelper.getStatusBarHeight(getContext());
            layoutParams.height = itemHeight;
            layout_banner.setLayoutParams(layoutParams);
        }

        bannerConvenientBanner.setPages(new CBViewHolderCreator<HomePageBannerHolderView>() {
            @Override
            public HomePageBannerHolderView createHolder() {
                return new HomePageBannerHolderView();
            }
        }, datas, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the same list that was passed to setPages, so it matches the
                // page shown.
                DataEntity entity = datas.get(position);
                if (entity.getAndroid() != null) {
                    Jumper.jump(getActivity(), entity.getAndroid().getTarget(), entity.getAndroid().getBundle());

                    String title = entity.getTitle();
                    title = TextUtils.isEmpty(title) ? entity.getImage() : title;
                    ElritixAnalysis.zzkIndexAnalysis(getActivity(),
                            "HomeTopBanner", title);
                }
            }
        });
        //设置page切换监听
        bannerConvenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator on the selected page.
                home_page_banner_view_pager_indicator.moveWithViewPager(position, 0);
            }

        });


        // Auto-turning is stopped first so that a redelivery restarts it cleanly. It starts again
        // only for two or more pages, and with a single page the dots are hidden.
        bannerConvenientBanner.stopTurning();
        if (datas.size() <= 1) {
            home_page_banner_view_pager_indicator.setVisibility(View.GONE);
        } else {
            home_page_banner_view_pager_indicator.setVisibility(View.VISIBLE);
            home_page_banner_view_pager_indicator.setDotCount(datas.size());
            bannerConvenientBanner.startTurning(autoTurningTime);
        }
    }

    /**
     * 限时优惠
     *
     * @param datas
     */
    private void showOffNow(List<OffnowEntity> datas) {
        if (CollectionUtils.emptyCollection(datas)) {
            layout_offnow.setVisibility(View.GONE);
            return;
        }

        layout_offnow.setVisibility(View.VISIBLE);
        // A new controller is built on the offer layout for each delivery.
        offNowController = new OffNowController(layout_offnow, datas);
        offNowController.setListener(v -> {
            if (getActivity() instanceof MActivity) {
                // Both flags are written before startActivity runs.
                CookiePool.insert("promotion", true);//来自限时优惠
                CookiePool.insert(FROM_GLOBAL_OFFNOW, true);//来自环球index限时优惠

                startActivity(SearchMainActivity.go2SearchMainActivity(getActivity(), true, true, null));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, 0);

                ElritixAnalysis.zzkIndexAnalysis(getActivity(),
                        "HomePreferential", "more");
            }
        });
    }

    /**
     * 热门房源
     *
     * @param datas
     */
    private void showHots(List<HotEntity> datas) {
        // The layout manager is set even when the list is empty.
        rv_hot.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (CollectionUtils.emptyCollection(datas)) {
            layout_hot.setVisibility(View.GONE);
            return;
        }

        layout_hot.setVisibility(View.VISIBLE);
        rv_hot.setAdapter(new HotAdapter(datas, getActivity()));
        // Nested scrolling is off so the list moves with the outer NestedScrollView instead of
        // scrolling on its own; rv_promo is set up the same way.
        rv_hot.setNestedScrollingEnabled(false);
        if (!isAddDecoration) {
            rv_hot.addItemDecoration(decoration);
            isAddDecoration = true;
        }
    }

    /**
     * 精选限时优惠
     *
     * @param datas
     */
    private void showPromo(List<DataEntity> datas) {
        if (CollectionUtils.emptyCollection(datas)) {
            rv_promo.setVisibility(View.GONE);
            return;
        }

        rv_promo.setVisibility(View.VISIBLE);
        rv_promo.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_promo.setAdapter(new PromoAdapter(getActivity(), datas));
        rv_promo.setNestedScrollingEnabled(false);
    }

    /**
     * tab下方精选推荐
     *
     * @param datas
     */
    private void showBoutique(List<DataEntity> datas) {
        if (CollectionUtils.emptyCollection(datas)) {
            layout_boutique.setVisibility(View.GONE);
            return;
        }

        layout_boutique.setVisibility(View.VISIBLE);
        // Only the first entry is shown, and any further entries are ignored.
        final DataEntity entity = datas.get(0);
        ZImageLoader.loadwithRound(getActivity(), entity.getImage(), iv_boutique, 2);
        iv_boutique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an Android target, the tap does nothing.
                if (entity.getAndroid() == null) return;
                Jumper.jump(getActivity(), entity.getAndroid().getTarget(), entity.getAndroid().getBundle());
            }
        });

    }
}
