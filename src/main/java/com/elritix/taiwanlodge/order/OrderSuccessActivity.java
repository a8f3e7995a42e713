/*
 * After payment, asks the order service for the recommendations tied to the paid order's id. One
 * answer fills two vertical lists: recommendations by type and picture banners. An API error shows
 * its userMsg and any other failure shows a network error; in both cases the lists stay empty. The
 * request is unsubscribed when the screen is destroyed.
 */
package com.elritix.taiwanlodge.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.elritix.cachebean.mine.order.OrderRecommend;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.retro.order.OrderRestService;

import rx.Subscription;

/**
 * Shown after an order (extra ORDER_ID) is paid: a thank-you line, the recommendations for that
 * order by type (OrderOverButWaitAdapter) and picture banners (OrderSuccessRecommendAdapter).
 */
public class OrderSuccessActivity extends BaseZActivity {

    public static final String ORDER_ID = "order_id";

    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.order_success_title);
        toolbar.setNavigationOnClickListener(v -> finish());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView banners = (RecyclerView) findViewById(R.id.rv_banners);
        banners.setLayoutManager(new LinearLayoutManager(this));
        // The ORDER_ID extra can be null when the caller had no unpaid order. It is passed to
        // getRecommend as it stands.
        subscription = DomainRetrofit.getPhpV2().create(OrderRestService.class)
                .getRecommend(getIntent().getStringExtra(ORDER_ID))
                .compose(new ZzkRequestTransformer<>())
                .subscribe(new ZzkSubscriber<OrderRecommend>() {
                    @Override
                    public void onApiException(ApiException e) {
                        showToast(e.getUserMsg());
                    }

                    @Override
                    public void onThrow(Throwable e) {
                        showToast(R.string.network_error);
                    }

                    @Override
                    public void onNext(OrderRecommend page) {
                        // Both adapters are set only on success, from the same answer.
                        recyclerView.setAdapter(new OrderOverButWaitAdapter(OrderSuccessActivity.this,
                                page.getRecommend()));
                        banners.setAdapter(new OrderSuccessRecommendAdapter(OrderSuccessActivity.this,
                                page.getBanners()));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Set in onCreate. Unsubscribing here drops an answer that arrives after the screen is
        // finished.
        subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public String pageName() {
        return "OrderSuccess";
    }
}
