/*
 * Holds references to the fragment_group_detail views, whose root is a ScrollView, and gives seven
 * text views their fonts on each rebind. The inflate overloads lead to bind, and bind runs the
 * constructor only when the root tag names this layout. The constructor maps 17 view slots and
 * calls invalidateAll. That stores dirty bit 1 and requests a rebind. executeBindings then clears
 * the flags under the object lock and applies the fonts if bit 0 was set. With no variables or
 * observed fields, only construction and invalidateAll make the binding dirty.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;
import com.facebook.drawee.view.SimpleDraweeView;

public class FragmentGroupDetailBinding extends ViewDataBinding {
    /**
     * No included layouts exist in this layout, so the include table is empty.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These entries give slots 8 to 16 to views that are looked up by id only, such as groupImage
     * and recViewGroupEvents. Slots 1 to 7 go to the tagged views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final TextView attendeesTV;
    public final Button btnAddToMyGroup;
    public final RelativeLayout centerLayout;
    public final ImageView eventAttendee;
    public final RelativeLayout eventsLayout;
    public final TextView groupDetail;
    public final RelativeLayout groupDetailLayout;
    public final SimpleDraweeView groupImage;
    public final TextView groupName;
    public final TextView groupPrivacy;
    /**
     * A bit field where bit 0 stands for the pending font pass. The field is only read or written
     * while holding the instance lock.
     */
    private long mDirtyFlags;
    @NonNull
    private final ScrollView mboundView0;
    public final LinearLayout membersLayout;
    public final RecyclerView recViewGroupEvents;
    public final ImageView topBorder;
    public final TextView tvEvents;
    public final TextView tvGroupdeatilName;
    public final RelativeLayout venueInfoContainer;

    static {
        // Built in the static initializer so all instances share one map.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.group_image, 8);
        sViewsWithIds.put(R.id.center_layout, 9);
        sViewsWithIds.put(R.id.group_detail_layout, 10);
        sViewsWithIds.put(R.id.venueInfoContainer, 11);
        sViewsWithIds.put(R.id.members_layout, 12);
        sViewsWithIds.put(R.id.event_attendee, 13);
        sViewsWithIds.put(R.id.top_border, 14);
        sViewsWithIds.put(R.id.events_layout, 15);
        sViewsWithIds.put(R.id.recView_group_events, 16);
    }

    public FragmentGroupDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local observable fields are registered with the base class.
        super(bindingComponent, root, 0);
        // Setting -1 marks every bit dirty, so a query made during construction already reports
        // pending work.
        this.mDirtyFlags = -1;
        // The array is sized 17. For this layout, slot 0 holds the ScrollView, 1 to 7 hold the
        // tagged text views and button, and 8 to 16 hold the views taken by id.
        Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.attendeesTV = (TextView) bindings[4];
        // Only views that carried a binding tag get it cleared. Untagged id views like
        // centerLayout are left as inflated.
        this.attendeesTV.setTag(null);
        this.btnAddToMyGroup = (Button) bindings[3];
        this.btnAddToMyGroup.setTag(null);
        this.centerLayout = (RelativeLayout) bindings[9];
        this.eventAttendee = (ImageView) bindings[13];
        this.eventsLayout = (RelativeLayout) bindings[15];
        this.groupDetail = (TextView) bindings[6];
        this.groupDetail.setTag(null);
        this.groupDetailLayout = (RelativeLayout) bindings[10];
        // Taken by id only, so no font or other binding touches the image.
        this.groupImage = (SimpleDraweeView) bindings[8];
        this.groupName = (TextView) bindings[2];
        this.groupName.setTag(null);
        this.groupPrivacy = (TextView) bindings[1];
        this.groupPrivacy.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.membersLayout = (LinearLayout) bindings[12];
        this.recViewGroupEvents = (RecyclerView) bindings[16];
        this.topBorder = (ImageView) bindings[14];
        this.tvEvents = (TextView) bindings[7];
        this.tvEvents.setTag(null);
        this.tvGroupdeatilName = (TextView) bindings[5];
        this.tvGroupdeatilName.setTag(null);
        this.venueInfoContainer = (RelativeLayout) bindings[11];
        // Links the root view to this binding object.
        setRootTag(root);
        // Queues the initial application of fonts.
        invalidateAll();
    }

    /**
     * Overwrites the flags with 1 rather than OR-ing, which is enough here because bit 0 is the
     * only bit executeBindings reads.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * True as long as the flags are nonzero, meaning a rebind has been requested but not yet
     * executed.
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
     * No layout variables exist, so false is returned for every variable id.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * No observable field is registered, so change callbacks never mark anything dirty.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads the flags and resets them in one locked step, so a request arriving during the font
     * pass leaves a fresh bit for the next run. With flags 1, all seven setFont calls run; with 0,
     * the method returns without touching views.
     */
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // groupPrivacy and tvEvents get the semibold key, and the other five get the regular one.
        if ((1 & dirtyFlags) != 0) {
            Bindings.setFont(this.attendeesTV, "opensansregular");
            Bindings.setFont(this.btnAddToMyGroup, "opensansregular");
            Bindings.setFont(this.groupDetail, "opensansregular");
            Bindings.setFont(this.groupName, "opensansregular");
            Bindings.setFont(this.groupPrivacy, "opensanssemibold");
            Bindings.setFont(this.tvEvents, "opensanssemibold");
            Bindings.setFont(this.tvGroupdeatilName, "opensansregular");
        }
    }

    /**
     * Delegates with the default binding component.
     */
    @NonNull
    public static FragmentGroupDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static FragmentGroupDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The library inflates, checks the root tag and returns the bound instance.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_group_detail, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentGroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static FragmentGroupDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and then passes the root through bind for the tag
        // check.
        return bind(inflater.inflate(R.layout.fragment_group_detail, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentGroupDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static FragmentGroupDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root tagged as this layout's first variant.
        if ("layout/fragment_group_detail_0".equals(view.getTag())) {
            return new FragmentGroupDetailBinding(bindingComponent, view);
        }
        // A mismatched tag, or a missing one that prints as null, ends in this exception instead
        // of a wrong cast.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
