package com.app.gangup.interfaces;

import android.view.View;

/**
 * A tap on a row of a RecyclerView.
 */
public interface OnRecyclerItemClickListener {
    void onRecyclerItemClick(View view, int position);
}
