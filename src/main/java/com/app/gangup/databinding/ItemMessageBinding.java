/*
 * Holds references to the views of the item_message layout, whose root is a LinearLayout, and
 * applies fonts to its date, message and username views. Callers go through inflate or bind. bind
 * creates an instance only when the root tag names this layout, and the constructor maps ten slots
 * and then invalidates. invalidateAll stores dirty bit 1 and requests a rebind. executeBindings
 * clears the flags under the lock and, if bit 0 was set, passes each of the three views a font key
 * through Bindings.setFont.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.ui.chat.BlurringView;
import com.app.gangup.ui.chat.ImgOverlayDownloader;
import com.app.gangup.ui.emoji.EmojiconTextView;
import com.app.gangup.utility.fontbinding.Bindings;
import com.facebook.drawee.view.SimpleDraweeView;

public class ItemMessageBinding extends ViewDataBinding {
    /**
     * No included layouts, so nothing extra is resolved during mapping.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 4 to 9 for views reached only by id, including blurringView,
     * imgOverlayDownloader and chatuserImg.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final BlurringView blurringView;
    public final CardView cardChatImage;
    public final TextView chatDate;
    public final SimpleDraweeView chatuserImg;
    public final ImageView image;
    public final RelativeLayout imageMain;
    public final ImgOverlayDownloader imgOverlayDownloader;
    /**
     * Bit 0 records that the font pass is due. Reads and writes are made only inside synchronized
     * (this).
     */
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout mboundView0;
    public final EmojiconTextView message;
    public final TextView username;

    static {
        // Created once in the static block and reused for every instance.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_main, 4);
        sViewsWithIds.put(R.id.image, 5);
        sViewsWithIds.put(R.id.blurring_view, 6);
        sViewsWithIds.put(R.id.imgOverlayDownloader, 7);
        sViewsWithIds.put(R.id.card_chat_image, 8);
        sViewsWithIds.put(R.id.chatuser_img, 9);
    }

    public ItemMessageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No observable fields are declared to the base class.
        super(bindingComponent, root, 0);
        // Starting at -1 makes hasPendingBindings true until the first executeBindings run.
        this.mDirtyFlags = -1;
        // Ten slots: the root at 0, username, message and chatDate at 1 to 3, and the id-only
        // views at 4 to 9. The casts below depend on these positions matching the layout.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.blurringView = (BlurringView) bindings[6];
        // Views taken by id, like cardChatImage here, keep their tags and are never touched by
        // executeBindings.
        this.cardChatImage = (CardView) bindings[8];
        this.chatDate = (TextView) bindings[3];
        this.chatDate.setTag(null);
        this.chatuserImg = (SimpleDraweeView) bindings[9];
        this.image = (ImageView) bindings[5];
        this.imageMain = (RelativeLayout) bindings[4];
        this.imgOverlayDownloader = (ImgOverlayDownloader) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // message is typed as EmojiconTextView, yet executeBindings still gives it a font through
        // the same setFont call as the plain text views.
        this.message = (EmojiconTextView) bindings[2];
        this.message.setTag(null);
        this.username = (TextView) bindings[1];
        this.username.setTag(null);
        // Registers this binding on the root view.
        setRootTag(root);
        // Triggers the first rebind, in which the fonts are set.
        invalidateAll();
    }

    /**
     * Resets the flags to 1 and asks for a rebind. Several calls before the rebind still lead to a
     * single font pass.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Reports whether a requested rebind has not yet run.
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
     * The layout declares no variables, so false is returned for every id.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * No fields are observed, so nothing can trigger a change here.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes the flags and zeroes them atomically under the lock. With flags 1, username gets the
     * semibold key and the other two get the regular key; with 0, nothing happens.
     */
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((1 & dirtyFlags) != 0) {
            Bindings.setFont(this.chatDate, "opensansregular");
            Bindings.setFont(this.message, "opensansregular");
            Bindings.setFont(this.username, "opensanssemibold");
        }
    }

    /**
     * Delegates to the four-argument version with the default component.
     */
    @NonNull
    public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates and binds after checking the root tag.
        return DataBindingUtil.inflate(inflater, R.layout.item_message, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then routes the root through bind for validation.
        return bind(inflater.inflate(R.layout.item_message, null, false), bindingComponent);
    }

    @NonNull
    public static ItemMessageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static ItemMessageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is bound.
        if ("layout/item_message_0".equals(view.getTag())) {
            return new ItemMessageBinding(bindingComponent, view);
        }
        // Any other tag, including none, raises this exception with the tag in the message.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
