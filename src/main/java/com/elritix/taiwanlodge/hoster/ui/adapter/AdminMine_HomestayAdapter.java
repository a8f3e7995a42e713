/*
 * Drives a RecyclerView of the host's homestays. Position 0 is a header that opens
 * Welcome2HostActivity, and each stay fills one row that opens ShowLodgeInfoActivity with its uid.
 * The last position is a FOOTER row. Because of the header, every data position is read from the
 * list at position - 1. getItemViewType picks the row kind, and getDataHolder builds the holders
 * for those kinds.
 */
package com.elritix.taiwanlodge.hoster.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.adapter.BaseRecyAdapter;
import com.elritix.taiwanlodge.hoster.ui.createlodge.Welcome2HostActivity;
import com.elritix.taiwanlodge.hoster.ui.editlodge.ShowLodgeInfoActivity;
import com.elritix.taiwanlodge.util.ZImageLoader;

import java.util.List;

public class AdminMine_HomestayAdapter extends BaseRecyAdapter<SimpleHomeStay> {

	private Context context;

	protected static final int HEADER = 0;

	public AdminMine_HomestayAdapter(Context context, List list) {
		super(context, list);
		this.context = context;
		// Passes true to the base adapter's setNoMore before any binding happens.
		setNoMore(true);
	}

	@Override
	protected void onDataViewHolder(RecyclerView.ViewHolder holder, final int position) {

		if (holder instanceof HeaderHolder) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The header row always starts the host onboarding screen, whatever the data.
					context.startActivity(new Intent(context, Welcome2HostActivity.class));
				}
			});
		}
		if (holder instanceof ViewHolder) {
			// position 0 is the header, so data items are shifted by one
			ViewHolder dataHolder = (ViewHolder) holder;
			dataHolder.setData(list.get(position - 1));
			dataHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The stay is looked up again at click time, using the position the listener
					// captured when the row was bound.
					SimpleHomeStay stay = list.get(position - 1);
					context.startActivity(ShowLodgeInfoActivity.go2ShowLodgeInfoActivity(context, stay.getHomestay_uid()));
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// One header at position 0, then the data rows, then one extra row at list.size() + 1.
		// With 3 stays the count is 5: data at 1 to 3, the footer at 4.
		return list.size() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return HEADER;
		} else if (position == list.size() + 1) {
			return FOOTER;
		} else {
			// Data rows use type 2. Any type other than HEADER that reaches getDataHolder gets a
			// data ViewHolder.
			return 2;
		}
	}

	@Override
	protected RecyclerView.ViewHolder getDataHolder(ViewGroup parent, int viewType) {
		if (viewType == HEADER) {
			// The view is inflated with no parent, so it has no layout params of its own. The
			// params are set by hand to full width and wrapped height.
			View view = View.inflate(context, R.layout.item_adminmine_homestay_header, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new HeaderHolder(view);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.item_adminmine_homestay, parent, false);
			return new ViewHolder(view);
		}

	}

	private static class ViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		TextView tv_homestayname;
		TextView tv_notice;
		TextView tv_rank;
		ImageView img_homestay;
		ImageView iv_legal_hint;

		public ViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			tv_homestayname = (TextView) itemView.findViewById(R.id.tv_homestayname);
			tv_notice = (TextView) itemView.findViewById(R.id.tv_notice);
			tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
			img_homestay = (ImageView) itemView.findViewById(R.id.img_homestay);
			iv_legal_hint = (ImageView) itemView.findViewById(R.id.iv_legal_hint);

		}

		public void setData(SimpleHomeStay stay) {
			tv_notice.setText(stay.getHome_status_str());
			// Only statuses "0", "1", "5" and "6" set a colour. For any other status, a recycled
			// holder keeps whatever colour it last showed.
			if ("0".equals(stay.getHome_status())) {
				tv_notice.setTextColor(Color.parseColor("#209c9e"));
			} else if ("1".equals(stay.getHome_status())) {
				tv_notice.setTextColor(Color.parseColor("#aaaaaa"));
			} else if ("5".equals(stay.getHome_status())) {
				tv_notice.setTextColor(Color.parseColor("#ffa337"));
			} else if ("6".equals(stay.getHome_status())) {
				tv_notice.setTextColor(Color.parseColor("#f35758"));
			}

			tv_rank.setText(stay.getRank_str());
			ZImageLoader.loadSpecial(img_homestay.getContext(), stay.getImage(), img_homestay);
			tv_homestayname.setText(stay.getHomestay_name());
			// The hint icon shows only for license "0". License "2" and every other value hide it.
			if ("2".equals(stay.getLicense())) {
				iv_legal_hint.setVisibility(View.GONE);
			} else if ("0".equals(stay.getLicense())) {
				iv_legal_hint.setVisibility(View.VISIBLE);
			} else {
				iv_legal_hint.setVisibility(View.GONE);
			}
		}
	}

	private static class HeaderHolder extends RecyclerView.ViewHolder {

		public HeaderHolder(View itemView) {
			super(itemView);
		}
	}

}
