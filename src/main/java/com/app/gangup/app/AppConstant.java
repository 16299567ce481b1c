package com.app.gangup.app;

import com.facebook.AccessToken;

/**
 * Values shared across the app.
 */
public class AppConstant {

    /**
     * The signed-in user's Facebook token, kept current by HomeActivity.
     */
    public static AccessToken accessToken;

    /**
     * like_dislike_v2 call_type: the like was given at an event or within a group.
     */
    public static final String LIKE_DISLIKE_CALLTYPE_EVENT = "1";
    public static final String LIKE_DISLIKE_CALLTYPE_GROUP = "2";
}
