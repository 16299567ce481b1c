/*
 * Binds the item_home_tab_groups layout, whose root is a CardView, holding references to its group
 * image, layout and three text views. bind checks the root's layout tag and then constructs the
 * object. The constructor fills six slots with mapBindings and calls invalidateAll. That sets
 * dirty bit 1 and requests a rebind, after which executeBindings clears the bit under the lock and
 * sets fonts on groupName, tvGroupDesc and tvGroupPrivacy.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;
import com.facebook.drawee.view.SimpleDraweeView;

public class ItemHomeTabGroupsBinding extends ViewDataBinding {
    /**
     * Empty because this layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives id-only views their slots: rlGroups at 4 and groupImage at 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final SimpleDraweeView groupImage;
    public final TextView groupName;
    /**
     * Bit 0 flags the font pass as outstanding. Access is guarded by synchronized (this).
     */
    private long mDirtyFlags;
    @NonNull
    private final CardView mboundView0;
    public final RelativeLayout rlGroups;
    public final TextView tvGroupDesc;
    public final TextView tvGroupPrivacy;

    static {
        // Shared, class-wide table built once.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_groups, 4);
        sViewsWithIds.put(R.id.group_image, 5);
    }

    public ItemHomeTabGroupsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No observable fields, hence the count of 0.
        super(bindingComponent, root, 0);
        // All bits are set so the binding reports pending work from the first moment.
        this.mDirtyFlags = -1;
        // Six slots: the CardView at 0, the tagged text views at 1 to 3, and the id-only views at
        // 4 and 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // groupImage is mapped by id, so it keeps its tag and gets no binding work.
        this.groupImage = (SimpleDraweeView) bindings[5];
        this.groupName = (TextView) bindings[1];
        this.groupName.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.rlGroups = (RelativeLayout) bindings[4];
        this.tvGroupDesc = (TextView) bindings[3];
        this.tvGroupDesc.setTag(null);
        this.tvGroupPrivacy = (TextView) bindings[2];
        this.tvGroupPrivacy.setTag(null);
        // Stores this binding on the root so it can be looked up from the view.
        setRootTag(root);
        // Requests the first rebind that applies fonts.
        invalidateAll();
    }

    /**
     * Sets the flags to exactly 1, the only bit executeBindings checks.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Nonzero flags mean a rebind was asked for and has not run yet.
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
     * No variables exist in this layout, so each id is reported as unhandled.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * Nothing is observed, so no field change can dirty the binding.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and zeroes the flags while holding the lock, then applies fonts outside it. Flags of
     * 1 give three setFont calls; flags of 0 give none.
     */
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((1 & dirtyFlags) != 0) {
            Bindings.setFont(this.groupName, "opensanssemibold");
            Bindings.setFont(this.tvGroupDesc, "opensansregular");
            Bindings.setFont(this.tvGroupPrivacy, "opensansregular");
        }
    }

    /**
     * Uses the library's default component.
     */
    @NonNull
    public static ItemHomeTabGroupsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static ItemHomeTabGroupsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The inflated root is matched to this class by its layout tag.
        return DataBindingUtil.inflate(inflater, R.layout.item_home_tab_groups, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemHomeTabGroupsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static ItemHomeTabGroupsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and hands the root to bind.
        return bind(inflater.inflate(R.layout.item_home_tab_groups, null, false), bindingComponent);
    }

    @NonNull
    public static ItemHomeTabGroupsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static ItemHomeTabGroupsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root without this exact tag is refused.
        if ("layout/item_home_tab_groups_0".equals(view.getTag())) {
            return new ItemHomeTabGroupsBinding(bindingComponent, view);
        }
        // Fails loudly with the actual tag rather than returning null.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
