/*
 * Keeps typed references to the views of the fragment_event_tab layout and applies fonts to its
 * text views. A caller gets an instance through inflate or bind; bind checks the root's layout tag
 * before running the constructor. The constructor pulls every needed view out of the tree with
 * mapBindings and then calls invalidateAll. That raises the one dirty bit and asks the binding
 * library for a rebind, and executeBindings later takes and clears the bit under the lock and
 * sends each text view's font key to Bindings.setFont.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;

public class FragmentEventTabBinding extends ViewDataBinding {
    /**
     * Null because the layout embeds no included layouts, so mapBindings has nothing to expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots in the bindings array for views that have an id but no binding
     * expression. Here these are slots 7 to 13, after the root and the six tagged views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final Button btnEvents;
    public final Button btnGroups;
    public final TextView eventListCategory;
    public final RecyclerView eventListView;
    public final LinearLayout layoutTitle;
    /**
     * Bit 0 set means the font pass is still owed. Every read and write of this field happens
     * inside synchronized (this).
     */
    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout mboundView0;
    public final LinearLayout myeventsNearby;
    public final TextView noeventFound;
    public final RecyclerView recyclerGroup;
    public final RelativeLayout rlEvents;
    public final RelativeLayout rlGroups;
    public final RelativeLayout rlToggle;
    public final SwitchCompat switchEvents;
    public final SwitchCompat switchGroups;

    static {
        // Filled once when the class loads and shared by all instances, since the slot layout is
        // the same for every inflation.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.myevents_nearby, 7);
        sViewsWithIds.put(R.id.rl_toggle, 8);
        sViewsWithIds.put(R.id.rl_events, 9);
        sViewsWithIds.put(R.id.eventListView, 10);
        sViewsWithIds.put(R.id.layout_title, 11);
        sViewsWithIds.put(R.id.rl_groups, 12);
        sViewsWithIds.put(R.id.recyclerGroup, 13);
    }

    public FragmentEventTabBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class there are no observable fields to track.
        super(bindingComponent, root, 0);
        // Starting at all bits set makes hasPendingBindings true even before invalidateAll narrows
        // the value to 1.
        this.mDirtyFlags = -1;
        // 14 is the array size: the root at 0, tagged views at 1 to 6, and id-only views at 7 to
        // 13. A cast fails if the layout's view types at these slots change.
        Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.btnEvents = (Button) bindings[1];
        // Only tagged views have their binding tag cleared after mapping. Id-only views such as
        // eventListView keep theirs untouched.
        this.btnEvents.setTag(null);
        this.btnGroups = (Button) bindings[2];
        this.btnGroups.setTag(null);
        this.eventListCategory = (TextView) bindings[5];
        this.eventListCategory.setTag(null);
        this.eventListView = (RecyclerView) bindings[10];
        this.layoutTitle = (LinearLayout) bindings[11];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.myeventsNearby = (LinearLayout) bindings[7];
        this.noeventFound = (TextView) bindings[6];
        this.noeventFound.setTag(null);
        this.recyclerGroup = (RecyclerView) bindings[13];
        this.rlEvents = (RelativeLayout) bindings[9];
        this.rlGroups = (RelativeLayout) bindings[12];
        this.rlToggle = (RelativeLayout) bindings[8];
        this.switchEvents = (SwitchCompat) bindings[3];
        this.switchEvents.setTag(null);
        this.switchGroups = (SwitchCompat) bindings[4];
        this.switchGroups.setTag(null);
        // Attaches this binding to the root view so the library can find it again from the view.
        setRootTag(root);
        // Schedules the first font pass.
        invalidateAll();
    }

    /**
     * Forces the font pass to run again on the next rebind, whatever state the flags were in.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still unconsumed by executeBindings, including the -1
     * set during construction.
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
     * The layout declares no variables, so every id is refused with false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * No field is observed, so no change ever marks this binding dirty.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Swaps the flags to 0 under the lock and then works on the local copy. For example, after
     * invalidateAll the flags are 1, so this run applies all six fonts; a second run with no
     * invalidate in between sees 0 and does nothing.
     */
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((1 & dirtyFlags) != 0) {
            Bindings.setFont(this.btnEvents, "opensansregular");
            Bindings.setFont(this.btnGroups, "opensansregular");
            Bindings.setFont(this.eventListCategory, "opensanssemibold");
            Bindings.setFont(this.noeventFound, "opensansregular");
            Bindings.setFont(this.switchEvents, "opensansregular");
            Bindings.setFont(this.switchGroups, "opensansregular");
        }
    }

    /**
     * Uses the default component, which is the component used by any custom binding adapters.
     */
    @NonNull
    public static FragmentEventTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static FragmentEventTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, reads its root tag and builds this class through
        // bind.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_event_tab, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentEventTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static FragmentEventTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so layout params from a container are not applied, then
        // validates and binds the root.
        return bind(inflater.inflate(R.layout.fragment_event_tab, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentEventTabBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static FragmentEventTabBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The "_0" tag is the marker the layout's root carries. A view inflated from any other
        // layout fails this check.
        if ("layout/fragment_event_tab_0".equals(view.getTag())) {
            return new FragmentEventTabBinding(bindingComponent, view);
        }
        // The exception message includes the actual tag to show which layout was passed in by
        // mistake.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
