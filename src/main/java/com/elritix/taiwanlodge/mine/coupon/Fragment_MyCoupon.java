/*
 * Shows one page of the user's coupons as a list of cards, either in the coupon list (show type
 * MYCOUPON) or while picking one for an order (ORDERDETAIL). The arguments read in getData set the
 * coupon type and the show type. requestUrl puts the type and page into the query, dealResp turns
 * the server's JSON into CouponModel objects, and getAdapter wraps them in CouponRecyAdapter. The
 * adapter passes the show type and a selection listener to each CouponHolder, which fills one
 * card. The listener has to be set with setCouponSelectListener before getAdapter runs, because
 * the adapter copies it when it is created.
 */
package com.elritix.taiwanlodge.mine.coupon;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elritix.business.util.DeviceUtil;
import com.elritix.business.util.LogUtil;
import com.elritix.business.utils.ABViewUtil;
import com.elritix.cachebean.mine.coupon.CouponModel;
import com.elritix.cachebean.mine.coupon.CouponModel.CouponSelectListener;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseRecyclewFragment;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.widget.AnimatorUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_MyCoupon extends BaseRecyclewFragment<CouponModel> {

    /**
     * Argument key for the show type; the cards switch on the values MYCOUPON and ORDERDETAIL.
     */
    public static final String SHOW_TYPE = "SHOW_TYPE";
    /**
     * Coupon status sent as the type query parameter; it stays null until getData finds it in the
     * arguments.
     */
    private String type;
    private CouponSelectListener listener;
    private String showType;

    public Fragment_MyCoupon() {
    }

    @Override
    protected void getData() {
        // The base class runs first, then the two arguments are read; without an arguments bundle
        // both fields stay null.
        super.getData();
        Bundle bundle = getArguments();
        if (null == bundle) return;
        type = bundle.getString("TYPE");
        showType = bundle.getString(SHOW_TYPE);
    }


    @Override
    public void afterView() {
        super.afterView();
        // Pull-to-refresh is turned off for this list.
        swipeLayout.setEnabled(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each card gets the same inset on all four sides, so neighboring cards end up two
                // insets apart. With px at 20, the gap between two cards is 40 pixels and the
                // margin at the list edge is 20.
                int px = DeviceUtil.getPixelFromDip(getActivity(), 10);
                outRect.left = px;
                outRect.top = px;
                outRect.right = px;
                outRect.bottom = px;
            }
        });
    }


    @Override
    protected List<CouponModel> dealResp(String result) {
        List<CouponModel> list;
        // Null is returned for an empty body, a body that is not a JSON object, or a status other
        // than 200. In the last case the server's msg is shown as a toast first.
        if (TextUtils.isEmpty(result)) return null;
        JSONObject object = null;
        try {
            object = new JSONObject(result);
            if (object.optInt("status") != 200) {
                showToast(object.optString("msg"));
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // The data field is read as a string and parsed by Gson into a list of CouponModel; when
        // data is missing, optString yields an empty string.
        String data = object.optString("data");
        list = new Gson().fromJson(data, new TypeToken<ArrayList<CouponModel>>() {
        }.getType());
        return list;
    }

    @Override
    protected String requestUrl(int page) {
        // %d formats the user id; the page number goes last.
        String url = String.format("https://api.lodge.example/user/coupon/?&mobile_userid=%d", UserInfo.getInstance().getUserId());
        // For user id 42, type used and page 2, this builds a query ending in
        // mobile_userid=42&type=used&page=2.
        url += "&type=" + type;
        return url + "&page=" + page;
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter(Context context, List<CouponModel> models) {
        // The show type and listener are copied into the adapter here, so later changes to the
        // fragment's fields do not reach an adapter that is already built.
        CouponRecyAdapter adapter = new CouponRecyAdapter(context, models);
        adapter.setShowType(showType);
        adapter.setCouponSelectListener(listener);
        return adapter;
    }

    /**
     * Holds the views of one coupon card; the inflated root view must be a FrameLayout because it
     * is cast to one.
     */
    private static class CouponHolder extends RecyclerView.ViewHolder {

        ImageView coupon_type_tip;
        RelativeLayout coupon_mainLayout;
        TextView coupon_display, coupon_desc;
        TextView coupon_unit, type, coupon_condition, coupon_memo, coupon_btn_bottom;
        CheckBox coupon_arrow;
        FrameLayout cardView, coupon_memolayout;
        TextView endtime;

        /**
         * Read when a card is clicked, not when it is bound, so setting it after setModel still
         * takes effect.
         */
        CouponSelectListener listener;

        public CouponHolder(View itemView) {
            super(itemView);
            cardView = (FrameLayout) itemView;
            coupon_type_tip = (ImageView) itemView.findViewById(R.id.coupon_type_tip);
            coupon_mainLayout = (RelativeLayout) itemView.findViewById(R.id.coupon_mainlayout);
            coupon_display = (TextView) itemView.findViewById(R.id.coupon_display);
            coupon_unit = (TextView) itemView.findViewById(R.id.coupon_unit);
            coupon_desc = (TextView) itemView.findViewById(R.id.coupon_desc);

            type = (TextView) itemView.findViewById(R.id.type);
            endtime = (TextView) itemView.findViewById(R.id.endtime);
            coupon_condition = (TextView) itemView.findViewById(R.id.coupon_condition);
            coupon_arrow = (CheckBox) itemView.findViewById(R.id.coupon_arrow);
            coupon_memolayout = (FrameLayout) itemView.findViewById(R.id.coupon_memolayout);
            coupon_memo = (TextView) itemView.findViewById(R.id.coupon_memo);
            coupon_btn_bottom = (TextView) itemView.findViewById(R.id.coupon_btn_bottom);
        }

        /**
         * Fills the card in a fixed order: texts, memo toggle, a reset of all text colors,
         * show-type handling, the used or expired stamp, type-specific colors and visibility, and
         * last the graying of unavailable coupons. Each later step overrides the earlier ones.
         */
        public void setModel(final Context context, final CouponModel model, String showType) {
            coupon_display.setText(model.getCoupon_display());
            coupon_unit.setText(model.getCoupon_unit());
            coupon_desc.setText(model.getCoupon_desc());
            coupon_condition.setText(model.getCoupon_condition());

            // The end time is passed into the avalibaleday string resource as its format argument.
            endtime.setText(context.getString(R.string.avalibaleday, model.getEndtime()));
            // The expand arrow appears only when there is a memo to show.
            if (TextUtils.isEmpty(model.getCoupon_memo())) {
                coupon_arrow.setVisibility(View.GONE);
            } else {
                coupon_arrow.setVisibility(View.VISIBLE);
            }
            coupon_memo.setText(model.getCoupon_memo());
            type.setText(model.getType());

            // A click hands this card's model to the listener the holder has at click time; with a
            // null listener the click does nothing.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.callback(model);
                    }
                }
            });

            // A recycled card starts with its memo closed.
            coupon_arrow.setOnCheckedChangeListener(null);
            // Removing the old listener first keeps this reset from running the collapse
            // animation. The zero height hides the memo area until the arrow is checked.
            coupon_arrow.setChecked(false);
            coupon_memolayout.getLayoutParams().height = 0;
            coupon_arrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtil.d("memo_height", coupon_memo.getMeasuredHeightAndState()+"--"+coupon_mainLayout.getMeasuredHeight()+"--"+ABViewUtil.getViewMeasuredHeight(coupon_memo));
                    if (isChecked) {
                        // Checking the arrow expands the memo area to the height ABViewUtil
                        // measures for the memo text; unchecking collapses it.
                        AnimatorUtil.layDown(coupon_memolayout, ABViewUtil.getViewMeasuredHeight(coupon_memo));
                    } else {
                        AnimatorUtil.hideup(coupon_memolayout);
                    }
                }
            });

            // Every text view is reset to the main color before the type- and state-specific
            // colors below, so a recycled card does not keep colors from the coupon it showed
            // before.
            setTextColor(ContextCompat.getColor(context, R.color.main_text), coupon_unit, coupon_desc,
                    coupon_btn_bottom,coupon_condition, coupon_display, coupon_memo, type, endtime);
            switch (showType) {
                case "MYCOUPON":
                    // Only the order-detail mode shows the bottom button.
                    coupon_btn_bottom.setVisibility(View.GONE);
                    break;
                case "ORDERDETAIL":
                    coupon_btn_bottom.setVisibility(View.VISIBLE);
                    cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) {
                                listener.callback(model);
                            }
                        }
                    });
                    break;
            }


            //区分是否已使用
            if (!TextUtils.isEmpty(model.getUse_type())) {
                // "used" and "expire" show their stamp. Any other value hides the stamp, and a
                // non-empty one turns the condition red.
                if (model.getUse_type().equals("used")) {
                    coupon_type_tip.setVisibility(View.VISIBLE);
                    coupon_type_tip.setBackgroundResource(R.drawable.coupon_tip_used);
                } else if (model.getUse_type().equals("expire")) {
                    coupon_type_tip.setVisibility(View.VISIBLE);
                    coupon_type_tip.setBackgroundResource(R.drawable.coupon_tip_expire);
                } else {
                    coupon_type_tip.setVisibility(View.GONE);
                    coupon_condition.setTextColor(context.getResources().getColor(R.color.zzk_red));
                }
            } else {
                coupon_type_tip.setVisibility(View.GONE);
            }


            //区分颜色或者是否显示隐藏的文字

            switch (model.getCoupon_type()) {
                // Every listed type hides the description. Types 3 and 4 show the condition; types
                // 1 and 2 hide it. Amounts are red for 1 and 3,
                // blue for 2 and yellow for 4. Other types keep the main color.
                case 1:
                    coupon_condition.setVisibility(View.GONE);
                    coupon_display.setTextColor(context.getResources().getColor(R.color.zzk_red));
                    coupon_unit.setTextColor(context.getResources().getColor(R.color.zzk_red));
                    coupon_desc.setVisibility(View.GONE);
                    break;
                case 2:
                    coupon_condition.setVisibility(View.GONE);
                    coupon_desc.setVisibility(View.GONE);
                    coupon_display.setTextColor(context.getResources().getColor(R.color.blue));
                    coupon_unit.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
                case 3:
                    coupon_condition.setVisibility(View.VISIBLE);
                    coupon_desc.setVisibility(View.GONE);
                    coupon_condition.setText(model.getCoupon_condition());
                    coupon_unit.setTextColor(context.getResources().getColor(R.color.zzk_red));
                    coupon_display.setTextColor(context.getResources().getColor(R.color.zzk_red));
                    break;
                case 4:
                    coupon_condition.setVisibility(View.VISIBLE);
                    coupon_unit.setTextColor(context.getResources().getColor(R.color.yellow));
                    coupon_display.setTextColor(context.getResources().getColor(R.color.yellow));
                    coupon_desc.setVisibility(View.GONE);
                    break;
            }
            // In order-detail mode a coupon whose available value is 0 is grayed out and loses its
            // click listener. This overrides both the type colors and the listeners set above.
            if ("ORDERDETAIL".equals(showType) && model.getAvailable() == 0) {
                setTextColor(ContextCompat.getColor(context, R.color.text_gray), coupon_unit, coupon_desc,
                        coupon_btn_bottom,coupon_condition, coupon_display, coupon_memo, type, endtime);
                cardView.setOnClickListener(null);
            }
        }

        /**
         * Applies one color to any number of text views.
         */
        private void setTextColor(int color, TextView... textViews) {
            for (TextView textView : textViews) {
                textView.setTextColor(color);
            }
        }

        public void setListener(CouponSelectListener listener) {
            this.listener = listener;
        }
    }

    @Override
    protected boolean requestEveytimeShow() {
        return false;
    }

    /**
     * Binds one CouponHolder per model: setModel draws the card, and setListener then gives it the
     * selection listener.
     */
    private class CouponRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        List<CouponModel> list;
        CouponSelectListener listener;
        String showType;

        public CouponRecyAdapter(Context context, List<CouponModel> list) {
            this.context = context;
            this.list = list;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public void setCouponSelectListener(CouponSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_coupon_new, null);
            return new CouponHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CouponModel model = list.get(position);
            CouponHolder couponHolder = (CouponHolder) holder;
            couponHolder.setModel(context, model, showType);
            couponHolder.setListener(listener);
        }

        @Override
        public int getItemCount() {
            // The list given at construction must not be null, since its size is read directly.
            return list.size();
        }
    }

    public void setCouponSelectListener(CouponSelectListener listener) {
        this.listener = listener;
    }
}
