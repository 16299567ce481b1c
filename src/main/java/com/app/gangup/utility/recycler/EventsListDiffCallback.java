/*
 * Compares two snapshots of event lists for DiffUtil. Events are paired by id, or by name when
 * neither has an id. Contents are never reported equal, so every paired event is rebound.
 */
package com.app.gangup.utility.recycler;

import android.support.v7.util.DiffUtil;

import com.app.gangup.models.event.MyEvents;

import java.util.ArrayList;

public class EventsListDiffCallback extends DiffUtil.Callback {

    private ArrayList<MyEvents> mOldList;
    private ArrayList<MyEvents> mNewList;
    private String TAG=EventsListDiffCallback.class.getSimpleName();

    public EventsListDiffCallback(ArrayList<MyEvents> oldList, ArrayList<MyEvents> newList) {
        this.mOldList = oldList;
        this.mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty.
        return mOldList == null ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null ? 0 : mNewList.size();
    }

    /**
     * An event with an id never matches one without, so an old id "7" against a new null id gives
     * false even when the names agree.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Match by id when both items have one, by name when neither has one
        return mOldList.get(oldItemPosition).getId()!=null && mNewList.get(newItemPosition).getId() != null ? mOldList.get(oldItemPosition).getId().equals(mNewList.get(newItemPosition).getId()) : mOldList.get(oldItemPosition).getId()==null && mNewList.get(newItemPosition).getId()==null ?
                mOldList.get(oldItemPosition).getName().equals(mNewList.get(newItemPosition).getName()) : false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Returning false makes DiffUtil report a change for each matched pair, so those rows
        // redraw.
        return  false;
    }
}
