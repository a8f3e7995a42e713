/*
 * Binds a list of HotEntity to item_global_hot rows: onCreateViewHolder inflates a row and caches
 * its four views in Holder, and onBindViewHolder fills them from the entry at that position. The
 * list is kept by reference, so its size and contents are read at each bind.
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

import com.elritix.cachebean.globalpage.HotEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.util.Jumper;
import com.elritix.taiwanlodge.util.ZImageLoader;

import java.util.List;

/** Popular lodges of the home page: picture, title, place and price; a tap follows the entry's target. */
public class HotAdapter extends RecyclerView.Adapter<HotAdapter.Holder> {
    private final List<HotEntity> list;
    private final Context context;

    public HotAdapter(List<HotEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_global_hot, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HotEntity entity = list.get(position);
        holder.title.setText(entity.getTitle());
        holder.dest.setText(entity.getDestDesc());
        // No price leaves the field blank; otherwise a missing symbol counts as empty, so symbol
        // "NT$" with price "1200" shows "NT$1200" and a null symbol shows "1200".
        holder.price.setText(TextUtils.isEmpty(entity.getPrice()) ? ""
                : (entity.getCurrency_sym() == null ? "" : entity.getCurrency_sym()) + entity.getPrice());
        ZImageLoader.loadwithRound(context, entity.getImage(), holder.img);
        // Entries without an android target get a null listener, which also clears one left on a
        // reused row.
        holder.itemView.setOnClickListener(entity.getAndroid() == null ? null
                : v -> Jumper.jump(context, entity.getAndroid().getTarget(), entity.getAndroid().getBundle()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once so later binds skip findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView title;
        final TextView dest;
        final TextView price;

        Holder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img_v);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            dest = (TextView) itemView.findViewById(R.id.tv_dest);
            price = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
