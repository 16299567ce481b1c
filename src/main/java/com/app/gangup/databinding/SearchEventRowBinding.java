/*
 * Binds the search event row layout to typed fields for its date, name, venue and image views, and
 * applies fonts to five text views. The constructor fills a fourteen-slot array, assigns the
 * fields and clears the tags on the tagged views. invalidateAll then marks the font pass pending
 * and requests a rebind. executeBindings clears the flag and calls Bindings.setFont for eventDate,
 * eventMonth, eventName, eventPeriod and eventVenue. Rows are created through the static inflate
 * overloads, or attached to an existing root by bind after its tag is checked.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;
import com.facebook.drawee.view.SimpleDraweeView;

public class SearchEventRowBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Id lookup fills slots 6 to 13, while slots 0 to 5 hold the tagged root and text views.
     */
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout eventAttRsvpLayout;
    public final ImageView eventAttendee;
    public final TextView eventDate;
    public final LinearLayout eventDateLayout;
    public final SimpleDraweeView eventImage;
    public final ImageView eventImageOverlay;
    public final RelativeLayout eventMainLayout;
    public final TextView eventMonth;
    public final TextView eventName;
    public final TextView eventPeriod;
    public final ImageView eventRsvp;
    public final TextView eventVenue;
    /**
     * A nonzero value means a rebind is pending, and only bit 1 has meaning.
     */
    private long mDirtyFlags;
    public final RelativeLayout relBottom;
    /**
     * Found by id only, so its tag is left untouched, unlike the tagged views.
     */
    public final RelativeLayout rl;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.eventDateLayout, 6);
        sViewsWithIds.put(R.id.rl, 7);
        sViewsWithIds.put(R.id.event_image, 8);
        sViewsWithIds.put(R.id.event_image_overlay, 9);
        sViewsWithIds.put(R.id.rel_bottom, 10);
        sViewsWithIds.put(R.id.event_att_rsvp_layout, 11);
        sViewsWithIds.put(R.id.event_attendee, 12);
        sViewsWithIds.put(R.id.event_rsvp, 13);
    }

    public SearchEventRowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Fourteen slots cover indices 0 to 13, and eventRsvp takes the last one.
        Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.eventAttRsvpLayout = (LinearLayout) bindings[11];
        this.eventAttendee = (ImageView) bindings[12];
        this.eventDate = (TextView) bindings[1];
        this.eventDate.setTag(null);
        this.eventDateLayout = (LinearLayout) bindings[6];
        this.eventImage = (SimpleDraweeView) bindings[8];
        this.eventImageOverlay = (ImageView) bindings[9];
        this.eventMainLayout = (RelativeLayout) bindings[0];
        // The root's lookup tag is cleared here, and setRootTag below then records this binding on
        // the root.
        this.eventMainLayout.setTag(null);
        this.eventMonth = (TextView) bindings[2];
        this.eventMonth.setTag(null);
        this.eventName = (TextView) bindings[3];
        this.eventName.setTag(null);
        this.eventPeriod = (TextView) bindings[5];
        this.eventPeriod.setTag(null);
        this.eventRsvp = (ImageView) bindings[13];
        this.eventVenue = (TextView) bindings[4];
        this.eventVenue.setTag(null);
        this.relBottom = (RelativeLayout) bindings[10];
        this.rl = (RelativeLayout) bindings[7];
        setRootTag(root);
        // Sets the flag from -1 to 1 and schedules the first font pass.
        invalidateAll();
    }

    /**
     * Writes 1 under the lock, then requests a rebind outside it.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Stays true from construction until the first executeBindings, and becomes true again after
     * each invalidateAll.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * There are no variables in this layout, so every id is refused with false.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Nothing observable is bound, so no field change can mark the row dirty.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Takes and resets the flag atomically, so an invalidation that races with this pass
        // triggers another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Example: flag 1 gives 1 & 1 = 1 and all five fonts are set. Flag 0 skips the block, so a
        // row rebound without invalidateAll keeps its fonts untouched.
        if ((dirtyFlags & 1) != 0) {
            Bindings.setFont(this.eventDate, "opensansregular");
            Bindings.setFont(this.eventMonth, "opensansregular");
            Bindings.setFont(this.eventName, "opensansregular");
            // eventPeriod is the only view here given the semibold font name.
            Bindings.setFont(this.eventPeriod, "opensanssemibold");
            Bindings.setFont(this.eventVenue, "opensansregular");
        }
    }

    public static SearchEventRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static SearchEventRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates into root and returns the binding it builds; attachToRoot
        // controls whether the tree is attached.
        return DataBindingUtil.inflate(inflater, R.layout.search_event_row, root, attachToRoot, bindingComponent);
    }

    public static SearchEventRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static SearchEventRowBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, so no container layout params apply, and then checks
        // and binds the root through bind.
        return bind(inflater.inflate(R.layout.search_event_row, null, false), bindingComponent);
    }

    public static SearchEventRowBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SearchEventRowBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted. A wrong or missing tag throws a
        // RuntimeException quoting it, and a null view throws NullPointerException.
        if ("layout/search_event_row_0".equals(view.getTag())) {
            return new SearchEventRowBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
