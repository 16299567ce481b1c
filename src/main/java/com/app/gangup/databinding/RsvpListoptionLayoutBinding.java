/*
 * Binds the RSVP option layout to typed fields for its buttons, icons, rows and labels, and
 * applies one font to seven text views and buttons. The constructor builds a seventeen-slot array
 * from the inflated tree and clears the lookup tags on the bound views. invalidateAll then sets
 * the dirty flag and requests a rebind. executeBindings consumes that flag and calls
 * Bindings.setFont with the same font name for each of the seven views; layout variables and
 * observable fields are not used. The static inflate and bind overloads produce instances, and
 * bind rejects any root whose tag names another layout.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;

public class RsvpListoptionLayoutBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 8 to 16 for views found by id. Slots 0 to 7 are found by tag, and those
     * are the views whose tags are cleared below.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView cancelButton;
    public final Button cancelButtonNew;
    public final Button confirmButton;
    public final ImageView ivJoin;
    public final ImageView ivMaybe;
    public final ImageView ivNotgoing;
    public final ImageView ivRsvpicon;
    public final LinearLayout llEvent;
    public final LinearLayout llJoin;
    public final LinearLayout llMaybe;
    public final LinearLayout llNotgoing;
    /**
     * A value of 1 requests the font pass, and 0 means the views are up to date.
     */
    private long mDirtyFlags;
    private final LinearLayout mboundView0;
    /**
     * Kept private because it is reached only to set its font.
     */
    private final TextView mboundView2;
    public final TextView tvEventname;
    public final TextView tvJoin;
    public final TextView tvMaybe;
    public final TextView tvNotgoing;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel_button, 8);
        sViewsWithIds.put(R.id.ll_event, 9);
        sViewsWithIds.put(R.id.iv_rsvpicon, 10);
        sViewsWithIds.put(R.id.ll_join, 11);
        sViewsWithIds.put(R.id.iv_join, 12);
        sViewsWithIds.put(R.id.ll_maybe, 13);
        sViewsWithIds.put(R.id.iv_maybe, 14);
        sViewsWithIds.put(R.id.ll_notgoing, 15);
        sViewsWithIds.put(R.id.iv_notgoing, 16);
    }

    public RsvpListoptionLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Seventeen slots cover indices 0 to 16, and ivNotgoing sits in the last one.
        Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.cancelButton = (ImageView) bindings[8];
        this.cancelButtonNew = (Button) bindings[6];
        // Drops the lookup tag so it does not linger on the view.
        this.cancelButtonNew.setTag(null);
        this.confirmButton = (Button) bindings[7];
        this.confirmButton.setTag(null);
        this.ivJoin = (ImageView) bindings[12];
        this.ivMaybe = (ImageView) bindings[14];
        this.ivNotgoing = (ImageView) bindings[16];
        this.ivRsvpicon = (ImageView) bindings[10];
        this.llEvent = (LinearLayout) bindings[9];
        this.llJoin = (LinearLayout) bindings[11];
        this.llMaybe = (LinearLayout) bindings[13];
        this.llNotgoing = (LinearLayout) bindings[15];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.tvEventname = (TextView) bindings[1];
        this.tvEventname.setTag(null);
        this.tvJoin = (TextView) bindings[3];
        this.tvJoin.setTag(null);
        this.tvMaybe = (TextView) bindings[4];
        this.tvMaybe.setTag(null);
        this.tvNotgoing = (TextView) bindings[5];
        this.tvNotgoing.setTag(null);
        setRootTag(root);
        // Replaces -1 with 1 and requests the first rebind; until that runs, hasPendingBindings
        // reports true.
        invalidateAll();
    }

    /**
     * Resets the flag to 1 regardless of its old value, and since executeBindings tests only bit
     * 1, this marks all work as pending.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Any nonzero flag, including the initial -1 set in the constructor, counts as pending.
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
     * Always returns false because this layout has no variables for a caller to set.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable field is tracked, so nothing reports a change.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and resets the flag under the lock, so an invalidateAll during the pass sets
            // the flag again instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Example: flag 1 from invalidateAll gives 1 & 1 = 1, so all seven views get the font; a
        // repeated call sees 0 and skips.
        if ((dirtyFlags & 1) != 0) {
            // The buttons are passed to setFont as well, and every view in this layout gets the
            // same font name.
            Bindings.setFont(this.cancelButtonNew, "opensansregular");
            Bindings.setFont(this.confirmButton, "opensansregular");
            Bindings.setFont(this.mboundView2, "opensansregular");
            Bindings.setFont(this.tvEventname, "opensansregular");
            Bindings.setFont(this.tvJoin, "opensansregular");
            Bindings.setFont(this.tvMaybe, "opensansregular");
            Bindings.setFont(this.tvNotgoing, "opensansregular");
        }
    }

    public static RsvpListoptionLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RsvpListoptionLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate into root and build the binding; attachToRoot decides
        // whether the tree is added to root.
        return DataBindingUtil.inflate(inflater, R.layout.rsvp_listoption_layout, root, attachToRoot, bindingComponent);
    }

    public static RsvpListoptionLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RsvpListoptionLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // No parent is given, so container layout params are not applied, but the tag check in
        // bind still runs.
        return bind(inflater.inflate(R.layout.rsvp_listoption_layout, null, false), bindingComponent);
    }

    public static RsvpListoptionLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RsvpListoptionLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Otherwise a RuntimeException is thrown that
        // includes the actual tag, and a null view throws NullPointerException.
        if ("layout/rsvp_listoption_layout_0".equals(view.getTag())) {
            return new RsvpListoptionLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
