/*
 * Binds the user_profile layout to typed view fields and applies a font to its three text views
 * after the binding is created. Every static inflate and bind helper ends in the constructor. The
 * constructor maps the tagged root's views into an array, copies them into fields and calls
 * invalidateAll, which sets a dirty bit and asks for a rebind. executeBindings later reads and
 * clears that bit under the lock and runs the font calls only if it was set. No variables are
 * bindable, so setVariable and onFieldChange always return false.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;

public class UserProfileBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 4 to 9 of the bindings array. Slots 0 to 3 hold the views found by
     * their tags, so these numbers must match the indices read in the constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rlViewPager, 4);
        sViewsWithIds.put(R.id.view_pager, 5);
        sViewsWithIds.put(R.id.indicator1, 6);
        sViewsWithIds.put(R.id.indicator2, 7);
        sViewsWithIds.put(R.id.indicator3, 8);
        sViewsWithIds.put(R.id.indicator4, 9);
    }
    // views
    public final android.widget.EditText editAboutYou;
    public final android.widget.ImageView indicator1;
    public final android.widget.ImageView indicator2;
    public final android.widget.ImageView indicator3;
    public final android.widget.ImageView indicator4;
    private final android.widget.ScrollView mboundView0;
    public final android.widget.RelativeLayout rlViewPager;
    public final android.widget.TextView txtProfileAbout;
    public final android.widget.TextView txtProfileName;
    public final android.support.v4.view.ViewPager viewPager;

    public UserProfileBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array length of 10 covers slots 0 through 9, the highest of which is used by
        // indicator4.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.editAboutYou = (android.widget.EditText) bindings[3];
        // The root and the three text views were located through their tags, and their tags are
        // cleared once they have been mapped.
        this.editAboutYou.setTag(null);
        this.indicator1 = (android.widget.ImageView) bindings[6];
        this.indicator2 = (android.widget.ImageView) bindings[7];
        this.indicator3 = (android.widget.ImageView) bindings[8];
        this.indicator4 = (android.widget.ImageView) bindings[9];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.rlViewPager = (android.widget.RelativeLayout) bindings[4];
        this.txtProfileAbout = (android.widget.TextView) bindings[2];
        this.txtProfileAbout.setTag(null);
        this.txtProfileName = (android.widget.TextView) bindings[1];
        this.txtProfileName.setTag(null);
        this.viewPager = (android.support.v4.view.ViewPager) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only bit that executeBindings checks, so setting it is enough to
                // rerun the font calls on the next pass.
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
        // Nothing to do
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared inside one lock. A bit that invalidateAll sets after
        // the copy is therefore kept for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            Bindings.setFont(this.editAboutYou, "opensansregular");
            Bindings.setFont(this.txtProfileAbout, "opensansregular");
            Bindings.setFont(this.txtProfileName, "opensansregular");
        }
    }

    public static UserProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static UserProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.user_profile, root, attachToRoot,
                bindingComponent);
    }

    public static UserProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static UserProfileBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and passes the view straight to bind, so the tag check below
        // still applies.
        return bind(inflater.inflate(R.layout.user_profile, null, false), bindingComponent);
    }

    public static UserProfileBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UserProfileBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without this layout's root tag is rejected with a RuntimeException that names the
        // tag actually found.
        if (!"layout/user_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserProfileBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
