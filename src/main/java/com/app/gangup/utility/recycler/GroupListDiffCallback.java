/*
 * Tells DiffUtil how an old and a new list of groups differ, so the group list can rebind only the
 * rows that changed. DiffUtil first reads both sizes, then pairs rows with areItemsTheSame, then
 * calls areContentsTheSame only on the paired rows to decide whether a row needs a rebind. A null
 * list counts as empty, so DiffUtil never asks for an item of it.
 */
package com.app.gangup.utility.recycler;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.app.gangup.models.facebook.Groups;

import java.util.List;

/**
 * Holds references to the two lists, not copies: neither list should change while
 * DiffUtil.calculateDiff runs, or positions would point at other items.
 */
public class GroupListDiffCallback extends DiffUtil.Callback {

    private List<Groups.DataBean> mOldList;
    private List<Groups.DataBean> mNewList;

    public GroupListDiffCallback(List<Groups.DataBean> oldList, List<Groups.DataBean> newList) {
        this.mOldList = oldList;
        this.mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as 0 items, so DiffUtil never passes a position of it to the get
        // calls in the methods below.
        return mOldList == null ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null ? 0 : mNewList.size();
    }

    /**
     * Pairs rows by id alone, so a group that was renamed still counts as the same row and moves
     * rather than being removed and added.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Groups are the same when their Graph ids match.
        return TextUtils.equals(mOldList.get(oldItemPosition).getId(), mNewList.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Groups.DataBean oldGroup = mOldList.get(oldItemPosition);
        Groups.DataBean newGroup = mNewList.get(newItemPosition);

        // Compares what a row shows: name, privacy, description and cover.
        String oldCover = oldGroup.getCover() == null ? null : oldGroup.getCover().getSource();
        // A group with no cover and a group whose cover has a null source both give null here, so
        // the two compare equal.
        String newCover = newGroup.getCover() == null ? null : newGroup.getCover().getSource();
        // TextUtils.equals counts two nulls as equal and a null and a value as different, so a
        // group that gains a description or a cover source gets a rebind.
        return TextUtils.equals(oldGroup.getName(), newGroup.getName()) &&
               TextUtils.equals(oldGroup.getPrivacy(), newGroup.getPrivacy()) &&
               TextUtils.equals(oldGroup.getDescription(), newGroup.getDescription()) &&
               TextUtils.equals(oldCover, newCover);
    }
}
