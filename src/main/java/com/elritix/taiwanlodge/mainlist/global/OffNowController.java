/*
 * Drives a ViewPager of OffnowEntity discount pages with one extra page after the last one, and
 * keeps the price, name and destination views outside the pager in step with the page nearest the
 * centre. These views fade out as a swipe reaches its midpoint and fade back in as it passes.
 * Releasing a drag onto the extra page sends true through slideSubscriber. After a 300 ms quiet
 * period this calls RightSlideListener.up, while the pager moves back to the last real page after
 * 200 ms. The constructor injects the views and then calls setup.
 */
package com.elritix.taiwanlodge.mainlist.global;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.globalpage.OffnowEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.util.Jumper;
import com.elritix.taiwanlodge.util.ZImageLoader;
import com.elritix.widget.PriceView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class OffNowController {

    private static final String TAG = OffNowController.class.getSimpleName();
    private Context context;
    private ViewGroup root;
    @ViewInject(R.id.vp_offnow)
    ViewPager vp_offnow;
    /**
     * setup shows entry 0 at once, so the list must hold at least one entry.
     */
    private List<OffnowEntity> offnowList;

    @ViewInject(R.id.tv_disc_bigprice)
    PriceView tv_disc_bigprice;
    @ViewInject(R.id.tv_disc_smallprice)
    PriceView tv_disc_smallprice;

    @ViewInject(R.id.tv_disc_uname)
    TextView tv_disc_uname;

    @ViewInject(R.id.tv_disc_dot)
    TextView tv_disc_dot;
    @ViewInject(R.id.tv_disc_dest)
    TextView tv_disc_dest;

    /**
     * The left page index from the last onPageScrolled call. The listener receives this value when
     * the throttled event fires, not the value from when it was triggered.
     */
    private int currentPosition;
    private RightSlideListener listener;
    /**
     * True while the pager sits on the last real page with more than half of the extra page in
     * view.
     */
    private boolean jumpFlag = false;
    private OffNowPagerAdapter adapter;

    public OffNowController(ViewGroup v, List<OffnowEntity> offnowList) {
        root = v;
        context = root.getContext();
        this.offnowList = offnowList;
        ViewUtils.inject(this, root);
        setup();
    }

    public void setup() {
        // This must run before any scroll, because scroll2LastPage pushes through slideSubscriber.
        observeIt();
        adapter = new OffNowPagerAdapter(root.getContext(), offnowList);
        adapter.setWishExtra(true);
        vp_offnow.setAdapter(adapter);
        vp_offnow.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With 3 entries, position 2 and offset 0.6 give true. Position 1 and offset 0.9
                // give false, because that drag is between real pages.
                jumpFlag = position>=(offnowList.size() - 1) && positionOffset > 0.5;
                currentPosition = position;
                showAlphaStatus(position, positionOffset);
                // Stops parent containers from taking over the horizontal drag while the pages
                // move.
                vp_offnow.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.d(TAG, "onPageSelected:" + position);
                // Landing on the extra page (index size) sends false, which the filter in
                // observeIt drops, so the pager only moves back and the listener is not called.
                // showDetail then limits the index to the last entry.
                if (position >= offnowList.size()) {
                    scroll2LastPage(false);
                }
                LogUtil.d(TAG, "onPageSelected:" + position);
                showDetail( position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtil.d(TAG, "onPageScrollStateChanged:" + currentPosition + "--" + state+"---"+jumpFlag);
                // 在点击启用的情况下,刚好拖动到(最后一页+1)页面状态松开
                if (jumpFlag && state == ViewPager.SCROLL_STATE_SETTLING) {
                    scroll2LastPage(true);
                }
            }
        });
        vp_offnow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        showDetail( 0);
    }

    /**
     * Filled synchronously when observeIt subscribes, because Observable.create runs its
     * OnSubscribe at subscribe time. Until then it stays null, and scroll2LastPage only moves the
     * pager back.
     */
    Subscriber slideSubscriber;

    /**
     * throttleWithTimeout emits a value only after 300 ms with no newer one, so several settles in
     * a row produce one call to up. It runs on RxJava's computation scheduler, so up is called off
     * the main thread.
     */
    private void observeIt() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                slideSubscriber = subscriber;
            }
        }).filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                return aBoolean;
            }
        })
                .throttleWithTimeout(300, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (listener != null)
                            listener.up(currentPosition);
                    }
                });
    }

    private void scroll2LastPage(boolean need2goMore) {
        if (slideSubscriber != null)
            slideSubscriber.onNext(need2goMore);
        // After 200 ms the pager returns to index size-1, so the extra page is only ever shown for
        // a moment.
        vp_offnow.postDelayed(new Runnable() {
            @Override
            public void run() {
                vp_offnow.setCurrentItem(offnowList.size() - 1);
            }
        }, 200);
    }

    private void showAlphaStatus(int current, float positionOffset) {
        // An offset of 0 gives alpha 1, 0.5 gives 0, and 0.75 gives 0.5. The text is hidden at the
        // midpoint, where showDetail switches to the next entry.
        float alphaPercent = Math.abs(positionOffset - 0.5f) * 2;
        setTxtAlpha(alphaPercent, tv_disc_bigprice, tv_disc_smallprice, tv_disc_uname, tv_disc_dot, tv_disc_dest);
        // This rounds to the nearest page. For example, current 2 with offset 0.7 shows page 3,
        // and with offset 0.3 it shows page 2.
        showDetail(current + (int)(positionOffset + 0.5f));
    }

    private void showDetail(int position) {
        // Only the extra page's index equals size. It is mapped to the last entry so the outside
        // views keep showing real data.
        if (position == offnowList.size()) {
            position -= 1;
        }
        OffnowEntity offnowEntity = offnowList.get(position);
        tv_disc_bigprice.setText(offnowEntity.getHome().getPromo().getBigprice());
        tv_disc_bigprice.setTxtLeft(offnowEntity.getHome().getCurrency_sym());

        tv_disc_smallprice.setTxtLeft(offnowEntity.getHome().getCurrency_sym());
        tv_disc_smallprice.setText(offnowEntity.getHome().getPromo().getSmallprice());
        tv_disc_smallprice.setTxtRight(context.getResources().getString(R.string.price_qi));

        tv_disc_uname.setText(offnowEntity.getHome().getTitle());
        tv_disc_dest.setText(offnowEntity.getHome().getDestDesc());
    }

    private void setTxtAlpha(float alpha, TextView... tvs) {
        for (TextView tv : tvs) {
            tv.setAlpha(alpha);
        }
    }

    public void setListener(RightSlideListener listener) {
        this.listener = listener;
    }

    public interface RightSlideListener {
        void up(int position);
    }

    /**
     * Pager adapter for the discount pages. With wishExtra set, it adds one page after the data
     * that uses the right-side layout.
     */
    public static class OffNowPagerAdapter extends PagerAdapter {

        private List<OffnowEntity> list;
        private Context context;
        private boolean wishExtra = false;

        public OffNowPagerAdapter(Context context, List<OffnowEntity> list) {
            this.context = context;
            this.list = list;
        }

        public void setWishExtra(boolean yes) {
            wishExtra = yes;
        }

        public int getCount() {
            // With 3 entries and wishExtra set, this returns 4, and index 3 is the extra page.
            return wishExtra ? (list.size() + 1) : list.size();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View item;
            if (wishExtra && position == list.size()) {// 需要有最后一页,并且满足此位置
                item = LayoutInflater.from(context).inflate(R.layout.item_offnow_rightside, null);
                container.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return item;
            }

            item = LayoutInflater.from(context).inflate(R.layout.item_offnow_content, null);
            TextView tv = (TextView) item.findViewById(R.id.tv_disc);
            ImageView img = (ImageView) item.findViewById(R.id.img_v);
            TextView tvDate = (TextView) item.findViewById(R.id.tv_disc_date);
            OffnowEntity offnowEntity = list.get(position);

            // Shows the promo's start and end joined by a hyphen.
            tvDate.setText(offnowEntity.getHome().getPromo().getStart() + "-" + offnowEntity.getHome().getPromo().getEnd());

            String discount = offnowEntity.getHome().getPromo().getName();// 折扣
            SpannableString ss = new SpannableString(discount + context.getString(R.string.disc_hui));
            // The bold span stops two characters before the end of the combined text, so the last
            // two characters stay in normal weight. The split point therefore depends on the
            // length of disc_hui.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length()-2, 0);// 设置此段文字为粗体
            tv.setText(ss);

            ZImageLoader.load(context, offnowEntity.getHome().getImage(), img);
            // 设置点击监听事件
            item.setOnClickListener(v -> {
                Jumper.jump(context, offnowEntity.getAndroid().getTarget(), offnowEntity.getAndroid().getBundle());
                // The analytics label uses the entity's own title, falling back to its image, not
                // the home fields shown on the page.
                String title = offnowEntity.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = offnowEntity.getImage();
                }
                ElritixAnalysis.zzkIndexAnalysis(context, "HomePreferential", title);
            });
            container.addView(item);
            return item;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so it is matched by identity.
            return view == object;
        }

    }
}
