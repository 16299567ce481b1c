/*
 * Binds the received-message item layout to typed view fields and applies fonts to its three text
 * views. The constructor maps the inflated tree into a ten-slot array and casts each slot to a
 * field. It then calls invalidateAll, which sets the dirty flag and requests a rebind.
 * executeBindings later consumes that flag and passes the date, message and username views to
 * Bindings.setFont. The static inflate and bind overloads create instances, and bind(View,
 * component) checks the root tag before constructing.
 */
package com.app.gangup.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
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

public class ItemMessageReceiveBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view resource ids to binding-array slots 4 to 9 for views found by id; slots 0 to 3 are
     * located by tag instead.
     */
    private static final SparseIntArray sViewsWithIds;
    public final BlurringView blurringView;
    public final CardView cardChatImage;
    public final TextView chatDate;
    public final SimpleDraweeView chatuserImg;
    public final ImageView image;
    public final RelativeLayout imageMain;
    public final ImgOverlayDownloader imgOverlayDownloader;
    /**
     * Bit 1 marks the font pass as pending and zero means nothing is left to bind; every read and
     * write happens while holding this.
     */
    private long mDirtyFlags;
    private final LinearLayout mboundView0;
    public final EmojiconTextView message;
    public final TextView username;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_chat_image, 4);
        sViewsWithIds.put(R.id.chatuser_img, 5);
        sViewsWithIds.put(R.id.image_main, 6);
        sViewsWithIds.put(R.id.image, 7);
        sViewsWithIds.put(R.id.blurring_view, 8);
        sViewsWithIds.put(R.id.imgOverlayDownloader, 9);
    }

    public ItemMessageReceiveBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Ten slots cover indices 0 to 9, one more than the highest slot used; any slot that is
        // not found stays null.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.blurringView = (BlurringView) bindings[8];
        this.cardChatImage = (CardView) bindings[4];
        this.chatDate = (TextView) bindings[3];
        // Clears the tag that marked this view for lookup, leaving the tag free for other use.
        this.chatDate.setTag(null);
        this.chatuserImg = (SimpleDraweeView) bindings[5];
        this.image = (ImageView) bindings[7];
        this.imageMain = (RelativeLayout) bindings[6];
        this.imgOverlayDownloader = (ImgOverlayDownloader) bindings[9];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message = (EmojiconTextView) bindings[2];
        this.message.setTag(null);
        this.username = (TextView) bindings[1];
        this.username.setTag(null);
        setRootTag(root);
        // Overwrites the -1 set above with 1 and schedules the first rebind, so hasPendingBindings
        // returns true until executeBindings runs.
        invalidateAll();
    }

    /**
     * Assigns exactly 1 rather than OR-ing bits in, which is enough because bit 1 is the only flag
     * this class reads.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns false for every id because the layout declares no variables, so callers see the
     * variable as not accepted.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable fields are registered, so no change ever marks this binding dirty.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing under the same lock means an invalidateAll that arrives during the
        // font pass sets the flag again and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Example: after invalidateAll the flag is 1, 1 & 1 is nonzero, and the fonts are set; a
        // later call with no new invalidation sees 0 and does nothing.
        if ((dirtyFlags & 1) != 0) {
            Bindings.setFont(this.chatDate, "opensansregular");
            Bindings.setFont(this.message, "opensansregular");
            Bindings.setFont(this.username, "opensanssemibold");
        }
    }

    public static ItemMessageReceiveBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil inflates into root, attaching only if attachToRoot is true, and returns the
     * binding it creates for this layout.
     */
    public static ItemMessageReceiveBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_message_receive, root, attachToRoot, bindingComponent);
    }

    public static ItemMessageReceiveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemMessageReceiveBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so layout params from a container are not applied, and then
        // binds the resulting root.
        return bind(inflater.inflate(R.layout.item_message_receive, null, false), bindingComponent);
    }

    public static ItemMessageReceiveBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemMessageReceiveBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root view tagged for this layout is accepted. A null view throws
        // NullPointerException at getTag, and any other tag, including null, throws a
        // RuntimeException naming it.
        if ("layout/item_message_receive_0".equals(view.getTag())) {
            return new ItemMessageReceiveBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
