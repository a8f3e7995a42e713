package com.elritix.taiwanlodge.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.elritix.cachebean.globalpage.GlobalPage;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.common.CommonRestService;

import rx.Subscription;

/** Shown after an order is paid: a thank-you line and recommendations (OrderSuccessRecommendAdapter). */
public class OrderSuccessActivity extends BaseZActivity {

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
        subscription = CommonRestService.API_Factory.create().getGlobalPage()
                .compose(new ZzkRequestTransformer<>())
                .subscribe(new ZzkSubscriber<GlobalPage>() {
                    @Override
                    public void onApiException(ApiException e) {
                        showToast(e.getUserMsg());
                    }

                    @Override
                    public void onThrow(Throwable e) {
                        showToast(R.string.network_error);
                    }

                    @Override
                    public void onNext(GlobalPage page) {
                        recyclerView.setAdapter(new OrderSuccessRecommendAdapter(OrderSuccessActivity.this,
                                page.getBoutiqueRecommend()));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public String pageName() {
        return "OrderSuccess";
    }
}
