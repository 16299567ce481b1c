/*
 * Binds the search popup layout to typed view fields and applies fonts to five text views,
 * including the search EditText and two text views kept private. Construction fills an eleven-slot
 * array from the inflated tree and assigns the fields. invalidateAll then flags the font pass and
 * requests a rebind. executeBindings clears the flag and calls Bindings.setFont for each text
 * view. The static inflate overloads create the view tree, and bind wraps an existing one after
 * checking its root tag.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;

public class PopupSearchBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 6 to 10 are found by resource id, and slots 0 to 5 come from tagged views.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView btnPopupSearch;
    public final EditText edtPopupSearch;
    public final ImageView imgPopupClear;
    public final LinearLayout layoutDate;
    public final LinearLayout mainContainer;
    /**
     * A nonzero value means a rebind is pending; bit 1 is the only bit executeBindings tests.
     */
    private long mDirtyFlags;
    /**
     * These two text views are not exposed; they are held only so executeBindings can set their
     * font.
     */
    private final TextView mboundView3;
    private final TextView mboundView5;
    public final RelativeLayout popupLayoutSearch;
    public final RelativeLayout resetContainer;
    public final TextView tvPopupReset;
    public final TextView tvPopupSearch;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.popup_layout_search, 6);
        sViewsWithIds.put(R.id.img_popup_clear, 7);
        sViewsWithIds.put(R.id.reset_container, 8);
        sViewsWithIds.put(R.id.layout_date, 9);
        sViewsWithIds.put(R.id.btn_popup_search, 10);
    }

    public PopupSearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Eleven slots cover indices 0 to 10, and btnPopupSearch occupies the last one.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.btnPopupSearch = (ImageView) bindings[10];
        this.edtPopupSearch = (EditText) bindings[1];
        // The tag is cleared after lookup so the view's tag is free for other use.
        this.edtPopupSearch.setTag(null);
        this.imgPopupClear = (ImageView) bindings[7];
        this.layoutDate = (LinearLayout) bindings[9];
        this.mainContainer = (LinearLayout) bindings[0];
        this.mainContainer.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.popupLayoutSearch = (RelativeLayout) bindings[6];
        this.resetContainer = (RelativeLayout) bindings[8];
        this.tvPopupReset = (TextView) bindings[2];
        this.tvPopupReset.setTag(null);
        this.tvPopupSearch = (TextView) bindings[4];
        this.tvPopupSearch.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 1 and schedules the first font pass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // requestRebind schedules a later executeBindings instead of running the font pass inline.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true right after construction and after each invalidateAll, until
            // executeBindings resets the flag.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * No layout variables exist, so every id is rejected with false.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // The snapshot and the reset happen together under the lock, so a concurrent invalidateAll
        // is never cleared without being seen.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Runs only when bit 1 is set. For example, flag 1 after invalidateAll gives 1 & 1 = 1;
        // with flag 0 the fonts are left as they are.
        if ((dirtyFlags & 1) != 0) {
            Bindings.setFont(this.edtPopupSearch, "opensanssemibold");
            Bindings.setFont(this.mboundView3, "opensansregular");
            Bindings.setFont(this.mboundView5, "opensansregular");
            Bindings.setFont(this.tvPopupReset, "opensanssemibold");
            Bindings.setFont(this.tvPopupSearch, "opensanssemibold");
        }
    }

    public static PopupSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PopupSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.popup_search, root, attachToRoot, bindingComponent);
    }

    public static PopupSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PopupSearchBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no container layout params apply, and then passes the root
        // through the tag check in bind.
        return bind(inflater.inflate(R.layout.popup_search, null, false), bindingComponent);
    }

    public static PopupSearchBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PopupSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for this layout. Any other tag, including none, throws a
        // RuntimeException, and a null view fails with NullPointerException.
        if ("layout/popup_search_0".equals(view.getTag())) {
            return new PopupSearchBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
