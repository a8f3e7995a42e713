package com.elritix.taiwanlodge.admin.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EaseMobHelper;
import com.elritix.business.util.DateUtil;
import com.elritix.cachebean.message.model.Conversation;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.util.ZImageLoader;
import com.elritix.taiwanlodge.widget.BadgeView;
import com.elritix.taiwanlodge.widget.CircleImageView;

import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationHolder> {

	private Context context;
	private List<Conversation> list;

	public ConversationAdapter(Context context, List<Conversation> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public ConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ConversationHolder(LayoutInflater.from(context).inflate(R.layout.msg_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ConversationHolder holder, int position) {
		holder.setData(list.get(position));
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public class ConversationHolder extends RecyclerView.ViewHolder {

		private CircleImageView avatar;
		private TextView title;
		private TextView name;
		private TextView date;
		private View view;

		public ConversationHolder(View view) {
			super(view);
			this.view = view;
			avatar = (CircleImageView) view.findViewById(R.id.avatar);
			title = (TextView) view.findViewById(R.id.title);
			name = (TextView) view.findViewById(R.id.name);
			date = (TextView) view.findViewById(R.id.date);
			badge = new BadgeView(context, avatar);
		}

		private BadgeView badge;

		public void setData(Conversation conversation) {
			title.setText(conversation.getSubject());
			date.setText(DateUtil.getTimeStrFromDateString10(conversation.getTimestamp() + ""));
			name.setText(conversation.getNickname());
			if (conversation.getUnread_count() > 0) {
				badge.setText(conversation.getUnread_count() + "");
				badge.setBadgeBackgroundColor(context.getResources().getColor(R.color.zzk_red));
				badge.setBadgePosition(2);
				badge.show();
			} else {
				badge.setVisibility(View.GONE);
			}
			ZImageLoader.loadCircyImage(avatar.getContext(), conversation.getAvatar(), avatar);
			view.setOnClickListener(v -> {
				EaseMobHelper.letsChat(view.getContext(), "" + conversation.getBranch_uid(),
						"" + conversation.getOther_uid(), conversation.getNickname(), "" + conversation.getOther_uid());
			});
		}

	}

}
