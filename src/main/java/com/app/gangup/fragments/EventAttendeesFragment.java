/*
 * Shows the attendees of an event, or the members of a group when isgroup is set, as a deck of
 * square swipe cards, and posts the user's like or dislike for each card to the server. onCreate
 * reads the ids and flags from the arguments, and onCreateView builds the deck, starts a ripple
 * animation as the loading indicator and requests the first page. Each swipe posts a like ("1") or
 * dislike ("2") for the head of eventAttendeesArrayList and then removes it. Once the list is
 * empty, checkForRemainingDataInvokeLoadMore requests the next page using the paging cursors held
 * in eventAttendees. The status in each list response decides between filling the deck, an error
 * dialog and a try-again dialog.
 */
package com.app.gangup.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.gangup.R;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.adapters.EventAttendeeAdapter;
import com.app.gangup.app.AppConstant;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.models.event.EventAttendees;
import com.app.gangup.ui.sweetalert.SweetAlertDialog;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.skyfishjy.library.RippleBackground;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by HomeActivity, because the item click and dialog handlers cast getActivity() to
 * it.
 */
public class EventAttendeesFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores the arguments that onCreate reads back.
     */
    private static final String EVENT_ID = "event_id";
    private static final String EVENT_NAME = "event_name";
    private static final String USER_ID = "user_id";
    /**
     * Always stored as true by newInstance, and set to false in the bundle after the first inflate
     * in onCreateView.
     */
    private static final String IS_NEW_EVENT = "is_new_event";
    private static final String IS_GROUP = "is_group";
    private static final String TAG = EventAttendeesFragment.class.getSimpleName();

    private View view;

    private String eventid;
    private String eventname;
    private String userid;
    private boolean isNewEvent;
    /**
     * Selects the group endpoint, the groupid parameter, the group paging cursors and the
     * call_type sent with each like or dislike.
     */
    private boolean isgroup = false;

    private SwipeFlingAdapterView flingContainer;
    private EventAttendeeAdapter eventAttendeeAdapter;
    private ImageView iv_dislike;
    private ImageView iv_like;
    private RippleBackground rippleBackground;
    private LinearLayout ll_like_dislike;
    /**
     * The last parsed list response, kept whatever its status, so that its paging cursors go out
     * with the next list request. It is null until the first response is parsed.
     */
    private EventAttendees eventAttendees;

    /**
     * Cards still to swipe, in deck order, with index 0 as the card on top. The adapter holds this
     * same list, so it is cleared and refilled in place and never replaced.
     */
    private final ArrayList<EventAttendees.DataEntity> eventAttendeesArrayList = new ArrayList<>();
    /**
     * The dialog shown last. Each show method replaces it, and onDestroy dismisses it if it is
     * still showing.
     */
    private SweetAlertDialog sweetAlertDialog;

    /**
     * HTTP status of the latest response, set in parseNetworkResponse before Volley delivers the
     * body to a listener. The list request and the like or dislike request both write to this one
     * field.
     */
    private int mStatusCode = 0;

    public EventAttendeesFragment() {
    }

    /**
     * Builds an event deck: IS_GROUP is false, and IS_NEW_EVENT is true so the first onCreateView
     * inflates a fresh view.
     */
    public static EventAttendeesFragment newInstance(String eventId, String eventName, String userId) {
        EventAttendeesFragment fragment = new EventAttendeesFragment();
        Bundle args = new Bundle();
        args.putString(EVENT_ID, eventId);
        args.putString(EVENT_NAME, eventName);
        args.putString(USER_ID, userId);
        args.putBoolean(IS_NEW_EVENT, true);
        args.putBoolean(IS_GROUP, false);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Same as the three-argument form, except that the caller chooses group mode.
     */
    public static EventAttendeesFragment newInstance(String eventId, String eventName, String userId, boolean isgroup) {
        EventAttendeesFragment fragment = new EventAttendeesFragment();
        Bundle args = new Bundle();
        args.putString(EVENT_ID, eventId);
        args.putString(EVENT_NAME, eventName);
        args.putString(USER_ID, userId);
        args.putBoolean(IS_NEW_EVENT, true);
        args.putBoolean(IS_GROUP, isgroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ONCREATE", "EventAttendeesFragment>> onCreate()");
        // Without arguments the ids stay null and isgroup keeps its false default.
        if (getArguments() != null) {
            eventid = getArguments().getString(EVENT_ID);
            eventname = getArguments().getString(EVENT_NAME);
            userid = getArguments().getString(USER_ID);
            isNewEvent = getArguments().getBoolean(IS_NEW_EVENT);
            isgroup = getArguments().getBoolean(IS_GROUP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ONRESUME", "EventAttendeesFragment>> onResume()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, ">> onCreateView()");
        //If the view already exists and this is not a new event, reuse it.
        if (view != null && !isNewEvent)
            return view;
        // From this point the deck starts empty, and a new adapter and a new list request follow.
        view = inflater.inflate(R.layout.fragment_event_attendees, container, false);

        // This marks the arguments and the field as no longer new, so that the view (and the deck in
        // it) is reused when the fragment is shown again.
        getArguments().putBoolean(IS_NEW_EVENT, false);
        isNewEvent = false;
        //Getting width of device screen.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // A square of screen width by screen width. On a 1080-pixel-wide screen the deck is 1080
        // by 1080 pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);

        flingContainer = (SwipeFlingAdapterView) view.findViewById(R.id.frame);
        flingContainer.setLayoutParams(lp);

        iv_dislike = (ImageView) view.findViewById(R.id.iv_dislike);
        iv_like = (ImageView) view.findViewById(R.id.iv_like);
        ll_like_dislike = (LinearLayout) view.findViewById(R.id.ll_like_dislike);
        // The like and dislike buttons stay hidden until a page with at least one card has been
        // parsed.
        ll_like_dislike.setVisibility(View.INVISIBLE);

        // The ripple serves as the loading indicator while the list request is running.
        rippleBackground = (RippleBackground) view.findViewById(R.id.content);
        rippleBackground.setVisibility(View.VISIBLE);
        if (!rippleBackground.isRippleAnimationRunning()) {
            rippleBackground.startRippleAnimation();
        }
        // Cards from an earlier view are dropped before the new adapter wraps the list.
        eventAttendeesArrayList.clear();
        eventAttendeeAdapter = new EventAttendeeAdapter(getActivity(), eventAttendeesArrayList);
        // The adapter gets the same width for the card pictures.
        eventAttendeeAdapter.setViewWidth(width);
        flingContainer.setAdapter(eventAttendeeAdapter);

        // For a fragment built by newInstance, eventAttendees is still null here, so this request
        // carries only the two ids and no paging cursors.
        getEventAttendeesListServiceCall(eventid, userid);

        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Only logs. The card is removed from the list in the two exit callbacks instead.
                Log.d(TAG, ">> removeFirstObjectInAdapter()");
            }

            @Override
            public void onLeftCardExit(Object dataObject) {

                try {
                    if (eventAttendeesArrayList.size() > 0) {
                        submitLikeDislikeForAttendee(eventid, userid, eventAttendeesArrayList.get(0).getUserid(), eventname, "2");
                        eventAttendeesArrayList.remove(0);
                    }
                    // With the list empty, the buttons are hidden and the ripple returns as the
                    // loading indicator for a possible next page.
                    if (eventAttendeesArrayList.size() == 0) {
                        iv_dislike.setVisibility(View.GONE);
                        iv_like.setVisibility(View.GONE);
                        ll_like_dislike.setVisibility(View.INVISIBLE);

                        rippleBackground.setVisibility(View.VISIBLE);
                        rippleBackground.startRippleAnimation();
                    }
                    // Requests another page only if the list is now empty and a paging cursor
                    // remains. The call only queues a request, so its order against
                    // notifyDataSetChanged does not change the result.
                    checkForRemainingDataInvokeLoadMore();

                    eventAttendeeAdapter.notifyDataSetChanged();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                }
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                Log.d(TAG, ">> onRightCardExit()");
                try {

                    if (eventAttendeesArrayList.size() > 0) {
                        submitLikeDislikeForAttendee(eventid, userid, eventAttendeesArrayList.get(0).getUserid(), eventname, "1");
                        eventAttendeesArrayList.remove(0);
                    }
                    if (eventAttendeesArrayList.size() == 0) {
                        iv_dislike.setVisibility(View.GONE);
                        iv_like.setVisibility(View.GONE);
                        ll_like_dislike.setVisibility(View.INVISIBLE);

                        rippleBackground.setVisibility(View.VISIBLE);
                        rippleBackground.startRippleAnimation();
                    }
                    eventAttendeeAdapter.notifyDataSetChanged();
                    checkForRemainingDataInvokeLoadMore();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError o) {
                    o.printStackTrace();
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                Log.d(TAG, ">> onAdapterAboutToEmpty()");
                try {
                    if (eventAttendees != null && eventAttendeesArrayList.size() > 0) {
                        ll_like_dislike.setVisibility(View.VISIBLE);
                        if (rippleBackground.isRippleAnimationRunning()) {
                            rippleBackground.stopRippleAnimation();
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(float scrollProgressPercent) {

                try {
                    View view = flingContainer.getSelectedView();
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                } catch (NullPointerException exception) {
                    exception.printStackTrace();
                }


            }
        });

        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                Log.d(TAG, "onItemClicked: flingContainer" + eventAttendeesArrayList.get(0).getUserid());
                HomeActivity homeActivity = ((HomeActivity) getActivity());
                StringBuilder nameage = new StringBuilder();
                nameage.append(eventAttendeesArrayList.get(0).getName());
                if (!AppUtility.isNullOrEmpty(eventAttendeesArrayList.get(0).getAge())) {
                    nameage.append(", ").append(eventAttendeesArrayList.get(0).getAge());
                }

                AppUtility.setApplicationPreferences(getActivity(), "attendee_nameage", nameage.toString());
                // The profile fragment is stored on the pager adapter and added to its event
                // fragment list before tabClick(true) is called on the activity.
                homeActivity.pagerAdapter.eventAttendeeProfileFragment = AttendeeProfileFragment.newInstance(eventAttendeesArrayList.get(0).getUserid(), nameage.toString());
                homeActivity.pagerAdapter.addFragmentToEventFragmentsList(homeActivity.pagerAdapter.eventAttendeeProfileFragment);
                homeActivity.tabClick(true);
            }
        });

        iv_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Log.d(TAG, "onClick: iv_dislike");
                // The button is disabled for 600 ms, so taps in that window are ignored and a
                // quick double tap selects only one card.
                view.setEnabled(false);
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 600);
                // Moves the top card out to the left, as a dislike swipe would.
                flingContainer.getTopCardListener().selectLeft();
            }
        });

        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Log.d(TAG, "onClick: iv_like");
                view.setEnabled(false);
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 600);
                // Moves the top card out to the right, as a like swipe would.
                flingContainer.getTopCardListener().selectRight();
            }
        });
        return view;
    }


    /**
     * Posts a single like or dislike for attendeeId. The caller has already removed the card, and
     * nothing puts it back, so a failed request is only logged. The body reaches
     * processLikeDislikeForAttendeeResponse only on status 200.
     */
    private void submitLikeDislikeForAttendee(final String eventId, final String userId, final String attendeeId, final String eventName, final String flag) {
        Log.d(TAG, ">> submitLikeDislikeForAttendee()");
        StringRequest likeDislikeRequest = new StringRequest(Request.Method.POST,
                "https://api.service.example/index.php/app/like_dislike_v2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        try {
                            // Status codes other than 200, 404 and 500 fall through with no
                            // action.
                            switch (mStatusCode) {
                                case 200:
                                    Log.d(TAG, "onResponse: " + responseString);
                                    processLikeDislikeForAttendeeResponse(responseString);
                                    break;
                                case 404:
                                    AppUtility.showAlertDialog(getActivity(), "HTTP Not Found");
                                    break;
                                case 500:
                                    AppUtility.showAlertDialog(getActivity(), "Internal Server Error");
                                    break;
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: likedislike " + error);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Captures the status before the string body is decoded, so that onResponse can
                // branch on it.
                mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("call_id", eventId);
                params.put("appuserid", attendeeId);
                params.put("userid", userId);
                try {
                    // The event name is sent as Base64 of its UTF-8 bytes with no line breaks. For
                    // example, "Hi" becomes "SGk=".
                    String eventnameBase64 = Base64.encodeToString(eventName.getBytes("UTF-8"), Base64.NO_WRAP);
                    params.put("call_name", eventnameBase64);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Java requires every platform to support UTF-8, so this plain-name fallback
                    // is not expected to run.
                    params.put("call_name", eventName);
                }
                params.put("like_dislike_flag", flag);
                // call_type tells the server whether the like or dislike belongs to a group or to
                // an event.
                params.put("call_type", isgroup ? AppConstant.LIKE_DISLIKE_CALLTYPE_GROUP : AppConstant.LIKE_DISLIKE_CALLTYPE_EVENT);
                Log.d(TAG, "getParams: LikeDislike params : " + params);
                return params;
            }
        };
        // Allows a 300000 ms (five minute) initial timeout, with Volley's default retry count and
        // backoff multiplier.
        likeDislikeRequest.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(likeDislikeRequest);
    }

    /**
     * EventAttendees List Volley request service call.
     */
    private void getEventAttendeesListServiceCall(final String eventId, final String userId) {
        // Serves both the first page and every later page; the only difference is the cursors that
        // getParams copies from eventAttendees. Volley calls getParams when it builds the request
        // body, so the cursors are read at that time and not when this method runs.
        StringRequest getEventAttendeesRequest = new StringRequest(Request.Method.POST,
                isgroup ? "https://api.service.example/index.php/app/getAppGroupUsers"
                        : "https://api.service.example/index.php/app/getAppEventUsers",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        // Only a 200 reaches the parser. Volley hands 404, 500 and other error
                        // codes to the error listener below instead.
                        switch (mStatusCode) {
                            case 200:
                                Log.d(TAG, "onResponse: " + responseString);
                                processEventAttendeesListService(responseString);
                                break;
                            case 404:
                                AppUtility.showAlertDialog(getActivity(), "HTTP Not Found");
                                break;
                            case 500:
                                AppUtility.showAlertDialog(getActivity(), "Internal Server Error");
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error);
                // A timeout, no connection or an HTTP error: the ripple stops and the user is told.
                if (getActivity() != null) {
                    showErrorDialog(getString(R.string.err_failure_try_after_some_time));
                }
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The id key follows the mode: groupid for groups and eventid for events.
                params.put(isgroup ? "groupid" : "eventid", eventId);
                params.put("userid", userId);
                // Only non-empty cursors are sent. Group pages send next_members and
                // next_mygroup_members, and event pages send the attending, noreply and maybe
                // cursors.
                if (eventAttendees != null && eventAttendees.getPaging() != null) {
                    if (isgroup) {
                        if (!AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_members())) {
                            params.put("next_members", eventAttendees.getPaging().getNext_members());
                        }
                        if (!AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_mygroup_members())) {
                            params.put("next_mygroup_members", eventAttendees.getPaging().getNext_mygroup_members());
                        }
                    } else {
                        if (!AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_attending())) {
                            params.put("next_attending", eventAttendees.getPaging().getNext_attending());
                        }
                        if (!AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_noreply())) {
                            params.put("next_noreply", eventAttendees.getPaging().getNext_noreply());
                        }
                        if (!AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_maybe())) {
                            params.put("next_maybe", eventAttendees.getPaging().getNext_maybe());
                        }
                    }
                }
                Log.d(TAG, "getParams: EventAttendees " + params);
                return params;
            }
        };
        // The same five-minute timeout and default retry settings as the like or dislike request.
        getEventAttendeesRequest.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getEventAttendeesRequest);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, so that it does not outlive the fragment.
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            AppUtility.dismissSweetAlert(sweetAlertDialog);
        }
    }

    /**
     * Parses with the shared Gson instance and stores the result whatever its status. Status 1
     * fills the deck, 2 ends with an error dialog, and 3 offers a retry if any cursor remains. Any
     * other status shows its message as an error.
     */
    private void processEventAttendeesListService(String responseString) {
        try {
            // A body that fails to parse, or an empty one that yields null, throws. The exception
            // lands in the catch below and is only logged, and the ripple is left as it was.
            eventAttendees = AppController.getGsonInstance().fromJson(responseString, EventAttendees.class);
            if (eventAttendees.getStatus() == 1) {
                //Success case
                if (eventAttendees.getData() != null) {
                    // Each page replaces the list instead of adding to it. Pages are only
                    // requested while the list is empty, so no unswiped cards are lost.
                    eventAttendeesArrayList.clear();
                    for (EventAttendees.DataEntity dataEntity : eventAttendees.getData()) {
                        eventAttendeesArrayList.add(dataEntity);
                    }
                    eventAttendeeAdapter.notifyDataSetChanged();
                    int attendeeCount = eventAttendees.getData().size();
                    Log.d(TAG, "processEventAttendeesListService: attendeeCount " + attendeeCount);
                    // For a status 1 page with an empty data array, the ripple keeps running and
                    // the buttons stay hidden.
                    if (attendeeCount > 0) {
                        // The ripple is hidden only if it is still animating;
                        // onAdapterAboutToEmpty may already have stopped it.
                        if (rippleBackground.isRippleAnimationRunning()) {
                            rippleBackground.setVisibility(View.GONE);
                            rippleBackground.stopRippleAnimation();
                        }
                        ll_like_dislike.setVisibility(View.VISIBLE);
                        iv_dislike.setVisibility(View.VISIBLE);
                        iv_like.setVisibility(View.VISIBLE);
                    }
                }
            } else if (eventAttendees.getStatus() == 2) {
                //No More Data to All Users
                ll_like_dislike.setVisibility(View.INVISIBLE);
                AppUtility.dismissSweetAlert(sweetAlertDialog);
                eventAttendeeAdapter.notifyDataSetChanged();
                showErrorDialog(eventAttendees.getMsg());

            } else if (eventAttendees.getStatus() == 3) {
                //No more data to This current user
                if (isgroup) {
                    // If every group cursor is empty, nothing more can be fetched, so the error
                    // dialog is shown. If any cursor is left, the try-again dialog lets the user
                    // request it.
                    if (AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_members())
                            && AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_mygroup_members())) {
                        showErrorDialog(eventAttendees.getMsg());
                    } else {
                        showTryAgainAlert(eventAttendees.getMsg());
                    }
                } else {
                    // The same test for events, over the attending, noreply and maybe cursors.
                    if (AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_attending())
                            && AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_noreply())
                            && AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_maybe())) {
                        showErrorDialog(eventAttendees.getMsg());
                    } else {
                        showTryAgainAlert(eventAttendees.getMsg());
                    }
                }
            } else {//Error case.
                showErrorDialog(eventAttendees.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Show Try Again Dialog
     */
    private void showTryAgainAlert(String message) {
        // The ripple is stopped and hidden only when it is both visible and animating.
        if (rippleBackground.getVisibility() == View.VISIBLE) {
            if (rippleBackground.isRippleAnimationRunning()) {
                rippleBackground.stopRippleAnimation();
                rippleBackground.setVisibility(View.GONE);
            }
        }
        sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.alert_title))
                .setContentText(message)
                .setConfirmText(getString(R.string.try_again))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (sweetAlertDialog.isShowing()) {
                            AppUtility.dismissSweetAlert(sweetAlertDialog);
                            rippleBackground.startRippleAnimation();
                            rippleBackground.setVisibility(View.VISIBLE);
                            // Reloads only if the list is empty and a cursor remains. The status 3
                            // branch had already found a remaining cursor before it chose this
                            // dialog.
                            checkForRemainingDataInvokeLoadMore();
                        }
                    }
                }).setCancelText(getString(R.string.button_cancel)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (sweetAlertDialog.isShowing()) {
                    AppUtility.dismissSweetAlert(sweetAlertDialog);
                    ((HomeActivity) getActivity()).actionBarBackClick();
                }
            }
        });
        AppUtility.showDialog(sweetAlertDialog);
    }

    /**
     * Show Error Dialog
     */
    private void showErrorDialog(String message) {
        if (rippleBackground.getVisibility() == View.VISIBLE) {
            if (rippleBackground.isRippleAnimationRunning()) {
                rippleBackground.stopRippleAnimation();
                rippleBackground.setVisibility(View.GONE);
            }
        }
        AppUtility.dismissSweetAlert(sweetAlertDialog);
        sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (sweetAlertDialog.isShowing()) {
                    AppUtility.dismissSweetAlert(sweetAlertDialog);
                    ((HomeActivity) getActivity()).actionBarBackClick();
                }
            }
        });
        sweetAlertDialog.setConfirmText(getString(R.string.button_ok));
        sweetAlertDialog.setTitleText(getString(R.string.alert_title)).setContentText(message);
        AppUtility.showDialog(sweetAlertDialog);
    }

    /**
     * Parse the Like/ Dislike Attendee response and read its status
     **/
    private void processLikeDislikeForAttendeeResponse(String response) {
        Log.d(TAG, ">> processLikeDislikeForAttendeeResponse()");
        try {
            new JSONObject(response).getInt("status");
        } catch (JSONException e) {
            Log.e(TAG, "processLikeDislikeForAttendeeResponse: ", e);
            e.printStackTrace();
        }
    }

    /**
     * Requests the next page only when four conditions hold: a response has been parsed, it has
     * paging data, the deck is empty, and at least one cursor for the current mode is non-empty.
     * For example, an event page with next_maybe set and the other two cursors empty still
     * triggers a request.
     */
    private void checkForRemainingDataInvokeLoadMore() {
        if (eventAttendees != null && eventAttendees.getPaging() != null && eventAttendeesArrayList.size() == 0) {
            if (isgroup) {
                if (!AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_members())
                        || !AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_mygroup_members())) {
                    getEventAttendeesListServiceCall(eventid, userid);
                }
            } else {
                if (!AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_attending())
                        || !AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_noreply())
                        || !AppUtility.isNullOrEmpty(eventAttendees.getPaging().getNext_maybe())) {
                    getEventAttendeesListServiceCall(eventid, userid);
                }
            }
        }
    }
}
