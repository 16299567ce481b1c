/*
 * A binding with no layout variables: the constructor maps the layout's views once, and the only
 * deferred work is setting the button fonts. invalidateAll sets the single dirty bit and requests
 * a rebind. executeBindings later takes the flags and clears them under the object's lock, then
 * applies the fonts if that bit was set. The static inflate and bind methods create instances, and
 * bind refuses any view whose root tag is not this layout's marker.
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
import android.widget.RelativeLayout;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;

/**
 * Binding for activity_crop. The two buttons are found by tag and get the semibold font; the
 * picture and the button bar are found by id.
 */
public class ActivityCropBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The views found by id get the fixed slots 3 and 4 in the array from mapBindings; slots 0
        // to 2 are the root and the two tagged buttons.
        sViewsWithIds.put(R.id.crop_image, 3);
        sViewsWithIds.put(R.id.crop_buttons, 4);
    }

    public final Button btnCropCancel;
    public final Button btnCropDone;
    public final LinearLayout cropButtons;
    public final ImageView cropImage;
    private final RelativeLayout mboundView0;

    /**
     * Every bit starts set, so the binding counts as pending even before the constructor's
     * invalidateAll narrows the flags to 0x1.
     */
    private long mDirtyFlags = -1;

    public ActivityCropBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 5 is the number of slots: the root, the two buttons, the image and the button bar.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // This clears the marker tags that mapBindings used to find the root and the buttons.
        this.mboundView0.setTag(null);
        this.btnCropCancel = (Button) bindings[1];
        this.btnCropCancel.setTag(null);
        this.btnCropDone = (Button) bindings[2];
        this.btnCropDone.setTag(null);
        this.cropImage = (ImageView) bindings[3];
        // The image and the button bar were found by id rather than by marker tag, so their tags
        // are not touched.
        this.cropButtons = (LinearLayout) bindings[4];
        setRootTag(root);
        // This schedules the first executeBindings, which is the pass that sets the fonts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag because the binding has no variables that could need their
                // own bits.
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
        // There are no layout variables, so every id is refused.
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
            // Because the copy and the clear happen inside the lock, an invalidateAll from another
            // thread lands either before the copy or sets the bit again for the next pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            Bindings.setFont(this.btnCropCancel, "opensanssemibold");
            Bindings.setFont(this.btnCropDone, "opensanssemibold");
        }
    }

    public static ActivityCropBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityCropBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // This goes through DataBindingUtil so the root can be attached to a parent, while the
        // forms without a parent inflate and then bind directly.
        return DataBindingUtil.inflate(inflater, R.layout.activity_crop, root, attachToRoot, bindingComponent);
    }

    public static ActivityCropBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityCropBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_crop, null, false), bindingComponent);
    }

    public static ActivityCropBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityCropBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the generated layout tag; a view with any other tag, or no tag at
        // all, throws.
        if (!"layout/activity_crop_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCropBinding(bindingComponent, view);
    }
}
