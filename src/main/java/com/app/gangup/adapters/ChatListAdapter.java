/*
 * Binds the chat tab's match rows and, when a row is tapped, builds and pushes the thread screen
 * for that match. swapItems diffs the old rows against a private copy of the new ones, so
 * RecyclerView updates only the rows that changed. Server text fields such as the unread count and
 * the seconds since the last message are read through parseLong. The click handler works through
 * HomeActivity's pager adapter and shared socket.
 */
package com.app.gangup.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.gangup.R;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.app.AppUtility;
import com.app.gangup.app.ImageUtils;
import com.app.gangup.databinding.ChatListRowBinding;
import com.app.gangup.fragments.ChatThreadFragment;
import com.app.gangup.models.chat.ChatList;
import com.app.gangup.utility.recycler.ChatListDiffCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab's list of matches: picture, "name, age", the event or group of the match, the last
 * message (or "Photo" for a picture) and how long ago it came; unread rows show the last message
 * in the accent colour. Tapping a row opens its ChatThreadFragment on the chat stack.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    private String TAG = ChatListAdapter.class.getSimpleName();

    private Context context;
    /**
     * The constructor keeps the caller's list as given; only swapItems replaces it with the
     * adapter's own copy.
     */
    private List<ChatList.DataBean> chatList;

    public ChatListAdapter(Context context, List<ChatList.DataBean> chatList) {
        this.context = context;
        this.chatList = chatList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ChatListRowBinding binding;

        public ViewHolder(ChatListRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Shows the given rows (null = none). The adapter keeps its own copy, so the caller may change
     * or replace its list afterwards.
     */
    public void swapItems(List<ChatList.DataBean> items) {
        List<ChatList.DataBean> newList = items == null ? new ArrayList<ChatList.DataBean>() : new ArrayList<>(items);
        // The diff is computed against the current list before it is replaced; dispatch comes
        // after the swap, so rebound rows read the new list.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ChatListDiffCallback(this.chatList, newList));
        this.chatList = newList;
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * The number of conversations with unread messages.
     */
    public int getUnreadChatThread() {
        int count = 0;
        if (chatList != null) {
            for (ChatList.DataBean dataBean : chatList) {
                // Counts conversations, not messages: a thread with 3 unread counts once, and a
                // missing or non-numeric count counts as 0.
                if (parseLong(dataBean.getUnreadCount()) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatListRowBinding binding = ChatListRowBinding.inflate(LayoutInflater.from(context), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ChatList.DataBean dataBean = chatList.get(position);
        ChatListRowBinding binding = holder.binding;

        binding.chatuserName.setText(dataBean.getName() + ", " + dataBean.getAge());
        // The event or group name is stored Base64-encoded and is decoded for display, as is a
        // text message below.
        binding.chatuserEvent.setText(AppUtility.decodeStringBase64(dataBean.getCall_name()));
        ImageUtils.setImage(dataBean.getUrl(), binding.chatuserImg);
        // Rows are recycled, so the report button is hidden again on every bind.
        binding.reportBtn.setVisibility(View.GONE);

        // Message type "1" is a picture; both text views are set on each bind because a recycled
        // row may have shown the other kind.
        if ("1".equals(dataBean.getMessage_type())) {
            binding.chatuserLastchat.setVisibility(View.GONE);
            binding.chatuserLastchatimg.setVisibility(View.VISIBLE);
            binding.chatuserLastchatimg.setText(context.getString(R.string.chat_list_photo));
        } else {
            binding.chatuserLastchatimg.setVisibility(View.GONE);
            binding.chatuserLastchat.setVisibility(View.VISIBLE);
            binding.chatuserLastchat.setText(AppUtility.decodeStringBase64(dataBean.getMessage()));
        }
        int textColor = ContextCompat.getColor(context, parseLong(dataBean.getUnreadCount()) > 0 ? R.color.attendee_active : R.color.text_grey);
        binding.chatuserLastchat.setTextColor(textColor);
        binding.chatuserLastchatimg.setTextColor(textColor);

        // The server gives the age of the last message in seconds; for example, "90" sets the
        // reference time to 90 000 ms before now.
        binding.chatuserLastSeen.setReferenceTime(System.currentTimeMillis() - parseLong(dataBean.getTimeDiffer()) * 1000);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The position is read at tap time because rows may have moved since binding;
                // NO_POSITION means the row is being removed.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The row is disabled for 600 ms, so a double tap does not push the same thread
                // twice.
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 600);
                openChatThread(chatList.get(adapterPosition));
            }
        });
    }

    /**
     * Pushes the match's thread on the chat stack and listens for its messages, as HomeActivity
     * does for a chat notification.
     */
    private void openChatThread(ChatList.DataBean dataBean) {
        Log.d(TAG, ">> openChatThread() matchid " + dataBean.getId());
        // The adapter must be created with a HomeActivity as its context for this cast to succeed.
        HomeActivity homeActivity = (HomeActivity) context;
        // The ids are parsed as ints; the signed-in id comes from the "LoginUserId" preference
        // saved at login.
        int userid = Integer.parseInt(AppUtility.getApplicationPreferences(context, "LoginUserId", ""));
        int receiverid = Integer.parseInt(dataBean.getUserid());
        int matchid = Integer.parseInt(dataBean.getId());
        int unreadcount = (int) parseLong(dataBean.getUnreadCount());
        // Saves the same "name, age" label the row shows under the preference "Chat Attendee".
        AppUtility.setApplicationPreferences(context, "Chat Attendee", dataBean.getName() + ", " + dataBean.getAge());

        // The new fragment is kept as the pager adapter's current chatThreadFragment and then
        // pushed on top of the chat stack.
        homeActivity.pagerAdapter.chatThreadFragment = ChatThreadFragment.newInstance(userid, receiverid, matchid, unreadcount,
                dataBean.getName(), dataBean.getAge(), dataBean.getCall_name(), dataBean.getUrl());
        homeActivity.pagerAdapter.addFragmentToChatFragmentsList(homeActivity.pagerAdapter.chatThreadFragment);
        // Attaches the thread's onNewMessage to the shared socket's "message" event before
        // tabClick(true) is called on HomeActivity.
        HomeActivity.getSocket().on("message", homeActivity.pagerAdapter.chatThreadFragment.onNewMessage);
        homeActivity.tabClick(true);
    }

    /**
     * A number sent as text; 0 when missing or not a number.
     */
    private static long parseLong(String value) {
        try {
            // Spaces are trimmed, so " 3 " gives 3; a null value throws inside the try and also
            // yields 0.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return chatList == null ? 0 : chatList.size();
    }
}
