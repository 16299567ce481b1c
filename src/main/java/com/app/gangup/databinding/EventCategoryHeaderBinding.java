/*
 * Binds the event_category_header layout, a LinearLayout root holding one category text view. The
 * binding passes a semibold font name for that text to Bindings.setFont. The constructor finds
 * both views by tag, then invalidateAll marks the single dirty bit and requests a rebind, and
 * executeBindings consumes that bit. No variables or observable fields exist, so only
 * invalidateAll triggers work.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EventCategoryHeaderBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * No id map: mapBindings finds views only through their layout tags.
     */
    private static final SparseIntArray sViewsWithIds = null;

    public final TextView eventCategory;

    public final LinearLayout headerlayout;

    private long mDirtyFlags = -1;

    public EventCategoryHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root at 0 and eventCategory at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.eventCategory = (TextView) bindings[1];
        this.eventCategory.setTag(null);
        // Slot 0 is the root itself, exposed publicly here as headerlayout rather than kept
        // private.
        this.headerlayout = (LinearLayout) bindings[0];
        this.headerlayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x1 rather than OR-ing, which is enough because 0x1 is the only
     * bit checked.
     */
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
        if ((dirtyFlags & 0x1L) != 0) {
            com.app.gangup.utility.fontbinding.Bindings.setFont(this.eventCategory,"opensanssemibold");
        }
    }
    public static EventCategoryHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static EventCategoryHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<EventCategoryHeaderBinding>inflate(inflater, com.app.gangup.R.layout.event_category_header, root, attachToRoot, bindingComponent);
    }
    public static EventCategoryHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static EventCategoryHeaderBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.app.gangup.R.layout.event_category_header, null, false), bindingComponent);
    }
    public static EventCategoryHeaderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The tag check rejects any view not inflated from this layout with its expected root tag, and
     * also rejects a root this constructor has already cleared.
     */
    public static EventCategoryHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/event_category_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new EventCategoryHeaderBinding(bindingComponent, view);
    }
}
