/*
 * Wraps the custom_chat_actionbar layout: it exposes that layout's views as typed fields and
 * passes font names for its two text views to Bindings.setFont. A static inflate or bind call
 * builds the instance. The constructor walks the view tree once into a slot array, stores each
 * view, and calls invalidateAll. That sets a dirty bit and asks the base class to rebind, which
 * later runs executeBindings. No variables or observable fields feed this binding, so that bit is
 * its only input.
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
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.ui.emoji.EmojiconTextView;

public class CustomChatActionbarBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots in the array that mapBindings fills; slot 0 goes to the root and
     * slots 1 and 2 to the two tagged text views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.back, 3);
        sViewsWithIds.put(R.id.ll, 4);
        sViewsWithIds.put(R.id.report_btn, 5);
        sViewsWithIds.put(R.id.unmatch_btn, 6);
    }

    public final ImageView back;
    public final EmojiconTextView eventname;

    public final LinearLayout ll;

    public final ImageView reportBtn;

    public final ImageView unmatchBtn;

    public final TextView username;
    private final RelativeLayout mboundView0;

    /**
     * Bit 0x1 marks pending font setup. Starting at -1 sets every bit, so hasPendingBindings
     * reports true even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public CustomChatActionbarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0, username and eventname at 1 and 2, and the four id-mapped
        // views at 3 to 6. The count must grow with the map.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.back = (ImageView) bindings[3];
        this.eventname = (EmojiconTextView) bindings[2];
        // Clears the lookup tag on each tagged view. setRootTag then tags the root with this binding.
        this.eventname.setTag(null);
        this.ll = (LinearLayout) bindings[4];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.reportBtn = (ImageView) bindings[5];
        this.unmatchBtn = (ImageView) bindings[6];
        this.username = (TextView) bindings[1];
        this.username.setTag(null);
        setRootTag(root);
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
            com.app.gangup.utility.fontbinding.Bindings.setFont(this.eventname,"opensansregular");
            com.app.gangup.utility.fontbinding.Bindings.setFont(this.username,"opensansregular");
        }
    }
    public static CustomChatActionbarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static CustomChatActionbarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<CustomChatActionbarBinding>inflate(inflater, com.app.gangup.R.layout.custom_chat_actionbar, root, attachToRoot, bindingComponent);
    }
    public static CustomChatActionbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the view gets no parent layout params. It then goes through bind
     * and its tag check.
     */
    public static CustomChatActionbarBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.app.gangup.R.layout.custom_chat_actionbar, null, false), bindingComponent);
    }
    public static CustomChatActionbarBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Accepts only a root that still carries this layout's tag string. Any other view, or a root
     * whose tag this constructor already cleared, throws a RuntimeException that shows the tag it
     * found.
     */
    public static CustomChatActionbarBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/custom_chat_actionbar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CustomChatActionbarBinding(bindingComponent, view);
    }
}
