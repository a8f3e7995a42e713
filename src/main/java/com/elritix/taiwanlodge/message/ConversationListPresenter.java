/*
 * Loads the signed-in user's conversations from the local database and the network, pushes them to
 * a ConversationView, and reloads from the database whenever a MessageNotice arrives on
 * MessageBus. attachView must run first, because it stores the view, builds the ConversationUtil
 * that loadDB reads through, and opens the bus subscription. detach clears the view and ends both
 * subscriptions. Every callback checks the view for null, so results that arrive after detach are
 * dropped.
 */
package com.elritix.taiwanlodge.message;

import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.message.db.ConversationUtil;
import com.elritix.cachebean.message.model.Conversation;
import com.elritix.cachebean.message.model.MessageBus;
import com.elritix.cachebean.message.model.MessageNotice;
import com.elritix.taiwanlodge.base.BasePresenter;
import com.elritix.taiwanlodge.userinfo.UserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class ConversationListPresenter implements BasePresenter<ConversationView>{
	
	private static final String TAG = ConversationListPresenter.class.getSimpleName();
	
	private ConversationView conversationView;
	
	
	private ConversationUtil util;
	
	
	/**
	 * Lives for as long as the presenter is attached, and detach cancels it so bus notices stop
	 * reaching notifyConversationChange.
	 */
	private Subscription busSubscription;
	
	private Subscription messageSubscription;
	
	private List<Conversation> list = new ArrayList<>();

	@Override
	public void attachView(ConversationView view) {
		conversationView = view;
		util = new ConversationUtil(view.getContext());
		
		busSubscription = MessageBus.getDefault()
		.toObserverable(MessageNotice.class)
		.subscribe(new Action1<MessageNotice>() {
			
			@Override
			public void call(MessageNotice t) {
				LogUtil.d("MessageBus:call",t.toString());
				notifyConversationChange(t);
			}
		});
	}

	@Override
	public void detach() {
		conversationView = null;
		if(busSubscription != null && !busSubscription.isUnsubscribed()){
			busSubscription.unsubscribe();
		}
		if(messageSubscription != null && !messageSubscription.isUnsubscribed()){
			messageSubscription.unsubscribe();
		}
		
	}
	

	
	/**
	 * Shorthand for getMessage(false), used when a network load is not forced.
	 */
	public void getMessage(){
		getMessage(false);
	}
	
	
	
	
	public void getMessage(boolean forcenet){
		// concat shows the stored list only after the network load (when one is due) has ended,
		// so a forced load shows fresh data. It calls conversationView.getContext(), so
		// attachView must come first.
		messageSubscription = Observable.concat(
				loadDB(),
				MessageModel.getNetMessage(conversationView.getContext(),forcenet))
				.filter(t->t != null)
				.subscribe(new Subscriber<List<Conversation>>() {

					@Override
					public void onCompleted() {
						LogUtil.d("getMessage-onCompleted");
						if (conversationView != null) {
							conversationView.showConversationList(list);
						}
					}

					@Override
					public void onError(Throwable t) {
						LogUtil.d("getMessage-onError", t.toString());
						if (conversationView != null) {
							// The database's list, if it answered, still shows when the network fails.
							conversationView.showConversationList(list);
							conversationView.showError(t);
						}
					}

					@Override
					public void onNext(List<Conversation> t) {
						LogUtil.d("getMessage-onNext", t.toString());
						// Each emission replaces the field rather than merging into it. When the
						// database and then the network both emit, only the second list reaches
						// the view in onCompleted or onError.
						list = t;
					}
				});
	}
	
	/**
	 * Resolves the current user id first, then reads every stored conversation for that id. It
	 * relies on the util that attachView sets.
	 */
	private Observable<List<Conversation>> loadDB(){
		return UserInfo.getObservableUid()
		.flatMap(userid -> util
				.getConversationAll(userid)
				.doOnNext(t->LogUtil.d("loadDB", t.toString())));
	}

	public void notifyConversationChange(MessageNotice msg) {
		LogUtil.d("NotifyConversationChange", msg.toString());
		// Each notice starts a new subscription that is not kept in a field and that pushes the
		// database list straight to the view, bypassing the list field. Errors here are only
		// logged.
		loadDB().subscribe(l -> {
			if (conversationView != null) {
				LogUtil.d("NotifyConversationChange", l.toString());
				conversationView.showConversationList(l);
			}
		}, e -> {
			LogUtil.e(TAG, e.getMessage());
		});
	}
}
