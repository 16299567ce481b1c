/*
 * Wraps the custom action bar's views in typed fields and gives its three tagged text views fonts
 * when a rebind runs. Callers obtain it through inflate or bind, where bind accepts only a root
 * with this layout's tag. The constructor maps a 14-slot array, filling slots 1 to 3 from binding
 * tags and 4 to 13 from the id table. invalidateAll sets bit 1 and requests a rebind, and
 * executeBindings consumes that bit under the lock. No variables or observed fields exist, so
 * setVariable and onFieldChange always return false.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;

public class CustomActionbarBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ProgressBar appDataLoader;
    public final ImageView back;
    public final ImageView delete;
    public final ImageView edit;
    /**
     * The action bar's root RelativeLayout at slot 0, private because it has a binding tag but no
     * id field.
     */
    private final RelativeLayout mboundView0;
    public final ImageView search;
    public final ImageView setting;
    public final ImageView swap;
    public final SwitchCompat switchEvents;
    public final SwitchCompat switchGroups;
    public final LinearLayout toggleView;
    public final TextView toolbarTitle;
    public final TextView tvToggleTitle;
    public final TextView txtSave;
    /**
     * Starts with every bit set, so a rebind counts as pending before invalidateAll runs; only bit
     * 1 is checked.
     */
    private long mDirtyFlags = -1;

    static {
        // Ten id-only views, the toggle row, both switches, the six icons and the loader, fill
        // slots 4 to 13 and are never given fonts.
        sViewsWithIds.put(R.id.toggle_view, 4);
        sViewsWithIds.put(R.id.switchEvents, 5);
        sViewsWithIds.put(R.id.switchGroups, 6);
        sViewsWithIds.put(R.id.back, 7);
        sViewsWithIds.put(R.id.setting, 8);
        sViewsWithIds.put(R.id.edit, 9);
        sViewsWithIds.put(R.id.delete, 10);
        sViewsWithIds.put(R.id.swap, 11);
        sViewsWithIds.put(R.id.search, 12);
        sViewsWithIds.put(R.id.app_data_loader, 13);
    }

    public CustomActionbarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fourteen slots cover indexes 0 to 13, the highest being appDataLoader.
        Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.appDataLoader = (ProgressBar) bindings[13];
        this.back = (ImageView) bindings[7];
        this.delete = (ImageView) bindings[10];
        this.edit = (ImageView) bindings[9];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Only the root and the three tagged text views have their binding tags cleared; id-only
        // views such as the icons never had one.
        this.mboundView0.setTag(null);
        this.search = (ImageView) bindings[12];
        this.setting = (ImageView) bindings[8];
        this.swap = (ImageView) bindings[11];
        this.switchEvents = (SwitchCompat) bindings[5];
        this.switchGroups = (SwitchCompat) bindings[6];
        this.toggleView = (LinearLayout) bindings[4];
        this.toolbarTitle = (TextView) bindings[2];
        this.toolbarTitle.setTag(null);
        this.tvToggleTitle = (TextView) bindings[1];
        this.tvToggleTitle.setTag(null);
        this.txtSave = (TextView) bindings[3];
        this.txtSave.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Setting the dirty bit here guarantees the fonts are applied on the first pass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // executeBindings runs later as a result, not within this call.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        boolean pending;
        synchronized (this) {
            // Any non-zero flag value, including the initial -1, counts as pending.
            pending = this.mDirtyFlags != 0;
        }
        return pending;
    }

    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every variable id is reported as unknown.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever asks for a rebind.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing under one lock keeps an invalidateAll made during the font calls
            // from being wiped out; it will trigger the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // True on the first pass and after each invalidateAll, since bit 1 is the only flag in
        // use.
        if ((1 & dirtyFlags) != 0) {
            Bindings.setFont(this.toolbarTitle, "opensansregular");
            // Only the toggle title gets the semibold font; the toolbar title and the save text
            // get the regular one.
            Bindings.setFont(this.tvToggleTitle, "opensanssemibold");
            Bindings.setFont(this.txtSave, "opensansregular");
        }
    }

    public static CustomActionbarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CustomActionbarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, adding it to root only when attachToRoot is true,
        // and returns the binding it creates.
        return DataBindingUtil.inflate(inflater, R.layout.custom_actionbar, root, attachToRoot, bindingComponent);
    }

    public static CustomActionbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CustomActionbarBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with a null parent and not attached, then passed to bind for the tag check.
        return bind(inflater.inflate(R.layout.custom_actionbar, null, false), bindingComponent);
    }

    public static CustomActionbarBinding bind(View view) {
        // Uses the default binding component when none is given.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CustomActionbarBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any root that lacks this layout's exact tag, including an untagged view, makes bind
        // throw a RuntimeException naming the tag it found.
        if ("layout/custom_actionbar_0".equals(view.getTag())) {
            return new CustomActionbarBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
