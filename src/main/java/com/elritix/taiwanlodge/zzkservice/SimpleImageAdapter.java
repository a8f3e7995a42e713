/*
 * Binds a list of image URLs into a RecyclerView, one rounded image per item. Every item is tied
 * to the same service id, so tapping any picture starts ServiceItemDetailActivity for that service
 * through go2ServiceDetail.
 */
package com.elritix.taiwanlodge.zzkservice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.util.ZImageLoader;

import java.util.List;

/** A strip of a service's pictures; a tap opens that service. */
public class SimpleImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> images;
    private final String serviceId;

    public SimpleImageAdapter(Context context, List<String> images, String serviceId) {
        this.context = context;
        this.images = images;
        this.serviceId = serviceId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous ViewHolder is enough because onBindViewHolder uses the item layout's root
        // directly as the ImageView. A root of another type would fail that cast.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.special_service_image_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ZImageLoader.loadwithRound(context, images.get(position), (ImageView) holder.itemView);
        holder.itemView.setOnClickListener(v ->
                context.startActivity(ServiceItemDetailActivity.go2ServiceDetail(context, serviceId)));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return images == null ? 0 : images.size();
    }
}
