/*
 * Binds the fragment_event_detail layout, a ScrollView whose children include the event image,
 * RSVP buttons and six text views. It exposes them as typed fields. During a rebind, font names
 * for the six text views go to Bindings.setFont, with the venue text getting semibold and the rest
 * regular. The constructor maps the tree once into seventeen slots, then invalidateAll sets the
 * one dirty bit and requests a rebind that runs executeBindings. Static inflate and bind methods
 * are the ways to obtain an instance, and bind rejects views without this layout's root tag.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.gangup.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FragmentEventDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Ten ids fill slots 7 to 16. Slots 1 to 6 are the tagged text views and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.event_image, 7);
        sViewsWithIds.put(R.id.event_detail_layout, 8);
        sViewsWithIds.put(R.id.venueInfoContainer, 9);
        sViewsWithIds.put(R.id.event_attendee, 10);
        sViewsWithIds.put(R.id.top_border, 11);
        sViewsWithIds.put(R.id.rsvp_layout, 12);
        sViewsWithIds.put(R.id.join, 13);
        sViewsWithIds.put(R.id.join_init, 14);
        sViewsWithIds.put(R.id.maybe, 15);
        sViewsWithIds.put(R.id.cantgo, 16);
    }

    public final TextView attendeesTV;

    public final ImageView cantgo;

    public final ImageView eventAttendee;

    public final TextView eventDetail;

    public final RelativeLayout eventDetailLayout;

    public final SimpleDraweeView eventImage;

    public final TextView eventName;

    public final TextView eventTime;

    public final TextView eventVenue;

    public final ImageView join;

    public final ImageView joinInit;

    public final ImageView maybe;

    public final RelativeLayout rsvpLayout;

    public final ImageView topBorder;

    public final TextView tvEventdeatilName;

    public final LinearLayout venueInfoContainer;
    private final ScrollView mboundView0;

    /**
     * All bits start set. Only bit 0x1 is ever tested or set afterwards.
     */
    private long mDirtyFlags = -1;

    public FragmentEventDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seventeen slots: 1 root, 6 tagged text views, and 10 id-mapped views. The counts must
        // add up, or an index below goes out of range.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.attendeesTV = (TextView) bindings[4];
        // Clears the tag each text view was found by. setRootTag then tags the ScrollView root
        // with this binding.
        this.attendeesTV.setTag(null);
        this.cantgo = (ImageView) bindings[16];
        this.eventAttendee = (ImageView) bindings[10];
        this.eventDetail = (TextView) bindings[6];
        this.eventDetail.setTag(null);
        this.eventDetailLayout = (RelativeLayout) bindings[8];
        this.eventImage = (SimpleDraweeView) bindings[7];
        this.eventName = (TextView) bindings[1];
        this.eventName.setTag(null);
        this.eventTime = (TextView) bindings[3];
        this.eventTime.setTag(null);
        this.eventVenue = (TextView) bindings[2];
        this.eventVenue.setTag(null);
        this.join = (ImageView) bindings[13];
        this.joinInit = (ImageView) bindings[14];
        this.maybe = (ImageView) bindings[15];
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.rsvpLayout = (RelativeLayout) bindings[12];
        this.topBorder = (ImageView) bindings[11];
        this.tvEventdeatilName = (TextView) bindings[5];
        this.tvEventdeatilName.setTag(null);
        this.venueInfoContainer = (LinearLayout) bindings[9];
        setRootTag(root);
        // Requests the first font pass only after every field, including all six text views it
        // touches, has been assigned.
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
        if ((dirtyFlags & 0x1L) != 0) {
            com.app.gangup.utility.fontbinding.Bindings.setFont(this.attendeesTV,"opensansregular");
            com.app.gangup.utility.fontbinding.Bindings.setFont(this.eventDetail,"opensansregular");
            com.app.gangup.utility.fontbinding.Bindings.setFont(this.eventName,"opensansregular");
            com.app.gangup.utility.fontbinding.Bindings.setFont(this.eventTime,"opensansregular");
            // Only the venue text gets the semibold font name; the other five text views get
            // regular.
            com.app.gangup.utility.fontbinding.Bindings.setFont(this.eventVenue,"opensanssemibold");
            com.app.gangup.utility.fontbinding.Bindings.setFont(this.tvEventdeatilName,"opensansregular");
        }
    }
    public static FragmentEventDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Hands inflation to DataBindingUtil with this layout's resource id, attaching to root if
     * asked.
     */
    public static FragmentEventDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentEventDetailBinding>inflate(inflater, com.app.gangup.R.layout.fragment_event_detail, root, attachToRoot, bindingComponent);
    }
    public static FragmentEventDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentEventDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Standalone inflation has no parent; the resulting root is then checked by bind.
        return bind(inflater.inflate(com.app.gangup.R.layout.fragment_event_detail, null, false), bindingComponent);
    }
    public static FragmentEventDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException when the view's tag is not this layout's tag string, for example
     * when the root was already bound and its tag cleared.
     */
    public static FragmentEventDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_event_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEventDetailBinding(bindingComponent, view);
    }
}
