/*
 * Lists groups in a RecyclerView, binding each group's name, cover image, lowercased privacy with
 * an open or closed badge, and a description or a fallback text. swapItems diffs the old list
 * against the new one with GroupListDiffCallback, rewrites the shared list, and dispatches only
 * the changed positions. Row taps are forwarded to the listener given at construction, with the
 * holder's position at the time of the tap.
 */
package com.app.gangup.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.app.ImageUtils;
import com.app.gangup.interfaces.OnRecyclerItemClickListener;
import com.app.gangup.models.facebook.Groups;
import com.app.gangup.utility.recycler.GroupListDiffCallback;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GroupsListAdapter extends RecyclerView.Adapter<GroupsListAdapter.ViewHolder> {

    private Context context;
    private List<Groups.DataBean> dataList;
    private OnRecyclerItemClickListener listener;

    public GroupsListAdapter(Context context, List<Groups.DataBean> dataList, OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = onRecyclerItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView group_image;
        private TextView group_name;
        private TextView tv_group_privacy;
        private TextView tv_group_desc;


        public ViewHolder(View itemView) {
            super(itemView);
            group_image = (SimpleDraweeView) itemView.findViewById(R.id.group_image);
            group_name = (TextView) itemView.findViewById(R.id.group_name);
            tv_group_privacy = (TextView) itemView.findViewById(R.id.tv_group_privacy);
            tv_group_desc = (TextView) itemView.findViewById(R.id.tv_group_desc);
        }
    }

    /**
     * Replaces the list in place, so the list passed to the constructor is changed too. groups
     * must not be the same object as dataList, or clear() would empty it before addAll.
     */
    public void swapItems(List<Groups.DataBean> groups) {

        // The diff is computed before clear(), because the callback holds this very list object,
        // which is rewritten next.
        final GroupListDiffCallback diffCallback = new GroupListDiffCallback(this.dataList, groups);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        this.dataList.clear();
        this.dataList.addAll(groups);
        // Sends fine-grained insert, remove and change notifications once the list already holds
        // the new contents.
        diffResult.dispatchUpdatesTo(this);

    }


    @Override
    public GroupsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View rowView = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_home_tab_groups, parent, false).getRoot();
        return new GroupsListAdapter.ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final GroupsListAdapter.ViewHolder holder, int position) {
        Groups.DataBean dataBean = dataList.get(holder.getAdapterPosition());
        holder.group_name.setText(dataBean.getName());

        // A null cover passes "" to ImageUtils.setImage.
        ImageUtils.setImage(dataBean.getCover() == null ? "" : dataBean.getCover().getSource(), holder.group_image);

        // getPrivacy() must be non-null. It is shown lowercased, and the badge test ignores case:
        // "OPEN" shows "open" with btn_open, while any other value, e.g. "CLOSED", gets
        // btn_closed.
        holder.tv_group_privacy.setText(dataBean.getPrivacy().toLowerCase());

        // A null or empty description shows the no_description string.
        if (TextUtils.isEmpty(dataBean.getDescription()) || dataBean.getDescription().equals("")) {
            holder.tv_group_desc.setText(context.getString(R.string.no_description));
        } else {
            holder.tv_group_desc.setText(dataBean.getDescription());
        }


        if (dataBean.getPrivacy().equalsIgnoreCase("open")) {
            holder.tv_group_privacy.setBackgroundResource(R.drawable.btn_open);
        } else {
            holder.tv_group_privacy.setBackgroundResource(R.drawable.btn_closed);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so moves after binding report the right row;
                // it can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                if (listener != null) {
                    listener.onRecyclerItemClick(view, holder.getAdapterPosition());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }
}
