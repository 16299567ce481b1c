/*
 * Binds the fragment_chat_thread layout, exposing the message list, input field, buttons and
 * load-more views as typed fields. Only two views receive dynamic work: the load-more text and the
 * message input, whose font names go to Bindings.setFont. Construction maps the whole tree once,
 * stores each view, and calls invalidateAll. That sets one dirty bit and requests a rebind that
 * runs executeBindings. The inflate overloads either inflate into a parent through DataBindingUtil
 * or inflate standalone and go through bind's tag check.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.ui.emoji.EmojiconEditText;

public class FragmentChatThreadBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps seven view ids to slots 3 to 9. Slots 1 and 2 belong to the two tagged views that get
     * fonts.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.layout_load_more, 3);
        sViewsWithIds.put(R.id.message_option_layout, 4);
        sViewsWithIds.put(R.id.emoji, 5);
        sViewsWithIds.put(R.id.send_img, 6);
        sViewsWithIds.put(R.id.send_button, 7);
        sViewsWithIds.put(R.id.messages, 8);
        sViewsWithIds.put(R.id.chatSeparatorView, 9);
    }

    public final ImageView chatSeparatorView;

    public final ImageButton emoji;

    public final TextView ivLoadmore;

    public final RelativeLayout layoutLoadMore;

    public final EmojiconEditText messageInput;

    public final RelativeLayout messageOptionLayout;

    public final RecyclerView messages;

    public final ImageButton sendButton;

    public final ImageButton sendImg;
    private final RelativeLayout mboundView0;

    /**
     * -1 sets every bit, so a fresh instance counts as pending before any bind pass.
     */
    private long mDirtyFlags = -1;

    public FragmentChatThreadBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Ten slots: 1 root, plus 2 tagged views, plus 7 id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.chatSeparatorView = (ImageView) bindings[9];
        this.emoji = (ImageButton) bindings[5];
        this.ivLoadmore = (TextView) bindings[1];
        this.ivLoadmore.setTag(null);
        this.layoutLoadMore = (RelativeLayout) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messageInput = (EmojiconEditText) bindings[2];
        // The root's and each tagged view's tags are cleared, so later tag lookups on these views
        // do not find layout tags.
        this.messageInput.setTag(null);
        this.messageOptionLayout = (RelativeLayout) bindings[4];
        this.messages = (RecyclerView) bindings[8];
        this.sendButton = (ImageButton) bindings[7];
        this.sendImg = (ImageButton) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When bit 0x1 is set, both ivLoadmore and messageInput get the regular font name, in that
        // order.
        if ((dirtyFlags & 0x1L) != 0) {
            com.app.gangup.utility.fontbinding.Bindings.setFont(this.ivLoadmore,"opensansregular");
            com.app.gangup.utility.fontbinding.Bindings.setFont(this.messageInput,"opensansregular");
        }
    }
    public static FragmentChatThreadBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentChatThreadBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentChatThreadBinding>inflate(inflater, com.app.gangup.R.layout.fragment_chat_thread, root, attachToRoot, bindingComponent);
    }
    public static FragmentChatThreadBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and attachToRoot false, then validates through bind.
     */
    public static FragmentChatThreadBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.app.gangup.R.layout.fragment_chat_thread, null, false), bindingComponent);
    }
    public static FragmentChatThreadBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * A view whose tag differs from this layout's tag string, including null, makes this throw a
     * RuntimeException that shows the tag it found.
     */
    public static FragmentChatThreadBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_chat_thread_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentChatThreadBinding(bindingComponent, view);
    }
}
