/*
 * Shows one group's details: its cover image, owner, name, privacy, description and a list of its
 * upcoming events that are not cancelled. It also asks a server whether the logged-in user belongs
 * to the group, and lets the user join or leave it. newInstance puts the group in the arguments,
 * onCreate reads it back, and onCreateView finds the views and then calls setUpGroupData, which
 * starts the membership query and fills the screen. The shared flag isUserInMyGroup is set only by
 * server responses and decides what the button and the members strip do. Taps on events and on the
 * cover hand off to HomeActivity's pager adapter or to ImageActivity.
 */
package com.app.gangup.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.gangup.R;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.activities.ImageActivity;
import com.app.gangup.adapters.GroupsEventsAdapter;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.app.DeviceUtils;
import com.app.gangup.app.ImageUtils;
import com.app.gangup.interfaces.OnRecyclerItemClickListener;
import com.app.gangup.models.facebook.Groups.DataBean;
import com.app.gangup.models.facebook.Groups.DataBean.EventsBean.EventsDataBean;
import com.app.gangup.ui.DividerItemDecoration;
import com.app.gangup.ui.sweetalert.SweetAlertDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both the event list rows (through onRecyclerItemClick) and the
 * cover image (through onClick).
 */
public class GroupDetailFragment extends Fragment implements OnRecyclerItemClickListener, View.OnClickListener {
    private String TAG = GroupDetailFragment.class.getName();

    /**
     * Bundle key for the parcelable group, used by both newInstance and onCreate, so the two must
     * agree on it.
     */
    private static String GROUP_ID = "group_id";
    private SimpleDraweeView group_image;
    private TextView group_name, tv_groupdeatil_name, group_privacy, group_detail, attendeesTV;
    private Button btn_add_to_my_group;
    private RecyclerView recView_group_events;
    private GroupsEventsAdapter groupsEventsAdapter;
    /**
     * Group being shown. It is null until onCreate reads the arguments, and setUpGroupData
     * dereferences it without a check, so the fragment depends on being created through
     * newInstance.
     */
    private DataBean groupDataBean;
    /**
     * Backing list handed to the adapter by reference. It is cleared and refilled in place and
     * never reassigned, so the adapter sees the new contents after notifyDataSetChanged.
     */
    private List<EventsDataBean> eventsDataBeanList = new ArrayList<>();
    private RelativeLayout events_layout;
    private LinearLayout members_layout;
    private ImageView event_attendee;
    /**
     * Membership flag, written only by the two server response handlers. It defaults to false, so
     * before any answer arrives a tap is treated as coming from a non-member.
     */
    private boolean isUserInMyGroup;


    public GroupDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the group in the arguments so it survives recreation, when the system builds the
     * fragment with the empty constructor and onCreate reads the group back.
     */
    public static GroupDetailFragment newInstance(DataBean groups) {
        Bundle args = new Bundle();
        args.putParcelable(GROUP_ID, groups);
        GroupDetailFragment fragment = new GroupDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupDataBean = getArguments().getParcelable(GROUP_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewDataBinding binding = DataBindingUtil
                .inflate(inflater, R.layout.fragment_group_detail, container, false);
        View view = binding.getRoot();

        group_image = view.findViewById(R.id.group_image);
        group_image.setOnClickListener(this);
        group_name = view.findViewById(R.id.group_name);
        tv_groupdeatil_name = view.findViewById(R.id.tv_groupdeatil_name);
        group_privacy = view.findViewById(R.id.group_privacy);
        group_detail = view.findViewById(R.id.group_detail);
        event_attendee = view.findViewById(R.id.event_attendee);
        attendeesTV = view.findViewById(R.id.attendeesTV);
        events_layout = view.findViewById(R.id.events_layout);
        // The events section stays hidden unless setUpGroupData finds at least one event to show.
        events_layout.setVisibility(View.GONE);
        btn_add_to_my_group = view.findViewById(R.id.btn_add_to_my_group);
        // Starts disabled so no add or remove request can be sent before the membership status is
        // known; both server callbacks of getGroupStatusFromGangUpServer turn it back on.
        setButtonState(false);
        members_layout = view.findViewById(R.id.members_layout);

        recView_group_events = view.findViewById(R.id.recView_group_events);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        // Lets the list measure itself from its items, so it can take a wrap-content height.
        linearLayoutManager.setAutoMeasureEnabled(true);
        recView_group_events.setLayoutManager(linearLayoutManager);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        recView_group_events.addItemDecoration(itemDecoration);

        // The adapter gets the same list instance that setUpGroupData refills, plus this fragment
        // as the row click listener.
        groupsEventsAdapter = new GroupsEventsAdapter(getActivity(), this.eventsDataBeanList, GroupDetailFragment.this);
        recView_group_events.setAdapter(groupsEventsAdapter);
        // Must run last, because it uses every view found above as well as the adapter.
        setUpGroupData();
        return view;
    }

    /**
     * Enabled and clickable are always set together, so the button either takes taps or ignores
     * them.
     */
    private void setButtonState(boolean isEnabled) {
        btn_add_to_my_group.setEnabled(isEnabled);
        btn_add_to_my_group.setClickable(isEnabled);
    }

    private void setUpGroupData() {
        // The membership query runs asynchronously. Its response updates the button, the attendee
        // icon and the text colour later, after the rest of this method has filled the static
        // fields.
        getGroupStatusFromGangUpServer(groupDataBean.getId());
        // With a cover, the image is requested at the device width and the height from the
        // dimension resource; without one, a placeholder drawable is shown.
        if (groupDataBean.getCover()!=null) {
            group_image.setImageURI(groupDataBean.getCover().getSource());
            ImageUtils.setResizeImageController(DeviceUtils.getDeviceWidth(getActivity()),
                    getResources().getDimension(R.dimen._200DP), groupDataBean.getCover().getSource(), group_image);
        } else {
            ImageUtils.setPlaceHolderImage(R.drawable.event_banner_img, group_image);
        }

        if (groupDataBean.getOwner()!=null)
            group_name.setText("Owner : "+groupDataBean.getOwner().getName());
        else
        group_name.setText("");

        tv_groupdeatil_name.setText(groupDataBean.getName());
        group_privacy.setText(groupDataBean.getPrivacy().toLowerCase());

        // Any privacy value other than "open", compared case-insensitively, gets the closed
        // background.
        if (groupDataBean.getPrivacy().equalsIgnoreCase("open")){
            group_privacy.setBackgroundResource(R.drawable.btn_open);
        }else {
            group_privacy.setBackgroundResource(R.drawable.btn_closed);
        }

        // A null or empty description falls back to the no_description string.
        if (groupDataBean.getDescription()!=null && !groupDataBean.getDescription().equalsIgnoreCase(""))
            group_detail.setText(groupDataBean.getDescription());
        else
            group_detail.setText(getString(R.string.no_description));

        if (groupDataBean.getEvents() != null){
            // The trailing Z only accepts a numeric offset such as +0000, so a start time written
            // with a colon in the offset or with no offset fails to parse.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Each parsed start instant is compared against this value, which
            // AppUtility.localToGMTDate derives from the current time.
            Date currentDate = AppUtility.localToGMTDate(Calendar.getInstance().getTime());

            // Clearing first keeps events from being duplicated when the view is recreated and
            // this method runs again.
            this.eventsDataBeanList.clear();
            for (int i = 0; i < groupDataBean.getEvents().getData().size(); i++){
                try {
                    EventsDataBean myEvent = groupDataBean.getEvents().getData().get(i);

                    // Don't show if event get cancled
                    if (!myEvent.is_canceled()) {
                        // A ParseException is caught inside the loop, so a malformed start time
                        // drops only that one event.
                        Date startDate = sdf.parse(myEvent.getStart_time());

                        // Only future event is shown.
                        if (!startDate.before(currentDate)) {
                            this.eventsDataBeanList.add(myEvent);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Sort list.
            Collections.sort(eventsDataBeanList);
            groupsEventsAdapter.notifyDataSetChanged();

            // If events exist but all of them are cancelled or already started, the section stays
            // hidden from its initial GONE state.
            if (eventsDataBeanList.size() > 0){
                events_layout.setVisibility(View.VISIBLE);
            }
        }else {
            events_layout.setVisibility(View.GONE);
        }

        // Reads the flag at tap time: a member gets action "2" (remove) and anyone else gets "1"
        // (add). These are the codes sent to the server.
        btn_add_to_my_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                if (isUserInMyGroup){
                    showAddToGroupDialog(v, "2");

                }else {
                    showAddToGroupDialog(v, "1");
                }
            }
        });

        /*
        *   ADD click listener on Attendees strip to open Event Attendees fragment.
        */

        members_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Members open the attendee list; non-members are sent to the add flow instead.
                if (isUserInMyGroup){
                    // Reads the stored login user id, falling back to the literal default shown
                    // here when none is stored.
                    String userId = AppUtility.getApplicationPreferences(getActivity(),
                            "LoginUserId", "69");
                    HomeActivity homeActivity = (HomeActivity) getActivity();
                    // The new fragment is kept in the pager adapter's field and appended to its
                    // list. tabClick(true) is then what brings it on screen.
                    homeActivity.pagerAdapter.eventAttendeesFragment =
                            EventAttendeesFragment.newInstance(groupDataBean.getId(), groupDataBean.getName(),
                                    userId, true);

                    // Set 'EventAttendeeFromDetail' to FALSE when open from GroupDetails Screen
                    AppUtility.setApplicationPreferencesBooleanValue(getActivity(),
                            "EventAttendeeFromDetail", false);

                    // Set "Event Name" same as GroupName
                    AppUtility.setApplicationPreferences(getActivity(), "Event Name",
                            groupDataBean.getName());

                    homeActivity.pagerAdapter.addFragmentToEventFragmentsList(homeActivity.pagerAdapter.eventAttendeesFragment);
                    homeActivity.tabClick(true);
                }else {
                    // Simulates a button tap, so a non-member goes through the same listener and
                    // gets the add dialog.
                    btn_add_to_my_group.performClick();
                }
            }
        });
    }

    /**
     *  Show Alert Dialog for Add/Remove User In FB/My Group
     *  @param v refernce of the view
     *  @param action "1" for ADD | "2" for Remove
     */

    private void showAddToGroupDialog(View v, final String action) {
        String title, message;
        // Any action other than "1" gets the remove title and message.
        if (action.equalsIgnoreCase("1")) {
            title = getString(R.string.button_add_to_my_group);
            message = getString(R.string.alert_status_not_effect);
        }else {
            title = getString(R.string.remove_from_group);
            message = getString(R.string.sure_leave_group);
        }

        // Disables the tapped view for 600 ms so a quick double tap cannot open two dialogs; the
        // posted runnable turns it back on.
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
                          public void run() {
                              v.setEnabled(true);
                          }
                      }, 600L);

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // On confirm, the dialog is dismissed and the button is disabled before
                        // the request goes out, so it cannot be tapped again until a callback
                        // turns it back on.
                        AppUtility.dismissSweetAlert(sweetAlertDialog);
                        // Disable Button until the server responds.
                        setButtonState(false);
                        addRemoveUserToMyGroup(groupDataBean.getId(), action);
                    }
                }).setCancelText(getString(R.string.dialog_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Enable Button
                        setButtonState(true);
                        AppUtility.dismissSweetAlert(sweetAlertDialog);
                    }
                }).setTitleText(title)
                .setContentText(message);
        AppUtility.showDialog(sweetAlertDialog);
    }


    /**
     * function to add/remove the logged-in user to/from the group
     */

    private void addRemoveUserToMyGroup(final String groupId, final String action){
        // Queue tag; the status request uses the same one.
        String tag_json_obj = "json_obj_req";
        ((HomeActivity)getActivity()).showProgressbarDataLoader();

        // POST request whose form body comes from getParams below.
        StringRequest myGroupRequest = new StringRequest(Request.Method.POST,
                "https://api.server.example/index.php/app/UserInGroup", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d(TAG, "onResponse: " + response);

                    JSONObject responseJsonObject = new JSONObject(response);
                    // Only status "1" changes state. The response's own action field, not the one
                    // that was sent, then decides the result: "1" marks the user as a member and
                    // any other value as a non-member. Any other status only logs msg and leaves
                    // the screen as it was.
                    if (responseJsonObject.optString("status").equalsIgnoreCase("1")) {
                        if (responseJsonObject.optString("action").equalsIgnoreCase("1")) {
                            isUserInMyGroup = true;
                            btn_add_to_my_group.setBackgroundResource(R.drawable.btn_closed);
                            btn_add_to_my_group.setText(getString(R.string.button_remove_from_group));
                            event_attendee.setImageResource(R.drawable.attendees_active);
                            attendeesTV.setTextColor(Color.parseColor("#c244fd"));

                        }else {
                            isUserInMyGroup = false;
                            btn_add_to_my_group.setBackgroundResource(R.drawable.btn_open);
                            btn_add_to_my_group.setText(getString(R.string.button_add_to_my_group));
                            event_attendee.setImageResource(R.drawable.attendees);
                            attendeesTV.setTextColor(Color.parseColor("#444444"));

                        }
                    }else {
                        Log.d(TAG, "onResponse: "+responseJsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Enable Button for future use.
                setButtonState(true);
                // The fragment may already be detached when the response arrives, in which case
                // getActivity() returns null and the loader is left alone.
                if (getActivity()!=null)
                    ((HomeActivity)getActivity()).hideProgressbarDataLoader();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error.getMessage());
                // Network and HTTP errors also turn the button back on, but the membership state
                // is left unchanged.
                setButtonState(true);
                if (getActivity()!=null)
                    ((HomeActivity)getActivity()).hideProgressbarDataLoader();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body. The user id comes from preferences
                // with a null default, and groupid and action come from the captured parameters.
                Map<String, String> params = new HashMap<>();
                params.put("userid", AppUtility.getApplicationPreferences(getActivity(),
                        "LoginUserId", null));
                params.put("groupid", groupId);
                params.put("action", action);
                Log.d(TAG, "getParams: "+params.toString());

                return params;
            }
        };
        // 300000 ms is a five-minute timeout for each attempt; the retry count and backoff
        // multiplier are DefaultRetryPolicy's defaults.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myGroupRequest.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(myGroupRequest, tag_json_obj);
    }

    /**
     * Asks the server whether the logged-in user is in the group. Status "1" means a member and
     * any other status a non-member, while unparsable JSON leaves the flag as it was. Either
     * answer is drawn with the same views, drawables and colours as in addRemoveUserToMyGroup.
     */
    private void getGroupStatusFromGangUpServer(final String groupId) {
        String tag_json_obj = "json_obj_req";
        ((HomeActivity)getActivity()).showProgressbarDataLoader();

        StringRequest myGroupRequest = new StringRequest(Request.Method.POST,
                "https://api.server.example/index.php/app/isUserInGroup", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);

                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    if (responseJsonObject.optString("status").equalsIgnoreCase("1")) {
                        isUserInMyGroup = true;
                        btn_add_to_my_group.setText(getString(R.string.button_remove_from_group));
                        btn_add_to_my_group.setBackgroundResource(R.drawable.btn_closed);
                        event_attendee.setImageResource(R.drawable.attendees_active);
                        attendeesTV.setTextColor(Color.parseColor("#c244fd"));

                    }else {
                        isUserInMyGroup = false;
                        btn_add_to_my_group.setText(getString(R.string.button_add_to_my_group));
                        btn_add_to_my_group.setBackgroundResource(R.drawable.btn_open);
                        event_attendee.setImageResource(R.drawable.attendees);
                        attendeesTV.setTextColor(Color.parseColor("#444444"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Enable Button for future use.
                setButtonState(true);
                if (getActivity()!=null)
                    ((HomeActivity)getActivity()).hideProgressbarDataLoader();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error.getMessage());
                setButtonState(true);
                if (getActivity()!=null)
                    ((HomeActivity)getActivity()).hideProgressbarDataLoader();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userid", AppUtility.getApplicationPreferences(getActivity(),
                        "LoginUserId", null));
                params.put("groupid", groupId);
                Log.d(TAG, "getParams: "+params.toString());

                return params;
            }
        };
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myGroupRequest.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(myGroupRequest, tag_json_obj);

    }

    /**
     * The position indexes the filtered and sorted list, which is the same list the adapter draws,
     * so row and event match.
     */
    @Override
    public void onRecyclerItemClick(View view, int position) {
        EventsDataBean myEvents = eventsDataBeanList.get(position);

        String eventImage = "";
        String eventVenue = "";
        String invitedBy = "";
        // The try block keeps whatever was built before a failure. For example, if the owner is
        // null, invitedBy stays "" but the venue built earlier is still used.
        try {
            if (myEvents.getCover() != null) {
                if (myEvents.getCover().getSource() == null)
                    eventImage = "";
                else
                    eventImage = myEvents.getCover().getSource();
            }
            if (myEvents.getPlace() == null)
                eventVenue = getString(R.string.venue_not_available);
            else {
                // eventVenue starts as "", so this yields the place name, and ", " plus the street
                // is appended only when a location with a street exists.
                eventVenue += myEvents.getPlace().getName();
                if (myEvents.getPlace().getLocation() != null) {
                    if (myEvents.getPlace().getLocation().getStreet() != null)
                        eventVenue += ", " + myEvents.getPlace().getLocation().getStreet();

                }
            }
            invitedBy = myEvents.getOwner().getName();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Assumes the host activity is HomeActivity, since the pager adapter and tabClick live
        // there.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // The event detail fragment receives all its fields as plain arguments, including the
        // computed venue, image and inviter.
        homeActivity.pagerAdapter.eventDetailFragment = EventDetailFragment.newInstance(position,
                myEvents.getId(), myEvents.getName(), eventVenue, myEvents.getStart_time(),
                myEvents.getEnd_time(), myEvents.getDescription(), eventImage, myEvents.getRsvp_status(),invitedBy);
        homeActivity.pagerAdapter.addFragmentToEventFragmentsList(homeActivity.pagerAdapter.eventDetailFragment);

        // Set "Event Name" to the selected event's name
        AppUtility.setApplicationPreferences(getActivity(),"Event Name",
                myEvents.getName());

        homeActivity.tabClick(true);

    }

    /**
     * Reads the cover without a null check, so callers must first make sure it exists, as onClick
     * does.
     */
    public void openImageOnFullscreen(){
        startActivity(new Intent(getActivity(), ImageActivity.class)
                .putExtra("IMAGE", groupDataBean.getCover().getSource())
                .putExtra("TITLE", groupDataBean.getName()));
    }

    @Override
    public void onClick(View view) {
        // Only the group image registers this listener, so only its id needs a case.
        switch (view.getId()){
            case R.id.group_image:
                if (groupDataBean.getCover()!=null)
                    openImageOnFullscreen();
                break;

        }
    }
}
