package com.app.gangup.utility.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager of the app's event and group lists.
 */
public class GangUpLinearLayoutManager extends LinearLayoutManager {

    public GangUpLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
