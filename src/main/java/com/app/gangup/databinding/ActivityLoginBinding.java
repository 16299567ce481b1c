/*
 * A binding with no variables for the login layout. The constructor maps five views into fields,
 * and the only deferred work is applying fonts. The flags start with every bit set, and
 * invalidateAll sets bit 0x1 and requests a rebind. executeBindings swaps the flags to zero under
 * the object's lock before applying the fonts, so several invalidations before one pass apply the
 * fonts only once. Instances come from the static inflate and bind methods, and bind rejects a
 * view that lacks the layout's generated root tag.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;

/**
 * Binding for activity_login. The app name, the tagline and the sign-in button are found by tag
 * and get fonts; the progress bar is found by id.
 */
public class ActivityLoginBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The progress bar is the only view located by id, and it takes slot 4, after the root
        // (0), the app name (1), the tagline (2) and the button (3).
        sViewsWithIds.put(R.id.login_progress, 4);
    }

    public final Button btnFbLogin;
    public final ProgressBar loginProgress;
    private final RelativeLayout mboundView0;
    public final TextView txtAppName;
    public final TextView txtTagline;

    /**
     * -1 sets every bit, so hasPendingBindings is true from construction onward.
     */
    private long mDirtyFlags = -1;

    public ActivityLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are five slots to match the indices 0 to 4 used below.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtAppName = (TextView) bindings[1];
        this.txtAppName.setTag(null);
        this.txtTagline = (TextView) bindings[2];
        this.txtTagline.setTag(null);
        this.btnFbLogin = (Button) bindings[3];
        this.btnFbLogin.setTag(null);
        // Unlike the others, this tag is not cleared, because the view was found by id and not by
        // a marker tag.
        this.loginProgress = (ProgressBar) bindings[4];
        setRootTag(root);
        // This queues the first font pass; until it runs, the views keep the typeface given in the
        // layout.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because the fonts are the only thing this binding
                // applies.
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
        // The layout declares no variables, so false tells the caller the id is not recognised
        // here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and reset together under the lock, so an invalidation that
            // arrives during the font calls is kept for the next pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The font name keys match the one AppUtility.getFontText passes to
            // Bindings.getTypeface for the regular face.
            Bindings.setFont(this.txtAppName, "opensanssemibold");
            Bindings.setFont(this.txtTagline, "opensansregular");
            Bindings.setFont(this.btnFbLogin, "opensanssemibold");
        }
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityLoginBinding>inflate(inflater, R.layout.activity_login, root, attachToRoot, bindingComponent);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent, so the root's layout_ attributes do not become
        // LayoutParams until the view is added to a parent.
        return bind(inflater.inflate(R.layout.activity_login, null, false), bindingComponent);
    }

    public static ActivityLoginBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLoginBinding bind(View view, DataBindingComponent bindingComponent) {
        // Calling equals on the literal also handles a null tag, which fails the check and appears
        // as null in the exception message.
        if (!"layout/activity_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLoginBinding(bindingComponent, view);
    }
}
