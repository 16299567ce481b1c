/*
 * Hosts the app's three-page pager (profile, events, chat) under one custom action bar, and also
 * runs the chat socket and location lookup for the app. Tab button clicks and page swipes both go
 * through homeTabClick, eventsTabClick or chatTabClick. Each of these sets the shared CURRENT_PAGE
 * string, calls tabClick to redraw the toolbar for the top fragment of that tab's stack, and then
 * moves the pager; actionBarBackClick pops those stacks. A static socket.io Socket is connected on
 * resume and registers the user with a Type 1 message on each connect. Type 6 messages reorder the
 * chat list and update the chat badge. Location needs the runtime permission, then a
 * GoogleApiClient for fused updates; the first fix is reverse-geocoded into a "CurrentCity"
 * preference.
 */
package com.app.gangup.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.mobiwise.library.GCMListener;
import co.mobiwise.library.GCMManager;

import com.app.gangup.R;
import com.app.gangup.adapters.TabPagerAdapter;
import com.app.gangup.app.AppConstant;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.fragments.AttendeeProfileFragment;
import com.app.gangup.fragments.ChatThreadFragment;
import com.app.gangup.fragments.EventAttendeesFragment;
import com.app.gangup.fragments.EventDetailFragment;
import com.app.gangup.fragments.GroupDetailFragment;
import com.app.gangup.fragments.tabs.ChatTabFragment;
import com.app.gangup.fragments.tabs.EventsTabFragment;
import com.app.gangup.fragments.tabs.HomeTabFragment;
import com.app.gangup.models.chat.ChatList;
import com.app.gangup.ui.BadgeView;
import com.app.gangup.ui.sweetalert.SweetAlertDialog;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity that contains tabs - Home,Events and Chat
 */
public class HomeActivity extends AppCompatActivity implements GCMListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    /**
     * Support action bar from initializeAppToolbar; it can be null when the window has none, so
     * every setCustomView call here checks it first.
     */
    public ActionBar actionbar;
    public TabPagerAdapter pagerAdapter;
    /**
     * Name of the visible tab: "Profile", "My Events" or "Chat". tabClick and actionBarBackClick
     * switch on it. It stays null until initLaunch or a tab handler assigns it, and
     * actionBarBackClick switches on it without a null check.
     */
    public String CURRENT_PAGE;
    public ProgressBar progressBarDataLoader;
    /**
     * Unread-chat counter drawn on the chat tab button; it is created in initChatBadgeCount during
     * setupLayout, so both updateChatBadgeCount overloads need setupLayout to have run.
     */
    public BadgeView badge;
    public SwitchCompat switchGroup, switchEvents;
    public TextView toolbar_title, txtSave, tv_toggle_title;
    public ImageView imgEdit, imgSwap, imgDelete, search, back;
    /**
     * When true, onActivityResult passes OK results with unrecognised request codes to the chat
     * page fragment, then clears the flag so only one result is forwarded.
     */
    public boolean isChatThreadImageCallback = false;
    /**
     * Last fix from onLocationChanged, shared statically; processLocation treats a zero latitude
     * or longitude as having no fix yet.
     */
    public static double currentlatitude, currentlongitude;
    private static final String TAG = HomeActivity.class.getSimpleName();
    private Button homeTabButton, eventTabButton, chatTabButton;
    private ImageView imgSetting;
    private ActionBar.LayoutParams layoutParams;
    private View actionbarView;
    private ViewPager viewPager = null;
    private GoogleApiClient mGoogleApiClient;
    private LocationManager locationManager;
    /**
     * Stays null until a geocode call returns; onLocationChanged geocodes only while it is null,
     * so the first lookup that returns a list, even an empty one, stops further lookups, while an
     * IOException leaves it null for a retry on the next fix.
     */
    private List<Address> addresses;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private LinearLayout toggle_view;
    /**
     * Static, so one socket outlives each activity instance and is shared with getSocket callers;
     * socketConnection creates it lazily.
     */
    private static Socket mSocket;
    /**
     * Number of connect() calls made by socketConnection; onCreate resets it to 0, and calls stop
     * once it passes 6, so one instance makes at most seven connect calls.
     */
    private int socketConnectionAttempts;

    /**
     * Login id read from preferences in onCreate and sent in the Type 1 registration message; it
     * is an empty string if no login id is stored.
     */
    private String userid;

    /**
     * Returns the shared socket, which is null until socketConnection has run once in some
     * instance.
     */
    public static synchronized Socket getSocket() {
        return mSocket;
    }

    /**
     * called on startup of application.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup order matters: initializeAppToolbar creates the toolbar widgets that tabClick
        // writes to, setupLayout creates the pager, tab buttons and badge, and initLaunch, run
        // last, drives the pager and toolbar using all of them.
        Log.d("ONCREATE", "HomeActivity>> onCreate()");
        FacebookSdk.sdkInitialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Clears the app's notification with id 0 when the screen opens.
        clearNotification();
        socketConnectionAttempts = 0;
        // Registers for GCM callbacks; onDeviceRegisted stores the token that comes back.
        GCMManager.getInstance(this).registerListener(this);
        userid = AppUtility.getApplicationPreferences(this, "LoginUserId", "");

        initializeAppToolbar();

        // Copies each new Facebook token into AppConstant.accessToken, which checkUserPermissions
        // sends with its Graph request.
        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                Log.d(TAG, "Old Token" + oldAccessToken + " : " + "New Token" + currentAccessToken);
                AppConstant.accessToken = currentAccessToken;
            }
        };
        // Seeds the shared token with the current one, because the tracker reports only later
        // changes.
        AppConstant.accessToken = AccessToken.getCurrentAccessToken();
        Log.d(TAG, "ACCESS Token" + AppConstant.accessToken);

        setupLayout();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // From API 23 location is a runtime permission, so the GPS check and the client build wait
        // for checkLocationPermission or the permission result. Below that the permission is
        // granted at install, so both run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        } else {
            if (!getGPSStatus()) {
                showGPSDisabledAlertToUser();
            }
            if (mGoogleApiClient == null) {
                buildGoogleApiClient();
            }
        }
        initLaunch();
    }

    /**
     * initialize the launch view
     */
    private void initLaunch() {

        // Chooses the first tab from the launch extras. A "newMatch" extra opens the chat list,
        // any other extras are treated as a chat notification and open its thread, and no extras
        // open the events page if no page is set yet.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String strNewMatch = bundle.getString("newMatch");
            if (strNewMatch == null) {
                Log.d(TAG, "onResume: " + bundle.getString("messageData"));
                // Any extras bundle without "newMatch" takes this path, which expects a
                // "messageData" JSON string in the bundle.
                notificationChatTabClick(true, bundle);
            } else {
                // CURRENT_PAGE is set before the pager moves. The onPageSelected callback then
                // calls chatTabClick(false), which sees "Chat" already set and does not redraw a
                // second time.
                CURRENT_PAGE = "Chat";
                tabClick(true);
                viewPager.setCurrentItem(2, true);
                toggleOptionSelection(false, false, true);
            }
        } else {
            if (CURRENT_PAGE == null) {
                // Same order as the chat branch: page index 1 is the events page, and the
                // onPageSelected pass returns early because CURRENT_PAGE already matches.
                CURRENT_PAGE = "My Events";
                tabClick(true);
                viewPager.setCurrentItem(1, true);
                toggleOptionSelection(false, true, false);
            }
        }

    }


    /**
     * setup layout
     */
    private void setupLayout() {

        // Builds the pager and tab buttons and wires swipes and clicks to the same three tab
        // handlers.
        viewPager = (ViewPager) findViewById(R.id.tab_pager);
        homeTabButton = (Button) findViewById(R.id.home_tab);
        eventTabButton = (Button) findViewById(R.id.event_tab);
        chatTabButton = (Button) findViewById(R.id.chat_tab);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // A limit of 2 with three pages keeps every page alive once created, because no page is
        // more than two positions from another.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        homeTabButton.setSelected(true);
        eventTabButton.setSelected(true);
        chatTabButton.setSelected(true);

        homeTabButton.setSelected(false);
        eventTabButton.setSelected(false);
        chatTabButton.setSelected(false);

        // Marks the profile button as a default; initLaunch then selects the tab it actually
        // opens.
        toggleOptionSelection(true, false, false);
        // The badge must exist before any message or refresh calls either updateChatBadgeCount
        // overload.
        initChatBadgeCount();

        // Both scroll callbacks swap the action bar's custom view: the chat thread's own bar when
        // the chat page shows a ChatThreadFragment on top, otherwise the shared bar built in
        // initializeAppToolbar.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, ">> onPageScrolled()");
                try {
                    // During a scroll, position is the page on the left. Only page 2 (the thread
                    // bar) and page 1 (the default bar) are handled, so scrolling from page 0
                    // leaves the bar unchanged. Exceptions from setCustomView are logged and
                    // ignored.
                    if (position == 2 && pagerAdapter.getTopFragmentFromChatFragmentsList() instanceof ChatThreadFragment) {
                        if (ChatThreadFragment.actionbarView != null) {
                            actionbar.setCustomView(ChatThreadFragment.actionbarView, layoutParams);
                        }
                    } else if (position == 1 && actionbar != null && actionbarView != null && layoutParams != null) {
                        actionbar.setCustomView(actionbarView, layoutParams);
                        Log.d(TAG, "onPageScrolled: setCustomView default");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, ">> onPageSelected() " + position);
                try {
                    // Unlike onPageScrolled, any selected page other than a chat thread gets the
                    // default bar.
                    if (position == 2 && pagerAdapter.getTopFragmentFromChatFragmentsList() instanceof ChatThreadFragment) {
                        if (ChatThreadFragment.actionbarView != null) {
                            actionbar.setCustomView(ChatThreadFragment.actionbarView, layoutParams);
                        }
                    } else if (actionbar != null && actionbarView != null && layoutParams != null) {
                        actionbar.setCustomView(actionbarView, layoutParams);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Swipes pass false so they do not call notifyDataSetChanged, while button clicks
                // pass true.
                switch (position) {
                    case 0:
                        homeTabClick(false);
                        break;
                    case 1:
                        eventsTabClick(false);
                        break;
                    case 2:
                        chatTabClick(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, ">> onPageScrollStateChanged()");
            }
        });

        homeTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">> onClick() homeTabButton");
                homeTabClick(true);
            }
        });

        eventTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">> onClick() eventTabButton");
                eventsTabClick(true);
            }
        });

        chatTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">> onClick() chatTabButton");
                chatTabClick(true);
            }
        });

        // Resets the events title preference to "Events" on every layout setup; tabClick uses that
        // value as the default events title.
        AppUtility.setApplicationPreferences(this, "MyEventOrNearby", "Events");

    }

    /**
     * Badge offsets in dp per screen density bucket. For example, an xxhdpi screen gets 41 right
     * and 20 bottom, and any density not listed falls back to 45 and 22, the xhdpi values.
     */
    private void initChatBadgeCount() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        int rightDPMargine, bottomDPMargin;

        // badge margins tuned per screen density
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                rightDPMargine = 35;
                bottomDPMargin = 15;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                rightDPMargine = 37;
                bottomDPMargin = 17;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                rightDPMargine = 45;
                bottomDPMargin = 22;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                rightDPMargine = 41;
                bottomDPMargin = 20;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                rightDPMargine = 45;
                bottomDPMargin = 22;
                break;
            default:
                rightDPMargine = 45;
                bottomDPMargin = 22;
                break;
        }

        // Attaches the badge to the bottom-end corner of the chat tab button with a black count on
        // the badge background drawable.
        badge = new BadgeView(this);
        badge.setTargetView(chatTabButton);
        badge.setBadgeGravity(Gravity.END | Gravity.BOTTOM);
        badge.setBadgeMargin(0, 0, rightDPMargine, bottomDPMargin);
        badge.setBackgroundResource(R.drawable.badge_view_bg);
        badge.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        badge.invalidate();

    }

    public void updateChatBadgeCount() {

        // Counts unread threads from the chat list adapter. A count of 0 hides the badge,
        // including when the chat fragment or its adapter does not exist yet. A negative count
        // matches neither branch and leaves the badge as it was.
        int badgecount = getUnreadChatThreadCount();
        Log.d(TAG, "updateChatBadgeCount: " + badgecount);
        if (badgecount > 0) {
            badge.setBadgeCount(badgecount);
            badge.show();
        } else if (badgecount == 0) {
            badge.hide();

        }
    }

    /**
     * Uses a count supplied by the caller, such as the server's "badgecount"; any value of zero or
     * less hides the badge.
     */
    public void updateChatBadgeCount(int count) {
        Log.d(TAG, "updateChatBadgeCount(): " + count);
        if (count > 0) {
            badge.setBadgeCount(count);
            badge.show();
        } else {
            badge.hide();

        }
    }

    private int getUnreadChatThreadCount() {

        // Walks adapter, fragment and list adapter with null checks, so it returns 0 before the
        // chat tab has built its list.
        if (pagerAdapter != null && pagerAdapter.chatTabFragment != null && pagerAdapter.chatTabFragment.chatListAdapter != null) {
            return pagerAdapter.chatTabFragment.chatListAdapter.getUnreadChatThread();
        }
        return 0;
    }

    /**
     * These accessors return toolbar widgets assigned in initializeAppToolbar, and they return
     * null if that method has not run.
     */
    public ImageView getSearchView() {

        return search;
    }

    public TextView getToggleTextView() {
        return tv_toggle_title;
    }

    public SwitchCompat getSwitchGroup() {

        return switchGroup;
    }

    public SwitchCompat getSwitchEvent() {

        return switchEvents;
    }

    /**
     * set custom actionbar&custom view
     *
     * @param isPageToRefresh
     */
    public void tabClick(boolean isPageToRefresh) {

        // Redraws the toolbar for CURRENT_PAGE. It first restores the default custom view, then
        // sets the title and the eight icon visibilities from the top fragment of that tab's
        // stack, and puts the thread bar back if a chat thread is on top. It ends with an optional
        // pager refresh.
        Log.d(TAG, ">> tabClick() CURRENT_PAGE " + CURRENT_PAGE);
        if (actionbar != null && actionbarView != null && layoutParams != null) {
            try {
                actionbar.setCustomView(actionbarView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "tabClick: setCustomView default");
        }

        // Keeps long titles to a single line.
        toolbar_title.setLines(1);
        // With no page set, only the default bar is restored; the title, icons and refresh are
        // left as they are.
        if (CURRENT_PAGE != null) {
            switch (CURRENT_PAGE) {
                case "Profile":
                    // Profile title comes from the "name_age" preference, with "Profile" as the
                    // fallback; only the settings and edit icons are shown.
                    String strName = AppUtility.getApplicationPreferences(this, "name_age", "Profile");
                    toolbar_title.setText(strName);
                    visibilityOptionForToolbar(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                    break;
                case "My Events":

                    Log.d(TAG, ">> tabClick() TITLE_MYEVENTS");
                    // The events title and icons depend on which fragment is on top of the events
                    // stack.
                    Fragment eventsFragment = pagerAdapter.getTopFragmentFromEventFragmentsList();
                    if (eventsFragment instanceof EventsTabFragment) {

                        String strEventsText = AppUtility.getApplicationPreferences(this, "MyEventOrNearby", "Events");
                        toolbar_title.setText(strEventsText);
                        // The "My Events" and "My Groups" titles show only the toggle. Other
                        // titles, such as the default "Events", show search and the toggle.
                        if (strEventsText.equalsIgnoreCase("My Events") || strEventsText.equalsIgnoreCase("My Groups"))
                            visibilityOptionForToolbar(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                        else
                            visibilityOptionForToolbar(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
                    } else if (eventsFragment instanceof EventDetailFragment) {
                        // Detail-type screens show only the back icon under the stored event name.
                        String PREF_EVENTNAME = AppUtility.getApplicationPreferences(this, "Event Name", "");
                        toolbar_title.setText(PREF_EVENTNAME);
                        visibilityOptionForToolbar(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                    } else if (eventsFragment instanceof EventAttendeesFragment) {
                        String PREF_EVENTNAME = AppUtility.getApplicationPreferences(this, "Event Name", "");
                        toolbar_title.setText(PREF_EVENTNAME);
                        visibilityOptionForToolbar(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                    } else if (eventsFragment instanceof AttendeeProfileFragment) {
                        String ATTENDEE_NAMEAGE = AppUtility.getApplicationPreferences(this, "attendee_nameage", "Profile");
                        toolbar_title.setText(ATTENDEE_NAMEAGE);
                        visibilityOptionForToolbar(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);

                    } else if (eventsFragment instanceof GroupDetailFragment) {
                        String PREF_EVENTNAME = AppUtility.getApplicationPreferences(this, "Event Name", "");
                        toolbar_title.setText(PREF_EVENTNAME);
                        visibilityOptionForToolbar(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                    }

                    break;
                case "Chat":
                    // Chat titles use the "Chat Attendee" preference, which
                    // notificationChatTabClick stores as "name, age".
                    String attendeename = AppUtility.getApplicationPreferences(this, "Chat Attendee", "");

                    if (pagerAdapter.getTopFragmentFromChatFragmentsList() instanceof AttendeeProfileFragment || pagerAdapter.getTopFragmentFromChatFragmentsList() instanceof ChatThreadFragment) {
                        if (pagerAdapter.getTopFragmentFromChatFragmentsList() instanceof ChatThreadFragment) {
                            Log.d(TAG, "tabClick: ChatThreadFragment");
                            // Names are cut to fit: a 25-character name keeps its first 20
                            // characters, trimmed, plus "...", while a name of 20 or fewer is only
                            // trimmed.
                            if (attendeename.length() <= 20) {
                                attendeename = attendeename.trim();
                            } else {
                                attendeename = attendeename.substring(0, 20).trim() + "...";
                            }

                            toolbar_title.setText(attendeename);
                            visibilityOptionForToolbar(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                            // Puts the thread's own bar back, because the start of this method
                            // replaced it with the default bar.
                            if (ChatThreadFragment.actionbarView != null) {
                                Log.d(TAG, "tabClick: setCustomView ChatThreadFragment " + layoutParams);
                                try {
                                    actionbar.setCustomView(ChatThreadFragment.actionbarView, layoutParams);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            String ATTENDEE_NAMEAGE = AppUtility.getApplicationPreferences(this, "attendee_nameage", "Profile");
                            toolbar_title.setText(ATTENDEE_NAMEAGE);
                            visibilityOptionForToolbar(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                        }

                    } else {
                        // At the chat list root, the title is the chatbox string and every icon is
                        // hidden.
                        Log.d(TAG, "tabClick: only chat");
                        String toolbarTitle = getString(R.string.chatbox_title);
                        toolbar_title.setText(toolbarTitle);
                        visibilityOptionForToolbar(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                    }
                    break;

                default:
                    toolbar_title.setText(getString(R.string.app_name));
            }

            try {
                // When the caller asks for a refresh and all three pages exist,
                // notifyDataSetChanged makes the pager re-check its pages after a stack change.
                if (pagerAdapter != null && pagerAdapter.getCount() == 3 && isPageToRefresh) {
                    pagerAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * click event for back activity button
     */
    public void actionBarBackClick() {
        // Pops the top fragment of the current tab's stack and redraws the toolbar for the screen
        // below it. Root fragments (EventsTabFragment, ChatTabFragment) are not popped, and
        // "Profile" does nothing except the final refresh.
        Log.d(TAG, ">> actionBarBackClick()");
        switch (CURRENT_PAGE) {
            case "Profile":
                break;
            case "My Events":
                // Both titles are read before any fragment is removed, since the branch taken
                // decides which one is shown.
                String PREF_EVENTNAME = AppUtility.getApplicationPreferences(this, "Event Name", "");
                String PREF_MYEVENT_OR_NEARBY = AppUtility.getApplicationPreferences(this, "MyEventOrNearby", "Events");

                Fragment currentFragment = pagerAdapter.getTopFragmentFromEventFragmentsList();
                if (currentFragment instanceof EventsTabFragment) {
                    Log.d(TAG, "actionBarBackClick: ");
                } else if (currentFragment instanceof EventDetailFragment) {
                    // After the event detail is popped, the title goes back to the list title; the
                    // back icon stays only if a group detail is now on top.
                    pagerAdapter.removeFragmentFromEventFragmentsList(pagerAdapter.eventDetailFragment);
                    Fragment topFragment = pagerAdapter.getTopFragmentFromEventFragmentsList();
                    if (topFragment instanceof GroupDetailFragment) {
                        toolbar_title.setText(PREF_MYEVENT_OR_NEARBY);
                        visibilityOptionForToolbar(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                    } else {
                        toolbar_title.setText(PREF_MYEVENT_OR_NEARBY);
                        visibilityOptionForToolbar(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
                    }
                } else if (currentFragment instanceof EventAttendeesFragment) {
                    // Popping the attendee list or an attendee profile shows the stored event name
                    // with only the back icon.
                    pagerAdapter.removeFragmentFromEventFragmentsList(pagerAdapter.eventAttendeesFragment);
                    toolbar_title.setText(PREF_EVENTNAME);
                    visibilityOptionForToolbar(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                } else if (currentFragment instanceof AttendeeProfileFragment) {
                    pagerAdapter.removeFragmentFromEventFragmentsList(pagerAdapter.eventAttendeeProfileFragment);
                    toolbar_title.setText(PREF_EVENTNAME);
                    visibilityOptionForToolbar(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);

                } else if (currentFragment instanceof GroupDetailFragment) {
                    // Popping a group detail returns to the list view, with search and toggle
                    // shown.
                    pagerAdapter.removeFragmentFromEventFragmentsList(pagerAdapter.groupDetailFragment);
                    toolbar_title.setText(PREF_MYEVENT_OR_NEARBY);
                    visibilityOptionForToolbar(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
                }
                break;
            case "Chat":
                Fragment currentChatFragment = pagerAdapter.getTopFragmentFromChatFragmentsList();
                if (currentChatFragment instanceof ChatTabFragment) {
                    Log.d(TAG, "actionBarBackClick: ChatTabFragment");
                } else if (currentChatFragment instanceof AttendeeProfileFragment) {
                    // Returning to the chat list root hides every toolbar icon.
                    pagerAdapter.removeFragmentFromChatFragmentsList(pagerAdapter.chatAttendeeProfileFragment);
                    String toolbarTitle = getString(R.string.chatbox_title);
                    toolbar_title.setText(toolbarTitle);
                    visibilityOptionForToolbar(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                } else if (currentChatFragment instanceof ChatThreadFragment) {

                    // Unsubscribes the thread's message listener from the shared socket before the
                    // thread is removed, so a closed thread stops getting messages.
                    if (pagerAdapter.getTopFragmentFromChatFragmentsList() instanceof ChatThreadFragment) {
                        getSocket().off(Socket.EVENT_MESSAGE, pagerAdapter.chatThreadFragment.onNewMessage);
                    }

                    pagerAdapter.removeFragmentFromChatFragmentsList(pagerAdapter.chatThreadFragment);
                    String toolbarTitle = getString(R.string.chatbox_title);
                    toolbar_title.setText(toolbarTitle);
                    visibilityOptionForToolbar(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);

                }
                break;
            default:
                toolbar_title.setText(getResources().getString(R.string.app_name));
        }
        // Refreshes the pager after each back press when all three pages exist.
        if (pagerAdapter != null && pagerAdapter.getCount() == 3)
            pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // Runs only when a network connection exists: it marks the app resumed in AppController,
        // reconnects the socket within the attempt cap, and sends the Facebook permission request.
        // An offline resume skips all three, although onPause always calls activityPaused.
        super.onResume();
        if (AppUtility.isConnectingToInternet(this)) {
            AppController.activityResumed();
            socketConnection();
            checkUserPermissions();
        }

    }

    /**
     * @param requestCode requestCode - The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  resultCode - The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        data - An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Camera, gallery and crop results all pass an image URI to
        // ChatThreadFragment's static helpers, which compress it, record the original URI and send
        // element 1 of the returned array. Any other request code is forwarded to the chat page
        // when isChatThreadImageCallback is set.
        Log.i(TAG, "Home Activity >> onActivityResult" + requestCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == ChatThreadFragment.REQUEST_CAMERA_CAPTURE) {

                // Camera results may have no data URI, so the URI is worked out by
                // getPickImageResultUri, which can point at the capture file in the cache.
                Uri imageUri = getPickImageResultUri(data);
                Log.d(TAG, "Uri - " + imageUri.toString());
                ChatThreadFragment.imgBase64 = ChatThreadFragment.compressedOriginalImgBase64(imageUri);
                ChatThreadFragment.originalImgUri = imageUri;
                ChatThreadFragment.sendImgMsg(ChatThreadFragment.imgBase64[1]);
                super.onActivityResult(requestCode, resultCode, data);

            } else if (requestCode == ChatThreadFragment.REQUEST_GALLERY_CAPTURE) {
                // Gallery and crop results carry their image URI directly in the returned intent.
                Uri imageUri = data.getData();
                Log.d(TAG, "Uri - " + imageUri.toString());
                ChatThreadFragment.imgBase64 = ChatThreadFragment.compressedOriginalImgBase64(imageUri);
                ChatThreadFragment.originalImgUri = imageUri;
                ChatThreadFragment.sendImgMsg(ChatThreadFragment.imgBase64[1]);
                super.onActivityResult(requestCode, resultCode, data);

            } else if (requestCode == ChatThreadFragment.REQUEST_CROP_BACK) {

                Uri imageUri = data.getData();
                Log.d(TAG, "Crop Uri" + imageUri.toString());
                ChatThreadFragment.imgBase64 = ChatThreadFragment.compressedOriginalImgBase64(imageUri);
                ChatThreadFragment.originalImgUri = imageUri;
                ChatThreadFragment.sendImgMsg(ChatThreadFragment.imgBase64[1]);
                super.onActivityResult(requestCode, resultCode, data);

            } else if (AppUtility.isConnectingToInternet(this) && isChatThreadImageCallback) {
                // Forwarding happens only if page 2 currently resolves to a ChatThreadFragment;
                // the socket connection is refreshed first, within the attempt cap.
                if (pagerAdapter.getItem(2) instanceof ChatThreadFragment) {
                    socketConnection();
                    pagerAdapter.getItem(2).onActivityResult(requestCode, resultCode, data);
                    isChatThreadImageCallback = false;
                }
            }
        }
    }

    private Uri getPickImageResultUri(Intent data) {
        // Assumes a camera capture unless the intent carries a data URI. For example, a null
        // intent goes to the cache capture file; data with action ACTION_IMAGE_CAPTURE also goes
        // to that file; data with no action returns that data URI.
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    /**
     * @return URI
     */
    private Uri getCaptureImageOutputUri() {
        // Builds a file URI for ChatThreadFragment.photoFileName inside the external cache folder,
        // and returns null when getExternalCacheDir returns null.
        Uri outputFileUri = null;
        File getImage = getExternalCacheDir();
        if (getImage != null) {
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), ChatThreadFragment.photoFileName));

        }
        return outputFileUri;
    }


    /**
     * click event for back key pressed column.
     */
    @Override
    public void onBackPressed() {
        // The back key never pops fragments or finishes the activity; it only offers to leave the
        // app.
        Log.d(TAG, ">> onBackPressed()");
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

        sweetAlertDialog.setTitleText(getString(R.string.alert_title))
                .setContentText(getString(R.string.alert_exit_app))
                .setConfirmText(getString(R.string.button_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // On confirm, clears the two saved search preferences and moves the task
                        // to the background. With false, Android moves the task only when this
                        // activity is the task's root.
                        sweetAlertDialog.dismiss();
                        AppUtility.setApplicationPreferences(HomeActivity.this, "SEARCH_TEXT", "");
                        AppUtility.setApplicationPreferences(HomeActivity.this, "SEARCH_SINCE_DATE", "");
                        moveTaskToBack(false);
                    }
                })
                .setCancelText(getString(R.string.button_no))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        AppUtility.dismissSweetAlert(sweetAlertDialog);
                    }
                });
        AppUtility.showDialog(sweetAlertDialog);
    }

    /**
     * Toggle Option Selection between Profiles, Events and Chat Tabs.
     */
    private void toggleOptionSelection(boolean isProfiles, boolean isEvents, boolean isChat) {
        // Sets the selected state of the three tab buttons; every caller in this class passes
        // exactly one true.
        Log.d(TAG, ">> toggleOptionSelection()");
        homeTabButton.setSelected(isProfiles);
        eventTabButton.setSelected(isEvents);
        chatTabButton.setSelected(isChat);
    }

    /**
     * Sets the visibility of each toolbar item; -1 keeps the current visibility.
     */
    private void visibilityOptionForToolbar(
            int enableBack,
            int enableSetting,
            int enableDelete,
            int enableSwap,
            int enableDone,
            int enableEdit,
            int enableSearch,
            int enableToggle) {

        // Argument order is back, settings, delete, swap, done (txtSave), edit, search, toggle. A
        // value of -1 keeps the current visibility, which cannot clash with View.VISIBLE (0),
        // INVISIBLE (4) or GONE (8). Every call in this class passes explicit View constants.
        enableBack = (-1 == enableBack) ? back.getVisibility() : enableBack;
        enableSetting = (-1 == enableSetting) ? imgSetting.getVisibility() : enableSetting;
        enableDelete = (-1 == enableDelete) ? imgDelete.getVisibility() : enableDelete;
        enableSwap = (-1 == enableSwap) ? imgSwap.getVisibility() : enableSwap;
        enableEdit = (-1 == enableEdit) ? imgEdit.getVisibility() : enableEdit;
        enableSearch = (-1 == enableSearch) ? search.getVisibility() : enableSearch;
        enableDone = (-1 == enableDone) ? txtSave.getVisibility() : enableDone;
        enableToggle = (-1 == enableToggle) ? toggle_view.getVisibility() : enableToggle;

        back.setVisibility(enableBack);
        imgSetting.setVisibility(enableSetting);
        imgDelete.setVisibility(enableDelete);
        imgSwap.setVisibility(enableSwap);
        imgEdit.setVisibility(enableEdit);
        search.setVisibility(enableSearch);
        txtSave.setVisibility(enableDone);
        toggle_view.setVisibility(enableToggle);
    }

    public void initializeAppToolbar() {

        // Inflates the custom bar layout, installs it with MATCH_PARENT params and binds every
        // toolbar widget field and click listener. homeTabClick and eventsTabClick call it again
        // when leaving a chat thread, which replaces the thread's bar with a new default bar and
        // rebinds all fields to the new views.
        actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayShowCustomEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);
            ViewDataBinding layoutBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.custom_actionbar, null, false);
            actionbarView = layoutBinding.getRoot();
            progressBarDataLoader = (ProgressBar) actionbarView.findViewById(R.id.app_data_loader);

            layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            try {
                actionbar.setCustomView(actionbarView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After setCustomView, the custom view's parent is the support Toolbar; zeroing its
            // content insets lets the custom bar span the full width.
            Toolbar parent = (Toolbar) actionbarView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            parent.setBackgroundResource(R.drawable.top_nav);
        }

        toolbar_title = (TextView) actionbarView.findViewById(R.id.toolbar_title);

        imgEdit = (ImageView) actionbarView.findViewById(R.id.edit);
        imgSwap = (ImageView) actionbarView.findViewById(R.id.swap);
        imgDelete = (ImageView) actionbarView.findViewById(R.id.delete);
        imgSetting = (ImageView) actionbarView.findViewById(R.id.setting);
        back = (ImageView) actionbarView.findViewById(R.id.back);
        search = (ImageView) actionbarView.findViewById(R.id.search);
        txtSave = (TextView) actionbarView.findViewById(R.id.txtSave);
        tv_toggle_title = (TextView) actionbarView.findViewById(R.id.tv_toggle_title);
        toggle_view = (LinearLayout) actionbarView.findViewById(R.id.toggle_view);
        switchGroup = (SwitchCompat) actionbarView.findViewById(R.id.switchGroups);
        // The groups switch is hidden again on every rebuild of the bar.
        switchGroup.setVisibility(View.GONE);
        switchEvents = (SwitchCompat) actionbarView.findViewById(R.id.switchEvents);

        // Disables the back icon for 1000 ms so a quick double tap pops only one fragment.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d(TAG, ">> onClick() onclick back");
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);
                actionBarBackClick();
            }
        });
        // The settings icon uses the same 1000 ms lock to avoid opening SettingActivity twice.
        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d(TAG, ">> onClick() onclick imgSetting");
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
            }
        });
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d(TAG, ">> onClick() onclick imgEdit");
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);

                // Opens the profile editor only when a network connection exists. It passes
                // HomeTabFragment's cached response string, or null when page 0 is not a
                // HomeTabFragment.
                if (AppUtility.isConnectingToInternet(HomeActivity.this)) {
                    Intent intent = new Intent(HomeActivity.this, EditProfileActivity.class);
                    intent.putExtra("response", (pagerAdapter.getItem(0) instanceof HomeTabFragment) ? ((HomeTabFragment) pagerAdapter.getItem(0)).responseStringCallback : null);
                    startActivity(intent);
                }
            }
        });

        // The default bar starts in the profile layout, with only the settings and edit icons
        // shown.
        visibilityOptionForToolbar(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        // From Lollipop the window draws its own status bar background, so the dark status colour
        // can be applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.statusBarDark));
        }

    }

    /**
     * shows progessbar
     */
    public void showProgressbarDataLoader() {
        // The loader exists only once initializeAppToolbar has run with an action bar, hence the
        // null check.
        if (progressBarDataLoader != null)
            progressBarDataLoader.setVisibility(View.VISIBLE);
    }

    /**
     * hide progessbar
     */
    public void hideProgressbarDataLoader() {
        // INVISIBLE rather than GONE keeps the loader's space in the bar, so the other toolbar
        // items do not move.
        if (progressBarDataLoader != null)
            progressBarDataLoader.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancels only the notification with id 0; notifications with other ids stay.
     */
    public void clearNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
    }

    @Override
    public void onMessage(String from, Bundle data) {

    }

    @Override
    public void onDeviceRegisted(String token) {
        // Stores the GCM registration token under "GCMToken" in preferences.
        AppUtility.setApplicationPreferences(this, "GCMToken", token);
    }

    @Override
    public void onPlayServiceError() {

    }

    /**
     * Listen the Connect event.
     */
    private final Emitter.Listener onConnect = new Emitter.Listener() {
        // Runs on every connect, including reconnects, and re-registers this user with the server
        // through a Type 1 message.
        @Override
        public void call(Object... args) {
            if (mSocket != null) {
                sendConnectData();
            }
        }
    };

    /**
     * Listen the Connect Error event
     */
    private final Emitter.Listener onConnectError = new Emitter.Listener() {
        // Retries after a connection error while the socket is still disconnected; the retries
        // stop once socketConnectionAttempts passes 6.
        @Override
        public void call(Object... args) {
            if (mSocket != null && !mSocket.connected()) {
                socketConnection();
            }
        }
    };

    /**
     * Listen the Socket Connection event
     */
    private final Emitter.Listener onSocketConnectionListener = new Emitter.Listener() {
        // Handles every socket "message" event. View work is posted to the UI thread, and args[0]
        // is expected to be a JSONObject. Type 1 is the reply to registration and Type 6 is a new
        // chat message; other types are ignored, and any exception, such as a missing "Type", is
        // logged and dropped.
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];

                    try {
                        int type = data.getInt("Type");

                        switch (type) {
                            case 1:
                                // A registration reply whose Code is not "1" adds a one-time extra
                                // listener and reconnects, but only if the socket is no longer
                                // connected.
                                if (!data.getString("Code").equals("1")) {
                                    if (mSocket != null && !mSocket.connected()) {
                                        mSocket.once(Socket.EVENT_MESSAGE, onSocketConnectionListener);
                                        socketConnection();
                                    }
                                }
                                break;
                            case 6:
                                Log.d(TAG, "run: 6 you have new message+ data: " + data.toString());
                                // A new message updates the chat list. The toast appears only when
                                // no chat thread is open, because an open thread shows the message
                                // itself.
                                ChatTabFragment chatTabFragment = pagerAdapter.chatTabFragment;

                                if (!(pagerAdapter.getTopFragmentFromChatFragmentsList() instanceof ChatThreadFragment))
                                    AppUtility.showToast(HomeActivity.this, getString(R.string.toast_msg_new));

                                ChatList.DataBean objChatDataToUpdate = null;
                                // Works on clones so the adapter gets a fresh list without the
                                // originals being edited in place.
                                List<ChatList.DataBean> chatClone = new ArrayList<>(chatTabFragment.chatList.size());
                                for (ChatList.DataBean item : chatTabFragment.chatList) {
                                    chatClone.add((ChatList.DataBean) item.clone());
                                }

                                for (ChatList.DataBean objChatData : chatClone) {
                                    // The row whose id equals "matchid" takes the new text, type,
                                    // unread count and time difference. optString returns an empty
                                    // string when a field is missing, so then no row matches.
                                    if (objChatData.getId().equals(data.optString("matchid"))) {
                                        objChatData.setMessage(data.optString("message"));
                                        objChatData.setMessage_type(data.optString("message_type"));
                                        objChatData.setUnreadCount(data.optString("unreadCount"));
                                        objChatData.setTimeDiffer(data.optString("timediffer"));
                                        objChatDataToUpdate = objChatData;
                                    } else {
                                        // Every other row gets its age in whole seconds from the
                                        // server clock. For example, a servertime 30 seconds after
                                        // the row's time gives (30000 ms) / 1000 = "30".
                                        long serverTime = AppUtility.getDateInMillis(data.optString("servertime"));
                                        long chatTime = AppUtility.getDateInMillis(objChatData.getTime());
                                        long timeDiff = (serverTime - chatTime) / 1000;
                                        objChatData.setTimeDiffer("" + timeDiff);
                                    }
                                }
                                // Moves the updated row to the top; with no match, the order is
                                // unchanged.
                                if (objChatDataToUpdate != null) {
                                    chatClone.remove(objChatDataToUpdate);
                                    chatClone.add(0, objChatDataToUpdate);
                                }
                                // The adapter gets the cloned list first, then the fragment's own
                                // list is refilled with the same clones so both hold the same
                                // objects.
                                chatTabFragment.chatListAdapter.swapItems(chatClone);
                                chatTabFragment.chatList.clear();
                                chatTabFragment.chatList.addAll(chatClone);
                                // Uses the server's "badgecount"; optInt gives 0 when it is
                                // missing, which hides the badge.
                                updateChatBadgeCount(data.optInt("badgecount"));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * socket connection
     */
    private void socketConnection() {
        // Creates the shared socket from the chat server URL resource on first use. The three
        // listeners are added only when onConnect is not yet registered, so calls from onResume
        // and connect errors do not add duplicates. After onDestroy removes them, a new instance
        // adds its own.
        try {
            if (mSocket == null) {
                mSocket = IO.socket(getString(R.string.server_chat_url));
            }
            if (!mSocket.listeners(Socket.EVENT_CONNECT).contains(onConnect)) {
                mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
                mSocket.on(Socket.EVENT_CONNECT, onConnect);
                mSocket.on(Socket.EVENT_MESSAGE, onSocketConnectionListener);
            }
            // Attempts 0 through 6 each call connect, seven in total; after that this method only
            // checks the listeners.
            if (socketConnectionAttempts <= 6) {
                mSocket.connect();
                socketConnectionAttempts++;
            }
        } catch (URISyntaxException e) {
            // A malformed server URL leaves mSocket null.
            e.printStackTrace();
        }
    }

    /**
     * send socket connection data
     */
    private void sendConnectData() {
        // Builds the registration payload {"Type":1,"userid":...}, which the server answers with a
        // Type 1 message carrying a "Code".
        JSONObject chatData = new JSONObject();
        try {
            chatData.put("Type", 1);
            chatData.put("userid", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSocket.emit(Socket.EVENT_MESSAGE, chatData);
    }

    /**
     * On Activity pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
        // activityPaused runs on every pause, while activityResumed runs only on an online resume.
        AppController.activityPaused();
    }

    /**
     * Home Tab Button Click
     *
     * @param isPageToRefresh
     */
    private void homeTabClick(boolean isPageToRefresh) {

        // Locks the tab button for 600 ms against double taps.
        homeTabButton.setEnabled(false);
        homeTabButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                homeTabButton.setEnabled(true);
            }
        }, 600);
        if (CURRENT_PAGE != null) {
            // Leaving chat while page 2 holds a thread rebuilds the default bar to drop the
            // thread's bar, and pops the chat attendee profile.
            if (CURRENT_PAGE.equals("Chat") && pagerAdapter.getItem(2) instanceof ChatThreadFragment) {
                initializeAppToolbar();
                pagerAdapter.removeFragmentFromChatFragmentsList(pagerAdapter.chatAttendeeProfileFragment);
            }
            // Does nothing more if the profile tab is already current. When the pager moves,
            // onPageSelected calls back here with false, and this check ends that second pass.
            if (!CURRENT_PAGE.equals("Profile")) {
                CURRENT_PAGE = "Profile";
                tabClick(isPageToRefresh);
                viewPager.setCurrentItem(0, true);
                toggleOptionSelection(true, false, false);
            }
        } else {
            CURRENT_PAGE = "Profile";
            tabClick(isPageToRefresh);
            viewPager.setCurrentItem(0, true);
            toggleOptionSelection(true, false, false);
        }


    }

    /**
     * Event Tab button click
     *
     * @param isPageToRefresh
     */
    private void eventsTabClick(boolean isPageToRefresh) {

        // Same debounce and chat-thread cleanup as homeTabClick, for the events tab.
        eventTabButton.setEnabled(false);
        eventTabButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                eventTabButton.setEnabled(true);
            }
        }, 600);

        if (CURRENT_PAGE != null) {
            if (CURRENT_PAGE.equals("Chat") && pagerAdapter.getItem(2) instanceof ChatThreadFragment) {
                initializeAppToolbar();
                pagerAdapter.removeFragmentFromChatFragmentsList(pagerAdapter.chatAttendeeProfileFragment);
            }
            // Returns early if the events tab is already current, so the callback from
            // setCurrentItem does not redraw again.
            if (!CURRENT_PAGE.equals("My Events")) {
                CURRENT_PAGE = "My Events";
                tabClick(isPageToRefresh);
                viewPager.setCurrentItem(1, true);
                toggleOptionSelection(false, true, false);
            }
        } else {
            CURRENT_PAGE = "My Events";
            tabClick(isPageToRefresh);
            viewPager.setCurrentItem(1, true);
            toggleOptionSelection(false, true, false);
        }


    }

    /**
     * chat tab button click
     *
     * @param isPageToRefresh
     */
    private void chatTabClick(boolean isPageToRefresh) {

        // Switching to chat needs no toolbar rebuild, because tabClick installs the thread bar
        // when a thread is on top.
        chatTabButton.setEnabled(false);
        chatTabButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatTabButton.setEnabled(true);
            }
        }, 600);

        if (CURRENT_PAGE != null) {
            if (!CURRENT_PAGE.equals("Chat")) {
                CURRENT_PAGE = "Chat";
                tabClick(isPageToRefresh);
                viewPager.setCurrentItem(2, true);
                toggleOptionSelection(false, false, true);
            }
        } else {
            CURRENT_PAGE = "Chat";
            tabClick(isPageToRefresh);
            viewPager.setCurrentItem(2, true);
            toggleOptionSelection(false, false, true);
        }

    }

    private void notificationChatTabClick(boolean isPageToRefresh, final Bundle bundle) {

        // Shows a loading dialog, switches to chat, and opens the notified thread 3000 ms later,
        // after the chat tab is in place.
        final ProgressDialog progressDialog = AppUtility.createProgressDialog(this, "Loading...", true);
        AppUtility.showDialog(progressDialog);
        chatTabClick(isPageToRefresh);
        // open the chat thread from the notification once the chat tab is in place
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads matchid, senderid, name, age, matchname and senderimg from the
                    // "messageData" JSON and parses the ids as ints. On a JSONException the dialog
                    // is dismissed and no thread opens.
                    JSONObject jsonObject = new JSONObject(bundle.getString("messageData"));
                    int userid = Integer.parseInt(AppUtility.getApplicationPreferences(HomeActivity.this, "LoginUserId", "69"));
                    int matchid = Integer.parseInt(jsonObject.getString("matchid"));
                    int receiverid = Integer.parseInt(jsonObject.getString("senderid"));
                    String receivername = jsonObject.getString("name");
                    String age = jsonObject.getString("age");
                    String eventname = jsonObject.getString("matchname");
                    String profileImageUrl = jsonObject.getString("senderimg");
                    // Stores "name, age" for tabClick to use as the thread title.
                    AppUtility.setApplicationPreferences(HomeActivity.this, "Chat Attendee", receivername + ", " + age);
                    int unreadcount = 0;

                    // Keeps the new thread in pagerAdapter.chatThreadFragment, which
                    // actionBarBackClick later uses to unsubscribe and pop it.
                    pagerAdapter.chatThreadFragment = ChatThreadFragment.newInstance(userid, receiverid, matchid, unreadcount, receivername, age, eventname, profileImageUrl);
                    pagerAdapter.addFragmentToChatFragmentsList(pagerAdapter.chatThreadFragment);
                    // Opened offline, onResume made no socket yet: made (and connecting) here.
                    if (mSocket == null) {
                        socketConnection();
                    }
                    // The thread's listener is added next to the activity's own message listener,
                    // so both receive each message.
                    mSocket.on(Socket.EVENT_MESSAGE, pagerAdapter.chatThreadFragment.onNewMessage);
                    tabClick(true);
                    AppUtility.dismissDialog(progressDialog);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtility.dismissDialog(progressDialog);
                }
            }
        }, 3000);
    }

    private void checkUserPermissions() {
        Log.d(TAG, ">> checkUserPermissions()");
        // Sends a Graph GET for /{fb_id}/permissions with the current access token; the response
        // is only logged.
        final String userID = AppUtility.getApplicationPreferences(this, "fb_id", null);
        Log.d(TAG, "checkUserPermissions: request /" + userID + "/permissions");
        GraphRequest getUserPermissionRequest = new GraphRequest(AppConstant.accessToken,
                ("/" + userID + "/permissions"),
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        Log.d(TAG, "onCompleted: graphResponse " + graphResponse);
                    }
                });
        getUserPermissionRequest.executeAsync();
    }

    private synchronized void buildGoogleApiClient() {
        // Builds the client on the application context with only the location API. connect() is
        // asynchronous and continues in onConnected or onConnectionFailed.
        Log.d(TAG, ">> buildGoogleApiClient()");
        mGoogleApiClient = new GoogleApiClient.Builder(this.getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Shows a toast for a service disconnect or a lost network, then tries to connect again.
        Log.d(TAG, ">> onConnectionSuspended()");
        if (cause == CAUSE_SERVICE_DISCONNECTED)
            AppUtility.showToast(this, getString(R.string.toast_msg_google_disconneted));
        else if (cause == CAUSE_NETWORK_LOST)
            AppUtility.showToast(this, getString(R.string.toast_msg_no_internet));
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Saves every fix but geocodes only while addresses is still null.
        currentlatitude = location.getLatitude();
        currentlongitude = location.getLongitude();
        if (addresses == null) {
            processLocation();
        }
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A resolvable failure starts the Play Services resolution with request code 6, whose
        // result comes back through onActivityResult; otherwise the code and message are logged.
        Log.d(TAG, ">> onConnectionFailed()");
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 6);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Location services connection failed with code==>" + connectionResult.getErrorCode());
            Log.e(TAG, "Location services connection failed Because of==> " + connectionResult.getErrorMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushes this activity onto AppController's activity stack; onDestroy pops it.
        AppController.getInstance().pushActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Disconnects location and removes this instance's three socket listeners, but leaves the
        // shared socket open so a later HomeActivity reuses it.
        super.onDestroy();
        AppController.getInstance().popActivity(this);
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        if (mSocket != null) {
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_MESSAGE, onSocketConnectionListener);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, ">> onConnected()");
        // Asks for balanced-power updates every 1000 ms. The permission is checked again because
        // onConnected can run at any time, and no updates are requested without it.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    public void processLocation() {
        Log.d(TAG, ">> processLocation()");
        // Zero in either coordinate counts as no fix and shows the location settings alert.
        // Otherwise one address is looked up and its locality is stored as "CurrentCity", even
        // when that locality is null.
        if (currentlatitude != 0 && currentlongitude != 0) {
            Log.d(TAG, "processLocation : " + currentlatitude + " , " + currentlongitude);
            Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                addresses = gcd.getFromLocation(currentlatitude, currentlongitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                String cityName = addresses.get(0).getLocality();
                Log.d(TAG, "processLocation: cityName " + cityName);
                AppUtility.setApplicationPreferences(this, "CurrentCity", cityName);
            }
        } else {
            AppUtility.showSettingsAlert(this);
        }
    }

    public boolean checkLocationPermission() {
        Log.d(TAG, ">> checkLocationPermission()");
        // Returning false means a request is pending and the answer arrives in
        // onRequestPermissionsResult. Returning true means the permission is held, so the GPS
        // check and client build run now. Both rationale branches send the same request.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            if (!getGPSStatus()) {
                showGPSDisabledAlertToUser();
            }
            if (mGoogleApiClient == null) {
                buildGoogleApiClient();
            }
            return true;
        }
    }

    private void showGPSDisabledAlertToUser() {
        Log.d(TAG, ">> showGPSDisabledAlertToUser()");
        // The dialog cannot be cancelled with the back key. "Allow" opens the system location
        // settings and "Cancel" closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.alert_enable_location))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.button_allow),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only the location request. A grant repeats the granted path of
        // checkLocationPermission, and the null check means the client is built once. A denial or
        // empty result shows a toast.
        Log.d(TAG, ">> onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (!getGPSStatus()) {
                            showGPSDisabledAlertToUser();
                        }
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                    }
                } else {
                    AppUtility.showToast(this, getString(R.string.toast_msg_denied_permission));
                }
                break;
            }
        }
    }

    /**
     * @return isGPSEnable
     */
    private boolean getGPSStatus() {
        Log.d(TAG, ">> getGPSStatus()");
        // Counts location as enabled when either the network or the GPS provider is on, so a
        // device with only network location passes.
        return (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER));
    }
}
