/*
 * Holds the three views of chat_tab_fragment: a swipe-refresh container, the chat RecyclerView
 * inside it and a text shown when the list is empty. The constructor fills four slots from tags
 * and ids, clears the binding tags and calls invalidateAll. That sets the one dirty bit, and the
 * next executeBindings consumes it by setting the text's font. Callers reach the constructor
 * through the inflate overloads or bind, and bind rejects a view whose root tag is not this
 * layout's.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;

/**
 * Binding for chat_tab_fragment: the pull-to-refresh chat list and the text shown when there is
 * no chat. Only the text gets a font.
 */
public class ChatTabFragmentBinding extends ViewDataBinding {
    /**
     * No included layouts.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Lets mapBindings find the list and its refresh container by id, since they have no binding
     * tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RecyclerView chatlist;
    private final RelativeLayout mboundView0;
    public final TextView nochatFound;
    public final SwipeRefreshLayout swiperefresh;
    /**
     * All bits set, so the binding counts as dirty until invalidateAll sets it to the single bit
     * 1.
     */
    private long mDirtyFlags = -1;

    static {
        // Slots 2 and 3 are found by id; slot 0 is the root and slot 1 the tagged text.
        sViewsWithIds.put(R.id.swiperefresh, 2);
        sViewsWithIds.put(R.id.chatlist, 3);
    }

    public ChatTabFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The slot count of 4 must exceed the highest index used: 3, the list.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.chatlist = (RecyclerView) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag mapBindings matched on; the list and refresh views were found by id, so
        // they keep their own tags.
        this.mboundView0.setTag(null);
        this.nochatFound = (TextView) bindings[1];
        this.nochatFound.setTag(null);
        this.swiperefresh = (SwipeRefreshLayout) bindings[2];
        // Stores this binding on the root so it can be looked up from the view later.
        setRootTag(root);
        // Triggers the first rebind, which is where the font gets set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag this binding uses; it stands for the font bindings.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True between invalidateAll and the next executeBindings.
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so nothing is accepted.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Read-and-clear in one locked step: a later invalidateAll sets the bit afresh and
            // brings another pass. Example: 1 is read and the field becomes 0, then the font is
            // applied.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            // Only the empty-list text has a font binding.
            Bindings.setFont(this.nochatFound, "opensansregular");
        }
    }

    public static ChatTabFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ChatTabFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The layout id tells DataBindingUtil which binding class to build.
        return DataBindingUtil.inflate(inflater, R.layout.chat_tab_fragment, root, attachToRoot, bindingComponent);
    }

    public static ChatTabFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ChatTabFragmentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // No parent is given, so attaching the view is left to the caller; bind then checks the
        // tag.
        return bind(inflater.inflate(R.layout.chat_tab_fragment, null, false), bindingComponent);
    }

    public static ChatTabFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ChatTabFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view inflated from any other layout, or with no tag, falls through to the exception
        // below.
        if ("layout/chat_tab_fragment_0".equals(view.getTag())) {
            return new ChatTabFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
