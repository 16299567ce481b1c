/*
 * Wraps the edit-profile layout's views in typed fields and gives its two tagged text views a font
 * on each rebind. A static inflate or bind call produces a root view; bind checks its layout tag,
 * and the constructor uses mapBindings to gather the views into an array indexed by tag number or
 * by the id table, then casts each slot into its field. invalidateAll sets the single dirty bit
 * and requests a rebind, and executeBindings later clears the flags under the lock and makes the
 * font calls. The layout declares no variables or observed fields, so setVariable and
 * onFieldChange always return false.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;
import com.facebook.drawee.view.SimpleDraweeView;

public class ActivityEditProfileBinding extends ViewDataBinding {
    /**
     * Null tells mapBindings that this layout has no included sub-layouts to turn into nested
     * bindings.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Reaches the views that have an id but no binding tag; slots 3 to 8 are filled through this
     * table, while slots 0 to 2 come from tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final EditText editAboutYou;
    public final SimpleDraweeView imgProfilePic;
    public final SimpleDraweeView imgProfilePic1;
    public final SimpleDraweeView imgProfilePic2;
    public final SimpleDraweeView imgProfilePic3;
    public final LinearLayout linearLtThumbImg;
    public final RelativeLayout relativeLayoutMain;
    public final ScrollView rootLayout;
    public final TextView txtProfileAbout;
    /**
     * Starting at -1 sets every bit, so hasPendingBindings reports true even before invalidateAll
     * runs; executeBindings only tests bit 1.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.relative_layout_main, 3);
        sViewsWithIds.put(R.id.img_profile_pic, 4);
        sViewsWithIds.put(R.id.linear_lt_thumb_img, 5);
        sViewsWithIds.put(R.id.img_profile_pic_1, 6);
        sViewsWithIds.put(R.id.img_profile_pic_2, 7);
        sViewsWithIds.put(R.id.img_profile_pic_3, 8);
    }

    public ActivityEditProfileBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array holds 9 slots, 0 through 8, one view per slot, which is why every index cast
        // below stays under 9.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.editAboutYou = (EditText) bindings[2];
        // Clearing the tag removes the marker mapBindings matched on, leaving the view's tag free;
        // views found only by id had no such tag and are left as they are.
        this.editAboutYou.setTag(null);
        this.imgProfilePic = (SimpleDraweeView) bindings[4];
        this.imgProfilePic1 = (SimpleDraweeView) bindings[6];
        this.imgProfilePic2 = (SimpleDraweeView) bindings[7];
        this.imgProfilePic3 = (SimpleDraweeView) bindings[8];
        this.linearLtThumbImg = (LinearLayout) bindings[5];
        this.relativeLayoutMain = (RelativeLayout) bindings[3];
        this.rootLayout = (ScrollView) bindings[0];
        this.rootLayout.setTag(null);
        this.txtProfileAbout = (TextView) bindings[1];
        this.txtProfileAbout.setTag(null);
        // Stores this binding on the root view, so a later binding lookup on that view finds this
        // instance.
        setRootTag(root);
        // Marks the bindings dirty, so the first pass always applies the fonts.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Schedules executeBindings to run later rather than running it now.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        boolean pending;
        synchronized (this) {
            pending = this.mDirtyFlags != 0;
        }
        return pending;
    }

    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every id is rejected with false.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing inside one lock means an invalidateAll that arrives while the
            // fonts are being set marks a new pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // With one flag bit in use, this holds on the first pass and after each invalidateAll, and
        // fails only when nothing was invalidated since the last pass.
        if ((1 & dirtyFlags) != 0) {
            Bindings.setFont(this.editAboutYou, "opensansregular");
            Bindings.setFont(this.txtProfileAbout, "opensansregular");
        }
    }

    public static ActivityEditProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityEditProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_edit_profile, root, attachToRoot, bindingComponent);
    }

    public static ActivityEditProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityEditProfileBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent and not attached, and bind then checks the
        // resulting root's tag.
        return bind(inflater.inflate(R.layout.activity_edit_profile, null, false), bindingComponent);
    }

    public static ActivityEditProfileBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityEditProfileBinding bind(View view, DataBindingComponent bindingComponent) {
        // The literal is compared first, so an untagged view gives false rather than a
        // NullPointerException and ends in the exception below, whose message shows "null".
        if ("layout/activity_edit_profile_0".equals(view.getTag())) {
            return new ActivityEditProfileBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
