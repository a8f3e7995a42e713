/*
 * Binds StayBean history rows into a recycled row layout: the name, the view time in the device's
 * date format and the picture, with a tap opening HomestayDetailNew_Activity by uid and name. That
 * screen stores the lodge in history again when it opens.
 */
package com.elritix.taiwanlodge.search.adapter;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritix.cachebean.homestay.StayBean;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.room.HomestayDetailNew_Activity;
import com.elritix.taiwanlodge.util.BaseTAdapter;
import com.elritix.taiwanlodge.util.ZImageLoader;

import java.util.List;

/** Browsing-history rows: the lodge's picture, name and when it was viewed; a tap opens the lodge. */
public class HaveSeenAdapter extends BaseTAdapter<StayBean> {
    /**
     * Kept apart from the base class to inflate rows, format dates, load images and start the
     * detail screen.
     */
    private final Activity activity;

    public HaveSeenAdapter(Activity activity, List<StayBean> list) {
        super(activity, list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only a null convertView is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_lodge_row, parent, false);
        }
        // list comes from BaseTAdapter and holds the items passed to the constructor.
        StayBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.tv_sub)).setText(
                DateFormat.getDateFormat(activity).format(bean.getTime()));
        ZImageLoader.loadSpecial(activity, bean.getImage(), (ImageView) convertView.findViewById(R.id.img_v));
        // The listener is set on every bind, so a recycled row always opens the bean it now shows.
        convertView.setOnClickListener(v -> activity.startActivity(
                HomestayDetailNew_Activity.HomeStayNewIntent(activity, bean.getUid(), bean.getName())));
        return convertView;
    }
}
