/*
 * Holds the views of one album_detail_row and gives the album name and count their fonts. The
 * constructor sorts the tagged and id-carrying views into four slots and then calls invalidateAll,
 * which sets the single dirty bit and asks for a rebind. executeBindings later reads and clears
 * that bit and applies the two fonts. The static inflate and bind methods are the entry points:
 * the overloads without a component use the default one, and the parentless inflate passes through
 * bind, which checks the root tag before calling the constructor.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binding for one album_detail_row. The album name and count are found by tag and get fonts; the
 * album picture is found by id.
 */
public class AlbumDetailRowBinding extends ViewDataBinding {

    /**
     * The layout includes no other layouts, so there is nothing to describe here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots for views that carry no binding tag; mapBindings reads it.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 3 must match the index the constructor reads and stay below the slot count of 4
        // given to mapBindings.
        sViewsWithIds.put(R.id.album_image, 3);
    }

    public final TextView albumCount;
    public final SimpleDraweeView albumImage;
    public final TextView albumName;
    private final LinearLayout mboundView0;

    /**
     * Starts with every bit set (-1), so the binding counts as dirty until the constructor's
     * invalidateAll narrows the flags to bit 0x1.
     */
    private long mDirtyFlags = -1;

    public AlbumDetailRowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 the root, 1 and 2 the text views found by tag, 3 the picture found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings used to find this view, so the tag is no longer
        // left on it.
        this.mboundView0.setTag(null);
        this.albumName = (TextView) bindings[1];
        this.albumName.setTag(null);
        this.albumCount = (TextView) bindings[2];
        this.albumCount.setTag(null);
        this.albumImage = (SimpleDraweeView) bindings[3];
        // Records this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Schedules the first executeBindings, so the fonts are applied without the caller binding
        // anything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from racing with the read-and-clear in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means the fonts have not been applied since the last
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, then works outside it, so an
            // invalidateAll that arrives during the font calls sets the bit again and is not lost.
            // Example: the flags are 1, so the copy is 1 and the field becomes 0; the fonts are
            // set, and a second call copies 0 and does nothing.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            Bindings.setFont(this.albumName, "opensanssemibold");
            Bindings.setFont(this.albumCount, "opensansregular");
        }
    }

    public static AlbumDetailRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumDetailRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class from the layout id and passes the parent and
        // attachToRoot through.
        return DataBindingUtil.inflate(inflater, R.layout.album_detail_row, root, attachToRoot, bindingComponent);
    }

    public static AlbumDetailRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumDetailRowBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from the XML until it is
        // added somewhere.
        return bind(inflater.inflate(R.layout.album_detail_row, null, false), bindingComponent);
    }

    public static AlbumDetailRowBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumDetailRowBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of album_detail_row carries this tag, so any other view fails here,
        // including one with a null tag. Calling equals on the literal cannot throw on null.
        if (!"layout/album_detail_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlbumDetailRowBinding(bindingComponent, view);
    }
}
