// Stand-in for com.facebook.share.widget.AppInviteDialog (Facebook Android SDK 4.x). No dialog is
// shown: the content of the last show() is kept in lastShownContent.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static volatile AppInviteContent lastShownContent;

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        lastShownContent = content;
    }
}
