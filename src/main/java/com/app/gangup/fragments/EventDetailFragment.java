/*
 * Shows one event's details and lets the user change their RSVP. The event's values come in
 * through the fragment arguments and fill the views. A chain of Graph API GET calls (attending,
 * then maybe, then declined) finds the user's current RSVP and marks the matching button. Picking
 * a new status asks for confirmation, POSTs it to the Graph API, and on success sends a matching
 * status to the app's own server through Volley. The three rsvp buttons and the isAttending flag
 * are shared by the lookup chain, the POST callback and the attendee icon, which only opens the
 * attendee list while isAttending is true.
 */
package com.app.gangup.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.gangup.R;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.activities.ImageActivity;
import com.app.gangup.app.AppConstant;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.app.DeviceUtils;
import com.app.gangup.app.ImageUtils;
import com.app.gangup.models.event.MyEvents;
import com.app.gangup.ui.sweetalert.SweetAlertDialog;
import com.app.gangup.utility.EventSorting;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for a single event; it implements View.OnClickListener only to handle taps on the event
 * image, and every other view gets an anonymous listener in onCreateView.
 */
public class EventDetailFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = EventDetailFragment.class.getSimpleName();

    /**
     * Bundle keys used by newInstance to write the arguments and by onCreate to read them back, so
     * each value must be written and read under the same key.
     */
    private static final String EVENT_ID = "eventid";
    private static final String EVENT_NAME = "eventname";
    private static final String EVENT_VENUE = "eventvenue";
    private static final String EVENT_STARTDATE = "eventstartdate";
    private static final String EVENT_ENDDATE = "eventenddate";
    private static final String EVENT_DETAIL = "eventdetail";
    private static final String EVENT_IMAGE = "eventimage";
    private static final String EVENT_RSVPSTATUS = "eventrsvpstatus";
    private static final String EVENT_INVITEDBY = "invitedby";
    private static final String POSITION = "position";

    /**
     * Index of this event in the events tab list, used by initializeViewData to pick the MyEvents
     * entry whose rsvp status gets updated.
     */
    private int position;
    private String eventid;
    private String eventname;
    private String eventvenue;
    private String eventstartdate;
    private String eventenddate;
    private String eventdetail;
    private String eventimage;
    private String eventinvitedby;

    private TextView tv_eventname;
    private TextView tv_eventvenue;
    private TextView tv_eventdate;
    private TextView tv_eventdetail;
    private TextView tv_eventdeatil_name;
    private TextView attendeesTV;

    private ImageView iv_join_init;

    /**
     * RSVP buttons: index 0 is Going, 1 is Maybe, 2 is Can't Go. The lookup callbacks set both
     * each button's selected state and a Boolean tag, and toggleRSVPSelection turns the three
     * selected flags into one POST.
     */
    private final ImageView[] rsvp = new ImageView[3];
    private ImageView iv_eventattendee;
    /**
     * Set to true when the user is found attending or maybe, or after a non-declined POST
     * succeeds, and set to false for declined; while false, tapping the attendee icon shows an
     * alert instead of the attendee list.
     */
    private boolean isAttending = false;

    /**
     * Puts every value into the arguments Bundle rather than into fields, so the platform can
     * rebuild the fragment with the same data; onCreate reads them back.
     */
    public static EventDetailFragment newInstance(int position, String eventid,
                                                  String eventname,
                                                  String eventvenue,
                                                  String eventstartdate,
                                                  String eventenddate,
                                                  String eventdetail,
                                                  String eventimage,
                                                  String eventrsvpstatus,
                                                  String invitedBy) {
        Log.d(TAG, ">> newInstance()");
        EventDetailFragment fragment = new EventDetailFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putString(EVENT_ID, eventid);
        args.putString(EVENT_NAME, eventname);
        args.putString(EVENT_VENUE, eventvenue);
        args.putString(EVENT_STARTDATE, eventstartdate);
        args.putString(EVENT_ENDDATE, eventenddate);
        args.putString(EVENT_DETAIL, eventdetail);
        args.putString(EVENT_IMAGE, eventimage);
        args.putString(EVENT_RSVPSTATUS, eventrsvpstatus);
        args.putString(EVENT_INVITEDBY, invitedBy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, ">> onCreate()");
        Log.d("ONCREATE", "EventDetailFragment>> onCreate()");

        // Without arguments every field stays at its default, null for the strings and zero for
        // position.
        if (getArguments() != null) {
            position = getArguments().getInt(POSITION);
            eventid = getArguments().getString(EVENT_ID);
            eventname = getArguments().getString(EVENT_NAME);
            eventvenue = getArguments().getString(EVENT_VENUE);
            eventstartdate = getArguments().getString(EVENT_STARTDATE);
            eventenddate = getArguments().getString(EVENT_ENDDATE);
            eventdetail = getArguments().getString(EVENT_DETAIL);
            eventimage = getArguments().getString(EVENT_IMAGE);
            eventinvitedby = getArguments().getString(EVENT_INVITEDBY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ONRESUME", "EventDetailFragment>> onResume()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ONCREATE", "EventDetailFragment>> onCreateView()");
        // Only the root of the data-binding inflate is used; setupView then finds the child views
        // by id.
        View view = DataBindingUtil
                .inflate(inflater, R.layout.fragment_event_detail, container, false).getRoot();
        // setupView assigns the view fields that initializeViewData and the listeners below use,
        // so it has to run first.
        setupView(view);
        initializeViewData();

        // Going button: it disables itself for 600 ms to absorb repeated taps, then asks for
        // confirmation; only Confirm hides the join prompt and posts the status, and Cancel just
        // closes the dialog.
        rsvp[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d(TAG, ">> onClick() rsvp[0]");

                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 600);

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        AppUtility.dismissSweetAlert(sweetAlertDialog);
                        iv_join_init.setVisibility(View.GONE);
                        // Only Going is selected, so toggleRSVPSelection posts to
                        // "/{eventid}/attending".
                        toggleRSVPSelection(true, false, false);
                    }
                }).setCancelText(EventDetailFragment.this.getString(R.string.dialog_cancel))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                AppUtility.dismissSweetAlert(sweetAlertDialog);
                            }
                        })
                        .setTitleText(EventDetailFragment.this.getString(R.string.rsvp_status))
                        .setContentText("Set status to Going ?\n" + EventDetailFragment.this.getString(R.string.alert_status_message));
                AppUtility.showDialog(sweetAlertDialog);
            }
        });

        // Maybe button: same debounce and confirm flow as Going, but it posts to
        // "/{eventid}/maybe".
        rsvp[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d(TAG, ">> onClick() rsvp[1]");

                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 600);

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        AppUtility.dismissSweetAlert(sweetAlertDialog);
                        iv_join_init.setVisibility(View.GONE);
                        toggleRSVPSelection(false, true, false);
                    }
                }).setCancelText(EventDetailFragment.this.getString(R.string.dialog_cancel))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                AppUtility.dismissSweetAlert(sweetAlertDialog);
                            }
                        })
                        .setTitleText(EventDetailFragment.this.getString(R.string.rsvp_status))
                        .setContentText("Set status to May be ?\n" + EventDetailFragment.this.getString(R.string.alert_status_message));
                AppUtility.showDialog(sweetAlertDialog);
            }
        });

        // Can't Go button: same flow, posting to "/{eventid}/declined"; on success the attendee
        // icon is shown in its inactive state.
        rsvp[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d(TAG, ">> onClick() rsvp[2]");

                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 600);

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        AppUtility.dismissSweetAlert(sweetAlertDialog);
                        iv_join_init.setVisibility(View.GONE);
                        toggleRSVPSelection(false, false, true);
                    }
                }).setCancelText(EventDetailFragment.this.getString(R.string.dialog_cancel))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                AppUtility.dismissSweetAlert(sweetAlertDialog);
                            }
                        })
                        .setTitleText(EventDetailFragment.this.getString(R.string.rsvp_status))
                        .setContentText("Set status Can't Go ?\n" + EventDetailFragment.this.getString(R.string.alert_status_message));
                AppUtility.showDialog(sweetAlertDialog);
            }
        });

        // The join prompt forwards to the Going button, so it goes through the same debounce,
        // dialog and POST.
        iv_join_init.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">> onClick() iv_join_init");
                rsvp[0].performClick();
            }
        });

        // Attendee icon: it opens the attendee list only after the user has joined or said maybe,
        // and otherwise shows an alert asking them to join.
        iv_eventattendee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d(TAG, ">> onClick() iv_eventattendee");
                if (!isAttending) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setConfirmText(EventDetailFragment.this.getString(R.string.button_ok));
                    sweetAlertDialog.setTitleText(EventDetailFragment.this.getString(R.string.alert_title))
                            .setContentText(EventDetailFragment.this.getString(R.string.please_join_event_to_see_attendees));
                    AppUtility.showDialog(sweetAlertDialog);
                } else {
                    // Same 600 ms debounce as the RSVP buttons, so a double tap does not add the
                    // attendee fragment twice.
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 600);

                    String userID = AppUtility.getApplicationPreferences(getActivity(), "LoginUserId", "69");

                    // The cast requires the host activity to be HomeActivity. The attendee
                    // fragment is stored on its pager adapter and added to the event fragments
                    // list before tabClick(true) is called.
                    HomeActivity homeActivity = (HomeActivity) getActivity();
                    homeActivity.pagerAdapter.eventAttendeesFragment = EventAttendeesFragment.newInstance(eventid, eventname, userID);
                    // Writes two preference values for the attendee screen: the flag is set to
                    // false and the event name is saved under "Event Name".
                    AppUtility.setApplicationPreferencesBooleanValue(getActivity(), "EventAttendeeFromDetail", false);
                    AppUtility.setApplicationPreferences(getActivity(), "Event Name", eventname);

                    homeActivity.pagerAdapter.addFragmentToEventFragmentsList(homeActivity.pagerAdapter.eventAttendeesFragment);
                    homeActivity.tabClick(true);

                }
            }
        });
        return view;
    }

    /**
     * Looks up every view this fragment uses and starts loading the event image; it must run in
     * onCreateView after inflation.
     */
    private void setupView(View view) {
        Log.d(TAG, ">> setupView()");
        tv_eventname = (TextView) view.findViewById(R.id.event_name);
        tv_eventvenue = (TextView) view.findViewById(R.id.event_venue);
        tv_eventdate = (TextView) view.findViewById(R.id.event_time);
        tv_eventdetail = (TextView) view.findViewById(R.id.event_detail);
        tv_eventdeatil_name = (TextView) view.findViewById(R.id.tv_eventdeatil_name);
        attendeesTV = (TextView) view.findViewById(R.id.attendeesTV);
        // The attendee label starts in the inactive colour; the lookup and POST callbacks later
        // set it to purple or dark grey.
        attendeesTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.attendee_inactive));
        SimpleDraweeView iv_eventimage = (SimpleDraweeView) view.findViewById(R.id.event_image);
        iv_eventimage.setOnClickListener(this);
        iv_eventattendee = (ImageView) view.findViewById(R.id.event_attendee);
        // Loads eventimage sized to the device width and the 200dp dimension. The argument is
        // already available here because onCreate runs before onCreateView.
        ImageUtils.setResizeImageController(DeviceUtils.getDeviceWidth(getActivity()), getResources().getDimension(R.dimen._200DP), eventimage, iv_eventimage);
        iv_join_init = (ImageView) view.findViewById(R.id.join_init);
        rsvp[0] = (ImageView) view.findViewById(R.id.join);
        rsvp[1] = (ImageView) view.findViewById(R.id.maybe);
        rsvp[2] = (ImageView) view.findViewById(R.id.cantgo);
    }

    /**
     * Fills the text views from the argument fields, resets the RSVP buttons and starts the
     * asynchronous RSVP lookup.
     */
    private void initializeViewData() {
        Log.d(TAG, ">> initializeViewData()");

        // The heading is the inviter's name followed directly by the invited_you string, with no
        // separator added in code.
        tv_eventname.setText(String.format("%s%s", eventinvitedby, getString(R.string.invited_you)));
        tv_eventvenue.setText(eventvenue);

        // With both dates present, each is parsed with a numeric zone offset such as "+0530" and
        // the date view shows "start - end".
        if (eventstartdate != null && eventenddate != null) {
            try {

                SimpleDateFormat dateTimeZoneFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.getDefault());
                Date stDate = null, endDate = null;
                try {
                    stDate = dateTimeZoneFormat.parse(eventstartdate);
                    endDate = dateTimeZoneFormat.parse(eventenddate);
                } catch (ParseException e) {
                    // If a parse fails the Date stays null, the format call below throws, and the
                    // outer catch only prints the trace, so the date view keeps its layout text.
                    e.getMessage();
                }
                // Example output for each end of the range: "Mar 05 06:30 PM".
                SimpleDateFormat destinationFormatter = new SimpleDateFormat("MMM dd hh:mm a", Locale.getDefault());

                Log.d("Event Dates",destinationFormatter.format(stDate)+" - "+destinationFormatter.format(endDate));
                tv_eventdate.setText(destinationFormatter.format(stDate)+" - "+destinationFormatter.format(endDate));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        else if ((eventenddate == null) && (eventstartdate != null)){
            SimpleDateFormat dateTimeZoneFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ",Locale.getDefault());
            Date stDate = null;

            try {
                stDate = dateTimeZoneFormat.parse(eventstartdate);
            } catch (ParseException e) {
                e.getMessage();
            }

            try {
                // Builds a single date from three patterns: weekday "EE", day "dd" and "MMMM hh:mm
                // a". Example: "Sat 05 March 06:30 PM".
                SimpleDateFormat destinationFormatter = new SimpleDateFormat("EE", Locale.getDefault());
                SimpleDateFormat dd = new SimpleDateFormat("dd",Locale.getDefault());
                SimpleDateFormat destinationFormatter1 =new SimpleDateFormat("MMMM hh:mm a", Locale.getDefault());

                // The day of month is turned into an int, for example "05" becomes 5, to look up
                // its suffix.
                int date = Integer.parseInt(dd.format(stDate));
                String formattedDate = EventSorting.getDayOfMonthSuffix(date);

                Log.d("Date",destinationFormatter.format(stDate)+ dd.format(stDate)+formattedDate +" "+destinationFormatter1.format(stDate));
                // The pieces are joined with single spaces, so the shown string never contains the
                // suffix computed above.
                tv_eventdate.setText(destinationFormatter.format(stDate)+" " + dd.format(stDate) +" "+ destinationFormatter1.format(stDate));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Both null and empty details fall back to the placeholder text; anything else is shown as
        // it is.
        String description = eventdetail == null ? "No Description Available" : eventdetail.equals("") ? "No Description Available" : eventdetail;
        // Html.fromHtml renders markup in the description, and LinkMovementMethod makes its links
        // tappable.
        tv_eventdetail.setText(Html.fromHtml(description));
        tv_eventdetail.setMovementMethod(LinkMovementMethod.getInstance());
        tv_eventdeatil_name.setText(eventname);

        // Clears any selection and hides the attendee icon before the lookup, so the screen shows
        // no status until a response arrives.
        rsvpDefault();

        // The status found is written into the events tab's entry at position when it is this
        // event; an event opened from elsewhere (a group's list) gets an entry of its own.
        java.util.List<MyEvents> events = ((HomeActivity) getActivity()).pagerAdapter.eventsTabFragment.event;
        // The position < size check keeps get() in range; for example, with 5 entries and position
        // 3 the entry is reused only if its id equals eventid. Otherwise a fresh MyEvents takes
        // the status and is shared with no list.
        MyEvents myEvent = position < events.size() && eventid.equals(events.get(position).getId()) ? events.get(position) : new MyEvents();

        // The user id is the stored "fb_id"; if it is missing, the lookup sends nothing and the
        // buttons stay in their default state.
        getAttendingRSVPStatusOfAnEvent(myEvent, eventid, AppUtility.getApplicationPreferences(getActivity(), "fb_id", null));
    }

    /**
     * Default state: join prompt visible, nothing selected, attendee icon hidden. Because all
     * three flags are false, toggleRSVPSelection posts nothing here.
     */
    private void rsvpDefault(){
        Log.d(TAG, ">> rsvpDefault()");
        iv_join_init.setVisibility(View.VISIBLE);
        toggleRSVPSelection(false, false, false);
        rsvp[0].setSelected(false);
        rsvp[1].setSelected(false);
        rsvp[2].setSelected(false);
        iv_eventattendee.setVisibility(View.GONE);
    }

    // Looks the user up in the attending list, then the maybe list, then the declined list.
    private void getAttendingRSVPStatusOfAnEvent(final MyEvents event, final String eventID, final String userID){
        // It requests "/{eventID}/attending/{userID}" with the id, name and rsvp_status fields;
        // the callbacks of the three lookups pass control from one to the next.
        Log.d(TAG, ">> getAttendingRSVPStatusOfAnEvent()");
        if(userID != null){
            ((HomeActivity)getActivity()).showProgressbarDataLoader();
            Bundle eventAttendingBundle = new Bundle();
            eventAttendingBundle.putString("fields", "id,name,rsvp_status");
            GraphRequest eventAttendingRequest = new GraphRequest(AppConstant.accessToken, "/" + eventID + "/attending/" + userID,
                    eventAttendingBundle, HttpMethod.GET, new GraphRequest.Callback() {
                @Override
                public void onCompleted(final GraphResponse graphResponse) {
                    // The activity can be gone by the time the callback runs, so the loader is
                    // hidden only while the fragment is still attached.
                    if (getActivity() !=null){
                        ((HomeActivity)getActivity()).hideProgressbarDataLoader();
                    }
                    if (graphResponse == null) {
                        rsvpDefault();
                        return;
                    }
                    Log.d(EventDetailFragment.TAG, "onCompleted: getAttendingRSVPStatusOfAnEvent response " + graphResponse.toString());
                    // A response with no JSON body, for example after a request error, resets the
                    // buttons to default and does not go on to the maybe lookup.
                    if (graphResponse.getJSONObject() == null){
                        rsvpDefault();
                    } else if (graphResponse.getJSONObject().has("data")) {
                        try {
                            JSONArray jsonArray = graphResponse.getJSONObject().getJSONArray("data");
                            // An empty data array means the user is not attending, so the chain
                            // moves on to the maybe lookup, and the loop below does not run.
                            if (jsonArray.length() == 0) {
                                rsvp[0].setTag(false);
                                rsvp[0].setSelected(false);
                                getMaybeRSVPStatusOfAnEvent(event, eventID, userID);
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                boolean isConditionMatch = jsonObject.getString("id").equals(userID)
                                        && jsonObject.getString("rsvp_status").equals("attending");
                                // A match needs both the user's id and the "attending" status; it
                                // selects Going, activates the attendee icon, records the status
                                // on the event and stops the scan.
                                if (isConditionMatch) {
                                    iv_eventattendee.setVisibility(View.VISIBLE);
                                    iv_eventattendee.setImageResource(R.drawable.attendees_active);
                                    attendeesTV.setTextColor(Color.parseColor("#c244fd"));
                                    isAttending = true;
                                    iv_join_init.setVisibility(View.GONE);
                                    rsvp[0].setTag(true);
                                    rsvp[0].setSelected(true);
                                    event.setRsvp_status("attending");
                                    break;
                                } else if (i == jsonArray.length() - 1) {
                                    getMaybeRSVPStatusOfAnEvent(event, eventID, userID);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            rsvpDefault();
                            Log.e(EventDetailFragment.TAG, "onCompleted: ", e);
                        }
                    }
                }
            });
            eventAttendingRequest.executeAsync();
        }
    }

    /**
     * Second stage: requests "/{eventID}/maybe/{userID}" and looks for the "unsure" status. With
     * no entries or no match it moves on to the declined lookup.
     */
    private void getMaybeRSVPStatusOfAnEvent(final MyEvents event, final String eventID, final String userID) {
        Log.d(TAG, ">> getMaybeRSVPStatusOfAnEvent()");
        Bundle eventAttendingBundle = new Bundle();
        eventAttendingBundle.putString("fields", "id,name,rsvp_status");
        GraphRequest eventMaybeRequest = new GraphRequest(AppConstant.accessToken, "/" + eventID + "/maybe/" + userID,
                eventAttendingBundle, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(final GraphResponse graphResponse) {
                if (graphResponse == null) {
                    rsvpDefault();
                    return;
                }
                Log.e("EVENT RSVP unsure", graphResponse.toString());
                if (graphResponse.getJSONObject() == null) {
                    rsvpDefault();
                } else if (graphResponse.getJSONObject().has("data")) {
                    try {
                        JSONArray jsonArray = graphResponse.getJSONObject().getJSONArray("data");
                        if (jsonArray.length() == 0) {
                            rsvp[1].setTag(false);
                            rsvp[1].setSelected(false);
                            getDeclinedRSVPStatusOfAnEvent(event, eventID, userID);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            boolean isConditionMatch = jsonObject.getString("id").equals(userID)
                                    && jsonObject.getString("rsvp_status").equals("unsure");
                            // A Maybe match counts as attending for the attendee icon, so
                            // isAttending becomes true, just as it does for Going.
                            if (isConditionMatch) {
                                iv_eventattendee.setVisibility(View.VISIBLE);
                                iv_join_init.setVisibility(View.GONE);
                                iv_eventattendee.setImageResource(R.drawable.attendees_active);
                                attendeesTV.setTextColor(Color.parseColor("#c244fd"));
                                isAttending = true;
                                rsvp[1].setTag(true);
                                rsvp[1].setSelected(true);
                                event.setRsvp_status("unsure");
                                break;
                            } else if (i == jsonArray.length() - 1) {
                                getDeclinedRSVPStatusOfAnEvent(event, eventID, userID);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        rsvpDefault();
                    }
                    // This runs after the data array is handled, but only when the response had a
                    // "data" key.
                    if (getActivity() != null){
                        ((HomeActivity)getActivity()).hideProgressbarDataLoader();
                    }
                }
            }
        });
        eventMaybeRequest.executeAsync();
    }

    /**
     * Last stage: requests "/{eventID}/declined/{userID}". An empty list means the user has no
     * RSVP at all, so the attendee icon is shown inactive, isAttending stays false and the join
     * prompt stays visible.
     */
    private void getDeclinedRSVPStatusOfAnEvent(final MyEvents event, final String eventID, final String userID) {
        Log.d(TAG, ">> getDeclinedRSVPStatusOfAnEvent()");
        Bundle eventAttendingBundle = new Bundle();
        eventAttendingBundle.putString("fields", "id,name,rsvp_status");
        GraphRequest eventDeclinedRequest = new GraphRequest(AppConstant.accessToken, "/" + eventID + "/declined/" + userID,
                eventAttendingBundle, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(final GraphResponse graphResponse) {
                if (graphResponse == null) {
                    rsvpDefault();
                    return;
                }
                Log.d(EventDetailFragment.TAG, "getDeclinedRSVPStatusOfAnEvent() response : " + graphResponse.toString());
                if (graphResponse.getJSONObject() == null) {
                    rsvpDefault();
                } else if (graphResponse.getJSONObject().has("data")) {
                    try {

                        JSONArray jsonArray = graphResponse.getJSONObject().getJSONArray("data");
                        if (jsonArray.length() == 0) {
                            rsvp[2].setTag(false);
                            rsvp[2].setSelected(false);
                            iv_eventattendee.setVisibility(View.VISIBLE);
                            iv_eventattendee.setImageResource(R.drawable.attendees);
                            // Colour parsing is wrapped separately so a failure there does not
                            // skip the isAttending reset below.
                            try {
                                attendeesTV.setTextColor(Color.parseColor("#444444"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            isAttending = false;
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            boolean isConditionMatch = jsonObject.getString("id").equals(userID)
                                    && jsonObject.getString("rsvp_status").equals("declined");
                            // A declined match selects Can't Go, hides the join prompt, shows the
                            // attendee icon in its inactive style and records "declined" on the
                            // event.
                            if (isConditionMatch) {
                                iv_join_init.setVisibility(View.GONE);
                                iv_eventattendee.setVisibility(View.VISIBLE);
                                iv_eventattendee.setImageResource(R.drawable.attendees);
                                attendeesTV.setTextColor(Color.parseColor("#444444"));
                                isAttending = false;
                                rsvp[2].setTag(true);
                                rsvp[2].setSelected(true);
                                event.setRsvp_status("declined");
                                break;
                            } else if (i == jsonArray.length() - 1) {
                                rsvp[2].setTag(false);
                                rsvp[2].setSelected(false);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        rsvpDefault();
                    }
                    if (getActivity() != null){
                        ((HomeActivity)getActivity()).hideProgressbarDataLoader();
                    }
                }
            }
        });
        eventDeclinedRequest.executeAsync();
    }

    /**
     * Applies the three selection flags to the buttons and, if any is true, POSTs the new status.
     * If several are true, Going wins over Maybe and Maybe over declined; for example, (false,
     * true, false) posts to "/{eventid}/maybe".
     */
    private void toggleRSVPSelection(final boolean isJoinSelected, final boolean isMaybeSelected, final boolean isCantgoSelected) {
        Log.d(TAG, ">> toggleRSVPSelection()");
        rsvp[0].setSelected(isJoinSelected);
        rsvp[1].setSelected(isMaybeSelected);
        rsvp[2].setSelected(isCantgoSelected);
        if (isJoinSelected || isMaybeSelected || isCantgoSelected) {
            String RSVP_STATUS = "/" + eventid;
            RSVP_STATUS += isJoinSelected ? "/attending" :
                    (isMaybeSelected ? "/maybe" : "/declined");

            // The progress dialog stays up until the Graph callback dismisses it, whatever the
            // outcome.
            final ProgressDialog progressDialog = AppUtility.createProgressDialog(
                    getActivity(), "Please Wait...", false);
            AppUtility.showDialog(progressDialog);

            GraphRequest rsvpPostRequest = new GraphRequest(AppConstant.accessToken, RSVP_STATUS,
                    null, HttpMethod.POST, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    AppUtility.dismissDialog(progressDialog);
                    try {
                        // The success value is compared as the string "true". A missing body or
                        // key throws into the catch below, which resets the buttons and leaves the
                        // attendee icon visible.
                        if (graphResponse.getJSONObject().getString("success").equals("true")) {
                            iv_eventattendee.setVisibility(View.VISIBLE);
                            if(isCantgoSelected){
                                iv_eventattendee.setImageResource(R.drawable.attendees);
                                attendeesTV.setTextColor(Color.parseColor("#444444"));
                                isAttending = false;
                            }else {
                                iv_eventattendee.setImageResource(R.drawable.attendees_active);
                                attendeesTV.setTextColor(Color.parseColor("#c244fd"));
                                isAttending = true;
                            }

                            // The app server only gets two values: "2" for Can't Go and "1" for
                            // Going or Maybe.
                            String action = isCantgoSelected ? "2" : "1";
                            setStatusOnServer(eventid, action);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        rsvpDefault();
                        iv_eventattendee.setVisibility(View.VISIBLE);
                    }
                }
            });
            rsvpPostRequest.executeAsync();
        }
    }

    /**
     * Opens ImageActivity with the image address under "IMAGE" and the event name under "TITLE".
     */
    public void openImageOnFullscreen(){
        startActivity(new Intent(getActivity(), ImageActivity.class)
                .putExtra("IMAGE", eventimage)
                .putExtra("TITLE", eventname));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.event_image:
                // TextUtils.isEmpty is true for both null and "", so the full-screen view opens
                // only when there is an image address.
                if (!TextUtils.isEmpty(eventimage) && !eventimage.equals(""))
                    openImageOnFullscreen();
                break;
        }
    }

    /**
     * Sends the user's event status to the app server as a form POST through the shared Volley
     * queue; a successful response is ignored and errors are only logged.
     */
    private void setStatusOnServer(final String eventId, final String action){
        String tag_json_obj = "json_obj_req";
        StringRequest sr  = new StringRequest(Request.Method.POST, "https://api.eventapp.example/index.php/app/UserInEvent", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("userid", AppUtility.getApplicationPreferences(getActivity(), "LoginUserId", ""));
                params.put("eventid", eventId);
                params.put("action", action);

                Log.e(TAG, "request params " + params.toString());
                return params;
            }
        };
        // Each attempt may wait 300000 ms (five minutes); retry count and backoff use Volley's
        // defaults.
        sr.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is queued under the "json_obj_req" tag, which can be used to cancel it
        // through the same controller.
        AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
    }

}
