/*
 * Compares two snapshots of chat-list entries for DiffUtil. DiffUtil reads the two sizes, pairs
 * rows by id with areItemsTheSame, then calls areContentsTheSame on each pair to decide whether
 * that row must be rebound. Both lists are kept exactly as passed to the constructor.
 */
package com.app.gangup.utility.recycler;

import android.support.v7.util.DiffUtil;

import com.app.gangup.models.chat.ChatList;

import java.util.List;

public class ChatListDiffCallback extends DiffUtil.Callback {

    private List<ChatList.DataBean> mOldList;
    private List<ChatList.DataBean> mNewList;

    public ChatListDiffCallback(List<ChatList.DataBean> oldList, List<ChatList.DataBean> newList) {
        this.mOldList = oldList;
        this.mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so a diff from null reports every new row as inserted.
        return mOldList == null ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null ? 0 : mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Rows are the same entry when their ids are equal, even if their message, time or count
        // changed.
        return mOldList.get(oldItemPosition).getId().equals(mNewList.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ChatList.DataBean mOldDataEntity = mOldList.get(oldItemPosition);
        ChatList.DataBean mNewDataEntity = mNewList.get(newItemPosition);

        // A null message id, time difference or unread count is read as "0", so an old null and a
        // new "0" count as unchanged.
        String oldMessageId=(mOldDataEntity.getMessageid() == null ? "0" : mOldDataEntity.getMessageid());
        String newMessageId=(mNewDataEntity.getMessageid() == null ? "0" : mNewDataEntity.getMessageid());

        String oldTimeDiff=(mOldDataEntity.getTimeDiffer() == null ? "0" : mOldDataEntity.getTimeDiffer());
        String newTimeDiff=(mNewDataEntity.getTimeDiffer() == null ? "0" : mNewDataEntity.getTimeDiffer());

        String oldUnreadCountDiff=(mOldDataEntity.getUnreadCount() == null ? "0" : mOldDataEntity.getUnreadCount());
        String newUnreadCountDiff=(mNewDataEntity.getUnreadCount() == null ? "0" : mNewDataEntity.getUnreadCount());

        // All five fields must be equal; one change, such as an unread count going from "2" to
        // "3", makes the row rebind.
        return oldTimeDiff.equals(newTimeDiff) &&
               oldUnreadCountDiff.equals(newUnreadCountDiff) &&
               mOldDataEntity.getCall_id().equals(mNewDataEntity.getCall_id()) &&
               oldMessageId.equals(newMessageId) &&
               mOldDataEntity.getUrl().equals(mNewDataEntity.getUrl());
    }
}
