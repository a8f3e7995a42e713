/*
 * Shows DataEntity recommendations in a RecyclerView, using one layout for every row. Each bind
 * fills the image and title, then sets a tap listener. The listener logs an analytics event, jumps
 * to the entity's Android target with its bundle, and closes the hosting OrderSuccessActivity. The
 * list is kept by reference and read on each count and bind.
 */
package com.elritix.taiwanlodge.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritix.business.util.CollectionUtils;
import com.elritix.cachebean.homepage.DataEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.util.Jumper;
import com.elritix.taiwanlodge.util.ZImageLoader;

import java.util.List;

/**
 * Function: 订单提交成功推荐页面适配器
 */
public class OrderSuccessRecommendAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DataEntity> data;

    public OrderSuccessRecommendAdapter(Context context, List<DataEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows use the same layout, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.order_success_recommend_item_layout, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entity is captured as final so the click lambda reads its target and bundle at tap
        // time.
        final DataEntity entity = data.get(position);
        if (holder instanceof RecommendViewHolder) {
            ((RecommendViewHolder) holder).bindData(entity);
            ((RecommendViewHolder) holder).itemView.setOnClickListener(view -> {
                // The event is logged on every tap, before the jump starts the next screen.
                ElritixAnalysis.onEvent(context, "OrderFinishBanner");
                Jumper.jump(context, entity.getAndroid().getTarget(), entity.getAndroid().getBundle());
                // The current screen is finished only when the adapter was built with an
                // OrderSuccessActivity; with any other context the current screen stays open.
                if (context instanceof OrderSuccessActivity) {
                    ((OrderSuccessActivity) context).finish();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // When CollectionUtils reports the list empty there are no rows; otherwise there is one
        // row per entity.
        return CollectionUtils.emptyCollection(data) ? 0 : data.size();
    }

    private static class RecommendViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_pic;
        private TextView tv_title;
        private Context mContext;
        /**
         * Holds the same view that was passed to super, and onBindViewHolder uses it as the tap
         * target.
         */
        View itemView;
        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mContext = itemView.getContext();
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        /**
         * Loads the image and sets the title on every bind, replacing whatever a recycled holder
         * showed before.
         */
        public void bindData(DataEntity entity) {
            ZImageLoader.loadSpecial(mContext, entity.getImage(), iv_pic);
            tv_title.setText(entity.getTitle());
        }
    }
}
