/*
 * Holds the views of an item_groups_events row: the root, five text views found by tag and a
 * picture found by id. The constructor fills seven slots and calls invalidateAll, which sets the
 * single dirty bit. The next executeBindings clears the bit and assigns a font to each of the five
 * text views. The inflate and bind overloads are the ways to build one, and bind checks the root
 * tag first.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binding for item_groups_events, an event row of a group: cover, date badge, name, venue and
 * period, with the same fonts as search_event_row. Nothing inflates it at present.
 */
public class ItemGroupsEventsBinding extends ViewDataBinding {
    /**
     * Nothing is included from other layouts.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Holds the id-to-slot entries for views with no binding tag; here only the picture.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView eventDate;
    public final SimpleDraweeView eventImage;
    public final TextView eventMonth;
    public final TextView eventName;
    public final TextView eventPeriod;
    public final TextView eventVenue;
    private final RelativeLayout mboundView0;
    /**
     * Every bit set at first; invalidateAll in the constructor replaces this with 1.
     */
    private long mDirtyFlags = -1;

    static {
        // Slot 6 is found by id; slots 1 to 5 by tag and slot 0 is the root.
        sViewsWithIds.put(R.id.event_image, 6);
    }

    public ItemGroupsEventsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots, indexes 0 to 6; the picture's slot 6 must stay below this count.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // Slots 1 to 5 follow the order of the binding tags in the layout, not the field order:
        // the date is 1, the month 2, the name 3, the venue 4 and the period 5.
        this.eventDate = (TextView) bindings[1];
        // Clears each tag after it is matched, so the binding tag is no longer left on the view.
        this.eventDate.setTag(null);
        // Found by id, so its tag is left alone.
        this.eventImage = (SimpleDraweeView) bindings[6];
        this.eventMonth = (TextView) bindings[2];
        this.eventMonth.setTag(null);
        this.eventName = (TextView) bindings[3];
        this.eventName.setTag(null);
        // The period sits in slot 5 and the venue in slot 4; swapping these indexes would put each
        // font on the wrong view.
        this.eventPeriod = (TextView) bindings[5];
        this.eventPeriod.setTag(null);
        this.eventVenue = (TextView) bindings[4];
        this.eventVenue.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties this binding to the root view for later lookup.
        setRootTag(root);
        // Requests the first pass of executeBindings, which applies the fonts.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The only flag bit, covering all five font bindings together.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero until executeBindings has consumed the flag.
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id is refused.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable data is bound, so no field change leads to a rebind.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taken and cleared under the lock, so a concurrent invalidateAll either lands before
            // the read and is handled now, or after it and is handled on the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            // With flags 1, all five calls run; with flags 0, none do.
            Bindings.setFont(this.eventDate, "opensansregular");
            Bindings.setFont(this.eventMonth, "opensansregular");
            Bindings.setFont(this.eventName, "opensansregular");
            // The period alone gets the semibold face; the other four get the regular one.
            Bindings.setFont(this.eventPeriod, "opensanssemibold");
            Bindings.setFont(this.eventVenue, "opensansregular");
        }
    }

    public static ItemGroupsEventsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemGroupsEventsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The binding class comes from the layout id; root and attachToRoot are passed through
        // unchanged.
        return DataBindingUtil.inflate(inflater, R.layout.item_groups_events, root, attachToRoot, bindingComponent);
    }

    public static ItemGroupsEventsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemGroupsEventsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent and then checked by bind.
        return bind(inflater.inflate(R.layout.item_groups_events, null, false), bindingComponent);
    }

    public static ItemGroupsEventsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemGroupsEventsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view not inflated from item_groups_events, or with no tag, goes on to the exception.
        if ("layout/item_groups_events_0".equals(view.getTag())) {
            return new ItemGroupsEventsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
