/*
 * Lets ConversationListPresenter hand a loaded conversation list or a failure to the screen and
 * ask it for a Context.
 */
package com.elritix.taiwanlodge.message;

import android.content.Context;

import com.elritix.cachebean.message.model.Conversation;

import java.util.List;

/** The screen ConversationListPresenter shows conversations on. */
public interface ConversationView {

    void showConversationList(List<Conversation> list);

    void showError(Throwable t);

    Context getContext();
}
