/*
 * Adapts a list of RecommendEntity items into a RecyclerView with two row layouts. getItemViewType
 * maps each entity's type string to a view-type constant. onCreateViewHolder then inflates either
 * the banner layout or the shared lodge layout for that type. onBindViewHolder fills the matching
 * holder and makes the whole row a tap target that passes the entity's Android target and bundle
 * to Jumper.jump. The context and list are kept as given, so every count and bind reads the
 * current list contents.
 */
package com.elritix.taiwanlodge.order;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.elritix.business.util.CollectionUtils;
import com.elritix.cachebean.mine.order.RecommendEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.util.Jumper;
import com.elritix.taiwanlodge.util.ZImageLoader;

import java.util.List;

public class OrderOverButWaitAdapter extends RecyclerView.Adapter {
    /**
     * View-type ids. SERVICE and NEARBY_LODGE share one layout and holder, but their distinct
     * values keep their recycled views in separate RecyclerView pools.
     */
    private static final int BANNER = 1;
    private static final int SERVICE = 3;
    private static final int NEARBY_LODGE = 2;
    private Context context;
    private List<RecommendEntity> data;

    public OrderOverButWaitAdapter(Context context, List<RecommendEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the three constants reach this switch, because getItemViewType returns -1 only for
        // an empty list, where getItemCount reports zero rows.
        switch (viewType) {
            case BANNER:
                View bannerView = LayoutInflater.from(context).inflate(R.layout.banner_order_recommend, parent, false);
                return new BannerHolder(bannerView);
            case NEARBY_LODGE:
            case SERVICE:
                View lodgeView = LayoutInflater.from(context).inflate(R.layout.lodge_order_recommend, parent, false);
                return new LodgeHolder(lodgeView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entity is captured as final for the click lambda, so getAndroid() is read only when
        // the row is tapped, not at bind time.
        final RecommendEntity entity = data.get(position);
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).setData(entity);
            ((BannerHolder) holder).view.setOnClickListener(view -> Jumper.jump(context, entity.getAndroid().getTarget(), entity.getAndroid().getBundle()));
        } else if (holder instanceof LodgeHolder) {
            ((LodgeHolder) holder).setData(entity);
            ((LodgeHolder) holder).view.setOnClickListener(view -> Jumper.jump(context, entity.getAndroid().getTarget(), entity.getAndroid().getBundle()));
        }
    }

    @Override
    public int getItemCount() {
        // When CollectionUtils reports the list empty there are no rows; otherwise there is one
        // row per entity.
        return CollectionUtils.emptyCollection(data) ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default of -1 is returned only when the list is empty.
        int viewType = -1;
        if (CollectionUtils.emptyCollection(data)) {
            return viewType;
        }
        // getType() must not be null, since a switch on a null String throws NullPointerException.
        // "webview" and "service" have their own view types; any other type shows as a nearby
        // lodge, as LodgeHolder labels it.
        switch (data.get(position).getType()) {
            case "webview":
                viewType = BANNER;
                break;
            case "service":
                viewType = SERVICE;
                break;
            case "nearbyhome":
            default:
                viewType = NEARBY_LODGE;
                break;
        }
        return viewType;
    }

    /**
     * Holder for service and nearby-lodge rows, showing an image, a type badge, a title and a
     * price; it caches its views once at creation.
     */
    public static class LodgeHolder extends RecyclerView.ViewHolder {
        ImageView img_v;
        RoundTextView tv_type;
        TextView tv_desc;
        TextView tv_price;
        View view;
        Context mContext;

        public LodgeHolder(View view) {
            super(view);
            this.view = view;
            mContext = this.view.getContext();
            img_v = (ImageView) this.view.findViewById(R.id.img_v);
            tv_type = (RoundTextView) this.view.findViewById(R.id.tv_type);
            tv_desc = (TextView) this.view.findViewById(R.id.tv_desc);
            tv_price = (TextView) this.view.findViewById(R.id.tv_price);
        }

        /**
         * Binds every field on each call, because a recycled holder may still show a previous
         * row's values.
         */
        public void setData(RecommendEntity entity) {
            ZImageLoader.loadSpecial(mContext, entity.getImage(), img_v);
            tv_desc.setText(entity.getTitle());
            // The price shows as the currency symbol followed by the price, for example "$" and
            // "1200" give "$1200". An empty price clears the text so a recycled row does not keep
            // an old price.
            if (!TextUtils.isEmpty(entity.getPrice())) {
                tv_price.setText(entity.getCurrency_sym() + entity.getPrice());
            } else {
                tv_price.setText("");
            }
            // Both row types get the same badge colors, and only the badge text below differs
            // between them.
            tv_type.getDelegate().setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.hot_tv_service_bg));
            tv_type.setTextColor(ContextCompat.getColor(view.getContext(), R.color.hot_tv_service_txt));
            // Any type other than "service" is labelled as a nearby lodge, which matches the
            // default branch in getItemViewType.
            if ("service".equals(entity.getType())) {
                tv_type.setText(R.string.recommend_service);
            } else {
                tv_type.setText(R.string.near_lodge);
            }
        }
    }

    /**
     * Holder for "webview" rows, showing only an image and a title.
     */
    public static class BannerHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        View view;
        Context mContext;

        public BannerHolder(View view) {
            super(view);
            this.view = view;
            mContext = view.getContext();
            iv_pic = (ImageView) this.view.findViewById(R.id.iv_pic);
            tv_title = (TextView) this.view.findViewById(R.id.tv_title);
        }

        public void setData(RecommendEntity entity) {
            ZImageLoader.loadSpecial(mContext, entity.getImage(), iv_pic);
            tv_title.setText(entity.getTitle());
        }
    }
}
