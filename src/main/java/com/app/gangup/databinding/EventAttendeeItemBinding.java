/*
 * Wraps the event_attendee_item layout as a set of typed view fields. Its only dynamic step is
 * passing a font name for the attendee name text to Bindings.setFont. The constructor resolves all
 * views in one pass of mapBindings, then invalidateAll marks the single dirty bit and requests a
 * rebind. The later executeBindings clears that bit and applies the font. The static inflate and
 * bind methods are the entry points, and each of them ends in the constructor.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class EventAttendeeItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 2 to 8 are filled by matching these ids. The root and the name text view are found by
     * their layout tags instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rlevent_attendee, 2);
        sViewsWithIds.put(R.id.img_blur, 3);
        sViewsWithIds.put(R.id.iv_attendee_pic, 4);
        sViewsWithIds.put(R.id.bottom_layout, 5);
        sViewsWithIds.put(R.id.iv_attendee_nameage_bg, 6);
        sViewsWithIds.put(R.id.item_swipe_left_indicator, 7);
        sViewsWithIds.put(R.id.item_swipe_right_indicator, 8);
    }

    public final RelativeLayout bottomLayout;

    public final SimpleDraweeView imgBlur;

    public final View itemSwipeLeftIndicator;

    public final View itemSwipeRightIndicator;

    public final ImageView ivAttendeeNameageBg;

    public final SimpleDraweeView ivAttendeePic;

    public final RelativeLayout rleventAttendee;

    public final TextView tvAttendeeNameage;
    private final FrameLayout mboundView0;

    /**
     * Starts with all bits set, which counts as pending until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1;

    public EventAttendeeItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the FrameLayout root at 0, tvAttendeeNameage at 1, and seven id-mapped views
        // at 2 to 8. The indices must match the casts below, or a ClassCastException follows.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.bottomLayout = (RelativeLayout) bindings[5];
        this.imgBlur = (SimpleDraweeView) bindings[3];
        this.itemSwipeLeftIndicator = (View) bindings[7];
        this.itemSwipeRightIndicator = (View) bindings[8];
        this.ivAttendeeNameageBg = (ImageView) bindings[6];
        this.ivAttendeePic = (SimpleDraweeView) bindings[4];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clearing the root's tag here means that later calls to bind on this same view fail the
        // tag check in bind.
        this.mboundView0.setTag(null);
        this.rleventAttendee = (RelativeLayout) bindings[2];
        this.tvAttendeeNameage = (TextView) bindings[1];
        this.tvAttendeeNameage.setTag(null);
        // Tags the root with this binding, then invalidateAll schedules the font pass; both run
        // only after every field is assigned.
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
        // With the starting value -1, -1 & 0x1 is 1, so the first pass always reaches setFont.
        if ((dirtyFlags & 0x1L) != 0) {
            com.app.gangup.utility.fontbinding.Bindings.setFont(this.tvAttendeeNameage,"opensansregular");
        }
    }
    public static EventAttendeeItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static EventAttendeeItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<EventAttendeeItemBinding>inflate(inflater, com.app.gangup.R.layout.event_attendee_item, root, attachToRoot, bindingComponent);
    }
    public static EventAttendeeItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent; bind then checks the root tag before constructing.
     */
    public static EventAttendeeItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.app.gangup.R.layout.event_attendee_item, null, false), bindingComponent);
    }
    public static EventAttendeeItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException unless the view's tag equals this layout's tag string, for example
     * when it is handed a view from a different layout.
     */
    public static EventAttendeeItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/event_attendee_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new EventAttendeeItemBinding(bindingComponent, view);
    }
}
