/*
 * Turns Certification items into item_certification rows. getDataHolder inflates a row and wraps
 * it in CertifiHolder, and onDataViewHolder hands the item at pos to that holder's setData.
 * setData fills in the text and image and wires three taps: map navigation to the item's location,
 * a phone call to its utelnum, and opening the order's web page in BaseWebViewActivity.
 */
package com.elritix.taiwanlodge.order.certification;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritix.business.util.SystemUtil;
import com.elritix.cachebean.homestay.order.certification.Certification;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.webview.BaseWebViewActivity;
import com.elritix.taiwanlodge.base.adapter.BaseRecyAdapter;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.ZImageLoader;

import java.util.List;

public class CertificationListAdapter extends BaseRecyAdapter<Certification> {

    public CertificationListAdapter(Context context, List<Certification> list) {
        super(context, list);
    }

    @Override
    protected void onDataViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Only CertifiHolder rows are bound here; any other holder type the base adapter creates
        // gets no data from this method.
        if (holder instanceof CertifiHolder) {
            ((CertifiHolder) holder).setData(list.get(pos));
        }
    }

    @Override
    protected RecyclerView.ViewHolder getDataHolder(ViewGroup parent, int viewType) {
        // Passing false lets the parent supply layout params while RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_certification, parent, false);
        return new CertifiHolder(view);
    }

    /**
     * Finds each row's views once in the constructor so that setData only assigns values.
     */
    static class CertifiHolder extends RecyclerView.ViewHolder {

        TextView  tv_checkinfo;
        TextView  guest_number;
        TextView  tv_price;
        TextView  tv_homestay_add;
        TextView  tv_contact;
        ImageView img_homestay;
        TextView  tv_uname;
        TextView  guest_name;
        TextView  tv_navig;

        /**
         * Taken from the row view; it is used for image loading, navigation, calls and starting
         * the web page activity.
         */
        private Context mContext;

        public CertifiHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            tv_checkinfo = (TextView) itemView.findViewById(R.id.tv_checkinfo);
            guest_number = (TextView) itemView.findViewById(R.id.guest_number);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_homestay_add = (TextView) itemView.findViewById(R.id.tv_homestay_add);
            tv_contact = (TextView) itemView.findViewById(R.id.tv_contact);
            img_homestay = (ImageView) itemView.findViewById(R.id.img_homestay);
            tv_uname = (TextView) itemView.findViewById(R.id.tv_uname);
            guest_name = (TextView) itemView.findViewById(R.id.guest_name);
            tv_navig = (TextView) itemView.findViewById(R.id.tv_navig);
        }

        public void setData(Certification certification) {
            tv_checkinfo.setText(certification.getCheckinfo());
            // The text gets a space and the yuan string from resources, so a total of 1200 shows
            // as "1200 " followed by that text.
            tv_price.setText(certification.getTotal_price() + " " + tv_contact.getResources().getString(R.string.yuan));
            guest_name.setText(certification.getGuest_name());
            tv_uname.setText(certification.getUname());
            tv_homestay_add.setText(certification.getAddress());
            ZImageLoader.load(mContext, certification.getHomestay_img(), img_homestay);
            // Listeners are set again on every bind, so a recycled row acts on its current item
            // rather than the one it showed before.
            tv_navig.setOnClickListener((v) -> {
                //导航
                SystemUtil.navigation(mContext, certification.getLocation().getLat(), certification.getLocation().getLon(), certification.getUname());
            });
            tv_contact.setOnClickListener(v -> {
                //call
                SystemUtil.callPhone(mContext, certification.getUtelnum());
            });
            // The URL is built at bind time from the current user id and this item's order id, and
            // the row's click listener reuses it.
            String url = String.format("https://site.lodging.example/user/%d/orderview/%s?os=mobile", UserInfo.getInstance().getUserId(), certification.getOrder_id());
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, BaseWebViewActivity.class);
                // The web page activity receives the my_certify text as the "title" extra and the
                // order page address as the "url" extra.
                intent.putExtra("title", mContext.getResources().getString(R.string.my_certify));
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            });
        }
    }
}
