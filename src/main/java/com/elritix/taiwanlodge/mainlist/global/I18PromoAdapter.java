/*
 * RecyclerView adapter that shows each DataEntity as a title and an image from the
 * i18_global_promo layout. Tapping an item opens the entity's Android target through Jumper and
 * logs the tap under "HomeActivity".
 */
package com.elritix.taiwanlodge.mainlist.global;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritix.cachebean.homepage.DataEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.util.Jumper;
import com.elritix.taiwanlodge.util.ZImageLoader;

import java.util.List;

public class I18PromoAdapter extends RecyclerView.Adapter {
  
    Context context;
    List<DataEntity> list;
 
    public I18PromoAdapter(Context context, List<DataEntity> list) {
        this.context = context;
        this.list = list;
    }
 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view is inflated with no parent, so the layout's own root parameters are dropped.
        // Width match-parent and height wrap-content are therefore set here by hand.
        View root = LayoutInflater.from(context).inflate(R.layout.i18_global_promo, null, true);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(root);
    }
 
    /**
     * position comes from getItemCount, so it always falls inside the list; the list must not be
     * null.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((Holder) viewHolder).setData(list.get(position));
    }
 
    public int getItemCount() {
        return list.size();
    }
 
    static class Holder extends RecyclerView.ViewHolder {
        private TextView tv;
        private ImageView img;
 
        public Holder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img_v);
            tv = (TextView) itemView.findViewById(R.id.tv_title);
        }
 
        public void setData(DataEntity entity) {
            tv.setText(entity.getTitle());
            ZImageLoader.load(itemView.getContext(), entity.getImage(), img);
            // The listener is set again on every bind and captures the current entity, so a
            // recycled holder opens the item it now shows and not an earlier one.
            itemView.setOnClickListener(v -> {
                Jumper.jump(itemView.getContext(), entity.getAndroid().getTarget(), entity.getAndroid().getBundle());
                String title = entity.getTitle();
                // An empty title makes the analytics label fall back to the image value, so every
                // tap still gets a non-empty label when an image is set.
                if (TextUtils.isEmpty(title)) {
                    title = entity.getImage();
                }
                ElritixAnalysis.zzkIndexAnalysis(itemView.getContext(), "HomeActivity", title);
            });
 
        }
    }
}
