/*
 * Lists the host's payout accounts under a header that opens HostPayAccountAddActivity. When
 * isCanSel is true, the header's default-account label and each row's checkbox are shown. The
 * selection lives on each AdminPayAccount's checked flag. initCheckStatus seeds it in the
 * constructor from is_selected, a checkbox tap keeps exactly one account checked, and getSelectId
 * reads it back. Tapping a row opens HostPayAccountDetailActivity in "TYPE_EDIT" mode. Position 0
 * is the header and the last position is the footer, so account data is read at position - 1.
 */
package com.elritix.taiwanlodge.hoster.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritix.business.util.CollectionUtils;
import com.elritix.cachebean.admin.mine.AdminPayAccount;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.adapter.BaseRecyAdapter;
import com.elritix.taiwanlodge.hoster.ui.activity.HostPayAccountAddActivity;
import com.elritix.taiwanlodge.hoster.ui.activity.HostPayAccountDetailActivity;

import java.util.List;

public class HostRemittanceWayAdapter extends BaseRecyAdapter<AdminPayAccount> {
	private Context context;

	protected static final int HEADER = 0;

	/**
	 * Fixed at construction, this decides whether the rows can be selected at all.
	 */
	private boolean isCanSel = false;

	public HostRemittanceWayAdapter(Context context, List list,boolean isCanSel) {
		super(context, list);
		this.context = context;
		this.isCanSel = isCanSel;

		// This changes the checked flag on the caller's own account objects. Only accounts whose
		// is_selected is "1" start out checked.
		initCheckStatus();
		setNoMore(true);
	}

	public String getSelectId() {
		if (CollectionUtils.emptyCollection(list)) {
			return "";
		}
		// Returns "" when the list is empty or nothing is checked. If several accounts were seeded
		// as selected, the first in list order wins.
		String id = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked()) {
				id = list.get(i).getTransfer_id();
				break;
			}
		}
		return id;
	}

	private void initCheckStatus() {
		if (CollectionUtils.emptyCollection(list)) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setChecked("1".equals(list.get(i).getIs_selected()));
		}
	}

	private void initAllCheckStatusFalse() {
		if (CollectionUtils.emptyCollection(list)) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setChecked(false);
		}
	}

	@Override
	protected void onDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof HeaderHolder) {
			HeaderHolder headerHolder = (HeaderHolder) holder;

			headerHolder.tv_select_default_pay.setVisibility((isCanSel ?  View.VISIBLE :  View.GONE));

			headerHolder.layout_add_pay_account_header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					context.startActivity(new Intent(context, HostPayAccountAddActivity.class));
				}
			});
		}
		if (holder instanceof ViewHolder) {
			// position 0 is the header, so data items are shifted by one
			ViewHolder dataHolder = (ViewHolder) holder;
			// This must come before setData, because setData reads the flag to decide whether the
			// checkbox is visible.
			dataHolder.setShowCheckBox(isCanSel);
			dataHolder.setData(list.get(position - 1), position);
			dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AdminPayAccount account = list.get(position - 1);
					context.startActivity(HostPayAccountDetailActivity.go2PayAccountDetailActivity(context, account.getType(), account.getDest_id(), account.getTransfer_id(), "TYPE_EDIT"));
				}
			});

			dataHolder.cb_pay_account.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// single selection: clear all, then check the tapped account
					initAllCheckStatusFalse();
					list.get(position - 1).setChecked(true);
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// One header, the accounts, and one footer: 3 accounts give 5 positions, with the footer
		// at 4.
		return list.size() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return HEADER;
		} else if (position == list.size() + 1) {
			return FOOTER;
		} else {
			return 2;
		}
	}

	@Override
	protected RecyclerView.ViewHolder getDataHolder(ViewGroup parent, int viewType) {
		if (viewType == HEADER) {
			// Inflated without a parent, so the layout params are assigned here to full width and
			// wrapped height.
			View view = View.inflate(context, R.layout.host_add_pay_account_header, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new HeaderHolder(view);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.host_add_pay_account_item, parent, false);
			return new ViewHolder(view);
		}

	}

	private static class HeaderHolder extends RecyclerView.ViewHolder {
		TextView tv_select_default_pay;
		LinearLayout layout_add_pay_account_header;

		public HeaderHolder(View itemView) {
			super(itemView);

			layout_add_pay_account_header = (LinearLayout) itemView.findViewById(R.id.layout_add_pay_account_header);
			tv_select_default_pay = (TextView) itemView.findViewById(R.id.tv_select_default_pay);
		}
	}

	private static class ViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		TextView tv_no;
		TextView tv_pay_account_no;
		TextView tv_pay_type;
		CheckBox cb_pay_account;
		Context mContext;

		public ViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			mContext = itemView.getContext();
			tv_no = (TextView) this.itemView.findViewById(R.id.tv_no);
			cb_pay_account = (CheckBox) this.itemView.findViewById(R.id.cb_pay_account);
			tv_pay_type = (TextView) this.itemView.findViewById(R.id.tv_pay_type);
			tv_pay_account_no = (TextView) this.itemView.findViewById(R.id.tv_pay_account_no);
		}

		private boolean isShowCheckBox = false;

		public void setShowCheckBox(boolean isShow) {
			isShowCheckBox = isShow;
		}

		public void setData(AdminPayAccount account, int position) {
			if (account == null) {
				return;
			}

			// The adapter position is used as the label number, so numbering starts at 1. The
			// second account, at position 2, shows the prefix followed by "2".
			tv_no.setText(mContext.getString(R.string.pay_method_start) + position);
			// Only types "1" and "3" set a label. For any other type, a recycled holder keeps its
			// previous text.
			if ("1".equals(account.getType())) {
				tv_pay_type.setText(R.string.bank_card_label);
			} else if ("3".equals(account.getType())) {
				tv_pay_type.setText(R.string.alipay_label);
			}
			tv_pay_account_no.setText(account.getAccount());
			// The checkbox is driven only by the account's flag. Its click handler in the adapter
			// updates that flag and refreshes the rows, which brings the change back here.
			cb_pay_account.setChecked(account.isChecked());
			cb_pay_account.setVisibility((isShowCheckBox ? View.VISIBLE : View.GONE));
		}
	}
}
