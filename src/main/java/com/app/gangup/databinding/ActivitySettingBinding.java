/*
 * Wraps the settings screen's views in typed fields and gives nineteen text views and check boxes
 * a semibold or regular font when a rebind runs. The inflate and bind factories lead to the
 * constructor, which fills a 25-slot array through mapBindings and casts each slot to its field.
 * Slots 0 to 19 come from binding tags and slots 20 to 24 from the id table. invalidateAll sets
 * bit 1 and requests a rebind; executeBindings takes and clears the flags under the lock and
 * applies the fonts only when that bit was set. No variables or observed fields exist, so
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
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.utility.fontbinding.Bindings;
import com.appyvet.rangebar.RangeBar;

public class ActivitySettingBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView appSettingHeader;
    public final TextView discoveryPrefHeading;
    /**
     * The root ScrollView, kept private because it has a binding tag but no id field of its own;
     * it receives no font call.
     */
    private final ScrollView mboundView0;
    /**
     * Private because the view has a tag but no id, yet executeBindings still gives it the regular
     * font.
     */
    private final TextView mboundView2;
    public final RangeBar rangebar1;
    public final SwitchCompat settingDiscoverCheck;
    public final SwitchCompat settingDiscoverCheckMessage;
    public final SwitchCompat settingDiscoverCheckNewMatch;
    public final CheckBox settingDiscoverFemale;
    public final CheckBox settingDiscoverMale;
    public final TextView settingFbInvite;
    public final TextView settingTxtAppVersion;
    public final TextView settingTxtDeleteAccount;
    public final TextView settingTxtDiscover;
    public final TextView settingTxtLogout;
    public final TextView settingTxtMessageNotification;
    public final TextView settingTxtNewMatchesNotification;
    public final TextView settingTxtNotification;
    public final TextView settingTxtRangeBarAges;
    public final TextView settingTxtShareApp;
    public final TextView settingTxtShowAges;
    public final TextView settingTxtShowMe;
    public final TextView settingTxtTermsCondition;
    public final TextView tvSettingContactUs;
    public final TextView tvSettingTutorial;
    /**
     * -1 sets all bits so a rebind counts as pending from construction; only bit 1 carries
     * meaning.
     */
    private long mDirtyFlags = -1;

    static {
        // These five views, the range bar, the three switches and the delete-account text, are
        // found by id only, so they get no setTag(null) below and no font in executeBindings.
        sViewsWithIds.put(R.id.setting_discover_check, 20);
        sViewsWithIds.put(R.id.rangebar1, 21);
        sViewsWithIds.put(R.id.setting_discover_check_newMatch, 22);
        sViewsWithIds.put(R.id.setting_discover_check_message, 23);
        sViewsWithIds.put(R.id.setting_txtDeleteAccount, 24);
    }

    public ActivitySettingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 25 is one more than the highest index used, 24, so every cast below reads a filled slot.
        Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.appSettingHeader = (TextView) bindings[9];
        this.appSettingHeader.setTag(null);
        this.discoveryPrefHeading = (TextView) bindings[1];
        this.discoveryPrefHeading.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        // Each tagged view has its binding tag cleared after capture; the id-only views in slots
        // 20 to 24 are skipped because they were never tagged.
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.rangebar1 = (RangeBar) bindings[21];
        this.settingDiscoverCheck = (SwitchCompat) bindings[20];
        this.settingDiscoverCheckMessage = (SwitchCompat) bindings[23];
        this.settingDiscoverCheckNewMatch = (SwitchCompat) bindings[22];
        this.settingDiscoverFemale = (CheckBox) bindings[6];
        this.settingDiscoverFemale.setTag(null);
        this.settingDiscoverMale = (CheckBox) bindings[5];
        this.settingDiscoverMale.setTag(null);
        this.settingFbInvite = (TextView) bindings[16];
        this.settingFbInvite.setTag(null);
        this.settingTxtAppVersion = (TextView) bindings[19];
        this.settingTxtAppVersion.setTag(null);
        this.settingTxtDeleteAccount = (TextView) bindings[24];
        this.settingTxtDiscover = (TextView) bindings[3];
        this.settingTxtDiscover.setTag(null);
        this.settingTxtLogout = (TextView) bindings[18];
        this.settingTxtLogout.setTag(null);
        this.settingTxtMessageNotification = (TextView) bindings[12];
        this.settingTxtMessageNotification.setTag(null);
        this.settingTxtNewMatchesNotification = (TextView) bindings[11];
        this.settingTxtNewMatchesNotification.setTag(null);
        this.settingTxtNotification = (TextView) bindings[10];
        this.settingTxtNotification.setTag(null);
        this.settingTxtRangeBarAges = (TextView) bindings[8];
        this.settingTxtRangeBarAges.setTag(null);
        this.settingTxtShareApp = (TextView) bindings[15];
        this.settingTxtShareApp.setTag(null);
        this.settingTxtShowAges = (TextView) bindings[7];
        this.settingTxtShowAges.setTag(null);
        this.settingTxtShowMe = (TextView) bindings[4];
        this.settingTxtShowMe.setTag(null);
        this.settingTxtTermsCondition = (TextView) bindings[13];
        this.settingTxtTermsCondition.setTag(null);
        this.tvSettingContactUs = (TextView) bindings[14];
        this.tvSettingContactUs.setTag(null);
        this.tvSettingTutorial = (TextView) bindings[17];
        this.tvSettingTutorial.setTag(null);
        setRootTag(root);
        // Ensures the first executeBindings pass sets every font.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Defers the work: executeBindings runs on a later pass, not inside this call.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        boolean pending;
        synchronized (this) {
            // Any non-zero value counts, including the initial -1, so this stays true until
            // executeBindings has reset the flags to 0.
            pending = this.mDirtyFlags != 0;
        }
        return pending;
    }

    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that no variable with this id exists in the layout.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never triggers a rebind from here.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Zeroing here, inside the same lock as the read, lets an invalidateAll during the
            // font calls set the bit again for the next pass.
            this.mDirtyFlags = 0;
        }
        // Bit 1 is the only flag, so either all nineteen font calls run or none do.
        if ((1 & dirtyFlags) != 0) {
            // The two section headings and the version text get the semibold font; the other
            // sixteen views get the regular one.
            Bindings.setFont(this.appSettingHeader, "opensanssemibold");
            Bindings.setFont(this.discoveryPrefHeading, "opensanssemibold");
            Bindings.setFont(this.mboundView2, "opensansregular");
            Bindings.setFont(this.settingDiscoverFemale, "opensansregular");
            // The check boxes are passed to the same font call as the text views.
            Bindings.setFont(this.settingDiscoverMale, "opensansregular");
            Bindings.setFont(this.settingFbInvite, "opensansregular");
            Bindings.setFont(this.settingTxtAppVersion, "opensanssemibold");
            Bindings.setFont(this.settingTxtDiscover, "opensansregular");
            Bindings.setFont(this.settingTxtLogout, "opensansregular");
            Bindings.setFont(this.settingTxtMessageNotification, "opensansregular");
            Bindings.setFont(this.settingTxtNewMatchesNotification, "opensansregular");
            Bindings.setFont(this.settingTxtNotification, "opensansregular");
            Bindings.setFont(this.settingTxtRangeBarAges, "opensansregular");
            Bindings.setFont(this.settingTxtShareApp, "opensansregular");
            Bindings.setFont(this.settingTxtShowAges, "opensansregular");
            Bindings.setFont(this.settingTxtShowMe, "opensansregular");
            Bindings.setFont(this.settingTxtTermsCondition, "opensansregular");
            Bindings.setFont(this.tvSettingContactUs, "opensansregular");
            Bindings.setFont(this.tvSettingTutorial, "opensansregular");
        }
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // When attachToRoot is true the inflated view is added to root; either way DataBindingUtil
        // returns this binding type.
        return DataBindingUtil.inflate(inflater, R.layout.activity_setting, root, attachToRoot, bindingComponent);
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent, so the root is not attached anywhere, then passes it
        // through the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_setting, null, false), bindingComponent);
    }

    public static ActivitySettingBinding bind(View view) {
        // Uses the app-wide default component when the caller supplies none.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySettingBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's own tag is accepted; a view from any other layout, or
        // one with no tag, makes bind throw.
        if ("layout/activity_setting_0".equals(view.getTag())) {
            return new ActivitySettingBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
