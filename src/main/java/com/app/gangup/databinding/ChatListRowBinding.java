/*
 * Wraps one chat list row's views in typed fields and gives its five tagged text views fonts when
 * a rebind runs. The factories inflate or wrap a row view and bind checks its layout tag. The
 * constructor pulls an 11-slot array from mapBindings, with slots 1 to 5 from binding tags and 6
 * to 10 from the id table. invalidateAll sets bit 1 and asks for a rebind, which executeBindings
 * later consumes under the lock. With no variables or observed fields, setVariable and
 * onFieldChange always return false.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.ui.RelativeTimeTextView;
import com.app.gangup.ui.emoji.EmojiconTextView;
import com.app.gangup.utility.fontbinding.Bindings;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatListRowBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CardView cardChatImage;
    public final EmojiconTextView chatuserEvent;
    public final SimpleDraweeView chatuserImg;
    public final RelativeTimeTextView chatuserLastSeen;
    public final EmojiconTextView chatuserLastchat;
    public final TextView chatuserLastchatimg;
    public final TextView chatuserName;
    public final RelativeLayout eventMainLayout;
    /**
     * The row's root RelativeLayout at slot 0, private because it is reached by tag and has no id
     * field.
     */
    private final RelativeLayout mboundView0;
    public final RelativeLayout rLayout;
    public final ImageView reportBtn;
    /**
     * All bits start set, so the row shows a pending rebind from creation until the first
     * executeBindings pass.
     */
    private long mDirtyFlags = -1;

    static {
        // Slots 6 to 10 (the event layout, image card, image, inner layout and report button) are
        // found only by id and receive no font call.
        sViewsWithIds.put(R.id.eventMainLayout, 6);
        sViewsWithIds.put(R.id.card_chat_image, 7);
        sViewsWithIds.put(R.id.chatuser_img, 8);
        sViewsWithIds.put(R.id.rLayout, 9);
        sViewsWithIds.put(R.id.report_btn, 10);
    }

    public ChatListRowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eleven slots: index 0 is the root, 1 to 5 the text views, 6 to 10 the id-only views.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.cardChatImage = (CardView) bindings[7];
        this.chatuserEvent = (EmojiconTextView) bindings[2];
        // Clears the tag only on tagged views, so mapBindings' marker does not stay on them;
        // id-only views such as cardChatImage are left untouched.
        this.chatuserEvent.setTag(null);
        this.chatuserImg = (SimpleDraweeView) bindings[8];
        this.chatuserLastSeen = (RelativeTimeTextView) bindings[5];
        this.chatuserLastSeen.setTag(null);
        this.chatuserLastchat = (EmojiconTextView) bindings[3];
        this.chatuserLastchat.setTag(null);
        this.chatuserLastchatimg = (TextView) bindings[4];
        this.chatuserLastchatimg.setTag(null);
        this.chatuserName = (TextView) bindings[1];
        this.chatuserName.setTag(null);
        this.eventMainLayout = (RelativeLayout) bindings[6];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rLayout = (RelativeLayout) bindings[9];
        this.reportBtn = (ImageView) bindings[10];
        setRootTag(root);
        // Sets the dirty bit so fonts are applied on the first pass after construction.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Requests that executeBindings run later instead of binding immediately.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        boolean pending;
        synchronized (this) {
            // True from construction, or after invalidateAll, until executeBindings zeroes the
            // flags.
            pending = this.mDirtyFlags != 0;
        }
        return pending;
    }

    public boolean setVariable(int variableId, Object variable) {
        // There are no variables to set, so any id returns false.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this never asks for a rebind.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and reset together under the lock; an invalidate that lands
            // after this point sets bit 1 again and causes another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The only flag bit, so all five font calls are made together or skipped together.
        if ((1 & dirtyFlags) != 0) {
            // The event text, last-chat text and last-chat image label get the semibold font; the
            // name and last-seen time get the regular one.
            Bindings.setFont(this.chatuserEvent, "opensanssemibold");
            Bindings.setFont(this.chatuserLastSeen, "opensansregular");
            Bindings.setFont(this.chatuserLastchat, "opensanssemibold");
            Bindings.setFont(this.chatuserLastchatimg, "opensanssemibold");
            Bindings.setFont(this.chatuserName, "opensansregular");
        }
    }

    public static ChatListRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ChatListRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // When attachToRoot is false the row is inflated with root's layout parameters but not
        // added to it.
        return DataBindingUtil.inflate(inflater, R.layout.chat_list_row, root, attachToRoot, bindingComponent);
    }

    public static ChatListRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ChatListRowBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent, so nothing is attached, and the root still has to pass bind's
        // tag check.
        return bind(inflater.inflate(R.layout.chat_list_row, null, false), bindingComponent);
    }

    public static ChatListRowBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ChatListRowBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for this row layout; a mismatched or missing tag throws with
        // the found tag in the message.
        if ("layout/chat_list_row_0".equals(view.getTag())) {
            return new ChatListRowBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
