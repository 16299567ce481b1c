/*
 * Lists Facebook events or groups in one tab, switching among four modes kept in the
 * "MyEventOrNearby" preference: nearby events, the user's events, searched groups and the user's
 * groups. getEvents reads the mode and dispatches to a loader. The event loaders fetch through the
 * Graph API, drop canceled or finished events (and private ones for the user's events), sort start
 * times into four time buckets headed by label rows, and publish through addEventList. Group
 * loaders publish through addDataToGroupList, and each list shown is mirrored in a field that
 * onRecyclerItemClick indexes by position. The search popup saves text and dates in preferences
 * and sets isDataSearch so later reloads reuse them.
 */
package com.app.gangup.fragments.tabs;

import android.app.ProgressDialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.app.gangup.adapters.EventsAdapter;
import com.app.gangup.adapters.GroupsListAdapter;
import com.app.gangup.app.AppConstant;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.fragments.EventDetailFragment;
import com.app.gangup.fragments.GroupDetailFragment;
import com.app.gangup.interfaces.OnRecyclerItemClickListener;
import com.app.gangup.models.event.MyEvents;
import com.app.gangup.models.facebook.Groups;
import com.app.gangup.utility.EventSorting;
import com.app.gangup.utility.recycler.GangUpLinearLayoutManager;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the listener for three sources. It gets item clicks from both the events
 * adapter and the groups adapter. It gets checked changes from the activity's two mode switches,
 * and clicks from the two tab buttons in its own layout. Each handler ends up in getEvents or in
 * one of the loaders it dispatches to.
 */
public class EventsTabFragment extends Fragment implements OnRecyclerItemClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    private static final String TAG = EventsTabFragment.class.getSimpleName();
    private Button btn_groups = null;
    private Button btn_event = null;
    private View view;
    private RecyclerView eventListView = null;
    private TextView empty, category_header;
    /**
     * Staging lists for the user's events. getUsersEventsList clears all three before each load.
     * The two Graph callbacks fill the first two, and the batch callback appends both into
     * mergeMyEventsList before it is bucketed.
     */
    private ArrayList<MyEvents> noReplyArrayList = new ArrayList<>();
    private ArrayList<MyEvents> meEventsArrayList = new ArrayList<>();
    private ArrayList<MyEvents> mergeMyEventsList = new ArrayList<>();
    /**
     * Time buckets shared by the nearby and the user's event loaders. Each loader clears them
     * before its request, fills them by start date, sorts them and prepends a label row.
     * addEventList then joins them in this fixed order.
     */
    private ArrayList<MyEvents> thisweekMyEvent = new ArrayList<>();
    private ArrayList<MyEvents> nextweekMyEvent = new ArrayList<>();
    private ArrayList<MyEvents> laterthismonthMyEvent = new ArrayList<>();
    private ArrayList<MyEvents> nextmonthMyEvent = new ArrayList<>();
    /**
     * Mirrors the adapter's rows, label rows included, in the same order. It is refilled only by
     * addEventList, so onRecyclerItemClick can use the clicked adapter position directly as an
     * index here.
     */
    public ArrayList<MyEvents> event = new ArrayList<>();
    private EventsAdapter eventsAdapter;
    private GangUpLinearLayoutManager eventsLayoutManager;
    /**
     * Set in setupLayout to seven days before now, then passed through AppUtility.localToGMTDate.
     * It is the lower bound of the this-week bucket, so an event that started within the past week
     * can still appear there.
     */
    private Date currentDate;
    private RecyclerView recyclerGroup;
    private RelativeLayout rl_groups, rl_events;
    private GroupsListAdapter groupsListAdapter;
    /**
     * groupsList mirrors the groups adapter and is what onRecyclerItemClick indexes.
     * nearGroupsList and myGroupsList are staging lists for the search and the user's groups; each
     * is copied into groupsList when published.
     */
    private List<Groups.DataBean> groupsList = new ArrayList<>(),
            nearGroupsList = new ArrayList<>(),
            myGroupsList = new ArrayList<>();
    /**
     * The default query window, fixed once in setupLayout. It is used whenever no saved search
     * applies, and the popup compares the user's chosen dates against it to decide whether a
     * search is active.
     */
    private String untilDateForEventSearch, sinceDateForEventSearch;
    /**
     * Created in onCreate and shown only when a load runs with loaderType true. Otherwise the
     * activity's own progress bar is used, and each callback dismisses whichever one its branch
     * showed.
     */
    private ProgressDialog progressDialog;
    private List<Address> addresses;
    private LinearLayout layout_title;
    /**
     * Keeps the floating section title in step with the list. The title shows the label of the
     * section the top visible row belongs to.
     */
    RecyclerView.OnScrollListener onEventScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                // Both lookups can fail while the adapter is empty or being swapped. Any exception
                // is only printed, so a failed lookup leaves the title as it was.
                MyEvents myEventFirstVisible = eventsAdapter.getEventByPosition(eventsLayoutManager.findFirstVisibleItemPosition());
                MyEvents myEventCompletelyVisible = eventsAdapter.getEventByPosition(eventsLayoutManager.findFirstCompletelyVisibleItemPosition());
                // When the first visible row is an event row (view type 0), its event type picks
                // the title text. Types 1001 to 1004 are set when the event is bucketed, so the
                // title matches that event's section.
                if (myEventFirstVisible != null && (myEventFirstVisible.getViewtype() == 0)) {
                    layout_title.setVisibility(View.VISIBLE);
                    switch (myEventFirstVisible.getEventtype()) {
                        case 1001:
                            category_header.setText("THIS WEEK");
                            break;
                        case 1002:
                            category_header.setText("NEXT WEEK");
                            break;
                        case 1003:
                            // The month comes from this event's own start time. The result matches
                            // the label row that the loaders built from the first event of that
                            // bucket.
                            category_header.setText("LATER IN " + AppUtility.getMonthName(myEventFirstVisible.getStart_time()));
                            break;
                        case 1004:
                            category_header.setText("NEXT MONTH");
                            break;
                    }
                } else if (myEventFirstVisible != null && myEventCompletelyVisible != null &&
                        ((myEventFirstVisible.getViewtype() == 1 && myEventCompletelyVisible.getViewtype() == 0) ||
                                (myEventFirstVisible.getViewtype() == 1 && myEventCompletelyVisible.getViewtype() == 1))) {
                    layout_title.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * True while the groups tab is shown. onClick uses it so that tapping the tab already shown
     * does not reload.
     */
    boolean isGroupTab = false;
    View.OnClickListener onSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Log.d(TAG, ">> onClick() onclick search");
            // Disables the search icon for 600 ms so a quick double tap cannot open two popups.
            view.setEnabled(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 600);

            // Both event modes show the popup with its date row. Any other mode, meaning the two
            // group modes, hides the date row and uses the group hint.
            String MYEVENT_OPTION = AppUtility.getApplicationPreferences(getActivity(), "MyEventOrNearby", "Events");
            if (MYEVENT_OPTION.equalsIgnoreCase("Events") || MYEVENT_OPTION.equalsIgnoreCase("My Events")) {
                displayPopupWindow(view, true);
            } else {
                displayPopupWindow(view, false);
            }

        }
    };
    /**
     * True after a search that changed the text or both dates. nearByEventsClick and
     * getNearByFacebookGroups then read the saved SEARCH_* preferences instead of the defaults.
     * Tab and switch changes reset it to false.
     */
    boolean isDataSearch = false;
    /**
     * Dates chosen in the date picker for the next search, formatted "dd-MMM-yyyy". They are
     * cleared each time the popup or the picker opens. An empty value makes the search button fall
     * back to the default window.
     */
    private String searchSinceDate = "", searchUntilDate = "";

    @Override
    public void onPause() {
        Log.d(TAG, "saving listview state @ onPause");
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so the switch listeners are attached only after the first
        // setupLayout load. As a result, the setChecked calls in that first getEvents cannot start
        // a second load.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        ImageView searchIcon = homeActivity.getSearchView();
        searchIcon.setOnClickListener(onSearchClick);
        ((HomeActivity) getActivity()).getSwitchEvent().setOnCheckedChangeListener(EventsTabFragment.this);
        ((HomeActivity) getActivity()).getSwitchGroup().setOnCheckedChangeListener(EventsTabFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.d("ONCREATE", "EventsTabFragment>> onCreateView()");
        // When the root view already exists, it is returned again rather than inflated. The list
        // is made visible and the current mode is reloaded with isScroll false, so the scroll
        // position is kept.
        if (this.view != null) {
            eventListView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            getEvents(btn_event, false, false);
        } else {
            View root = DataBindingUtil.inflate(inflater, R.layout.fragment_event_tab, container, false).getRoot();
            this.view = root;
            // Resolves the city once and stores it under "CurrentCity"; later searches use it as
            // the query. A location fix counts only if both coordinates are non-zero; otherwise
            // a fixed default city is stored.
            String storedCityName = AppUtility.getApplicationPreferences(getActivity(), "CurrentCity", "");
            if (storedCityName == null || storedCityName.isEmpty()) {
                try {
                    if (HomeActivity.currentlatitude != 0 && HomeActivity.currentlongitude != 0) {
                        final double latitude = HomeActivity.currentlatitude;
                        final double longitude = HomeActivity.currentlongitude;
                        Log.d(TAG, "onCreate: location : " + latitude + " , " + longitude);
                        Geocoder geocoder;
                        geocoder = new Geocoder(getActivity(), Locale.getDefault());
                        try {
                            // If the geocoder throws IOException, addresses keeps its earlier
                            // value, which is null on the first run. The get(0) below then throws,
                            // and the outer catch stores the default city. The same happens when
                            // no address is found.
                            addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String cityName = addresses.get(0).getLocality();
                        Log.d(TAG, "cityName " + cityName);
                        AppUtility.setApplicationPreferences(getActivity(), "CurrentCity", cityName);
                    } else {
                        AppUtility.setApplicationPreferences(getActivity(), "CurrentCity", "Indore");
                    }
                } catch (Exception e) {
                    AppUtility.setApplicationPreferences(getActivity(), "CurrentCity", "Indore");
                    e.printStackTrace();
                }
            }
            // Runs only on first inflation. It binds the views, builds both adapters, fixes the
            // default date window and starts the first load.
            setupLayout();
        }
        return this.view;
    }

    private void setupLayout() {
        Log.d(TAG, "setupLayout: ");

        layout_title = (LinearLayout) view.findViewById(R.id.layout_title);
        // Hidden until onEventScrollListener sees an event row at the top of the list.
        layout_title.setVisibility(View.GONE);
        category_header = (TextView) view.findViewById(R.id.event_list_category);

        rl_groups = (RelativeLayout) view.findViewById(R.id.rl_groups);
        rl_groups.setVisibility(View.GONE);
        rl_events = (RelativeLayout) view.findViewById(R.id.rl_events);
        rl_events.setVisibility(View.VISIBLE);

        recyclerGroup = (RecyclerView) view.findViewById(R.id.recyclerGroup);
        GangUpLinearLayoutManager linearLayoutManager = new GangUpLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerGroup.setHasFixedSize(true);
        recyclerGroup.setLayoutManager(linearLayoutManager);
        // The adapter is built over groupsList, the field addDataToGroupList refills, so group
        // positions line up with groupsList indexes.
        groupsListAdapter = new GroupsListAdapter(getActivity(), groupsList, this);
        recyclerGroup.setAdapter(groupsListAdapter);

        btn_groups = (Button) view.findViewById(R.id.btn_groups);
        btn_groups.setSelected(false);
        btn_groups.setOnClickListener(this);
        btn_event = (Button) view.findViewById(R.id.btn_events);
        // The events tab starts selected. getEvents may switch the visible container to groups if
        // the saved mode is a group mode.
        btn_event.setSelected(true);
        btn_event.setOnClickListener(this);
        empty = (TextView) view.findViewById(R.id.noevent_found);
        Calendar date1WeekBackFromCurrentDate = Calendar.getInstance();
        date1WeekBackFromCurrentDate.add(Calendar.DATE, -7);
        // The since bound is now minus seven days, shifted by localToGMTDate and formatted with
        // the shared dateTimeFormat. The until bound comes from EventSorting, given the month of
        // the last date of next week plus one.
        currentDate = AppUtility.localToGMTDate(date1WeekBackFromCurrentDate.getTime());
        sinceDateForEventSearch = EventSorting.dateTimeFormat.format(currentDate);
        untilDateForEventSearch = EventSorting.getUntilDateForEventSearch(EventSorting.getMonthOfLastDateOfNextWeek() + 1);
        eventListView = (RecyclerView) view.findViewById(R.id.eventListView);
        eventsAdapter = new EventsAdapter(getActivity(), event, EventsTabFragment.this);
        eventsLayoutManager = new GangUpLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        eventListView.setHasFixedSize(true);
        eventListView.setLayoutManager(eventsLayoutManager);
        // The scroll listener reads eventsAdapter and eventsLayoutManager, so both must exist
        // before it is attached.
        eventListView.addOnScrollListener(onEventScrollListener);
        try {
            eventListView.setAdapter(eventsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first load uses the saved mode with the inline loader (loaderType false) and scrolls
        // to the top.
        getEvents(btn_event, false, true);

    }

    @Override
    public void onClick(View view) {
        // Handles the two tab buttons. The events tab sets its layout itself, while the groups tab
        // leaves that to the group loaders, which show the groups container when they run.
        switch (view.getId()) {
            case R.id.btn_events:
                // Acts only when leaving the groups tab. It resets isDataSearch so a group search
                // is not applied to events, and it restores the mode to plain "Events" even if "My
                // Events" was chosen before.
                if (isGroupTab) {
                    isDataSearch = false;
                    isGroupTab = false;
                    ((HomeActivity) getActivity()).getToggleTextView().setText("Events");
                    btn_event.setSelected(true);
                    btn_event.setTextColor(ContextCompat.getColor(getActivity(), R.color.attendee_active));
                    btn_groups.setSelected(false);
                    btn_groups.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    rl_events.setVisibility(View.VISIBLE);
                    rl_groups.setVisibility(View.GONE);
                    ((HomeActivity) getActivity()).getSwitchGroup().setVisibility(View.GONE);
                    ((HomeActivity) getActivity()).getSwitchEvent().setVisibility(View.VISIBLE);
                    AppUtility.setApplicationPreferences(getActivity(), "MyEventOrNearby", "Events");
                    eventListView.scrollToPosition(0);
                    getEvents(btn_event, false, true);
                }
                break;
            case R.id.btn_groups:
                // Acts only when entering from the events tab. The mode is set to "Groups", so
                // getEvents runs the group search for the stored city with the dialog loader.
                if (!isGroupTab) {
                    isDataSearch = false;
                    isGroupTab = true;
                    ((HomeActivity) getActivity()).getToggleTextView().setText("Groups");
                    btn_groups.setTextColor(ContextCompat.getColor(getActivity(), R.color.attendee_active));
                    btn_event.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    AppUtility.setApplicationPreferences(getActivity(), "MyEventOrNearby", "Groups");
                    getEvents(btn_groups, false, true);
                }
                // The groups list is scrolled to the top on every tap of this button, even when
                // the groups tab is already shown.
                recyclerGroup.scrollToPosition(0);
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Reacts to the activity's mode switches. It fires only when a switch's state changes, so
        // the setChecked calls in getEvents that match the current state do not loop back here.
        switch (compoundButton.getId()) {
            case R.id.switchEvents:
                // Changing modes drops any active search. The preference is written first because
                // getEvents dispatches on it.
                isDataSearch = false;
                if (compoundButton.isChecked()) {
                    ((HomeActivity) getActivity()).getToggleTextView().setText("My Events");
                    AppUtility.setApplicationPreferences(getActivity(), "MyEventOrNearby", "My Events");
                } else {
                    ((HomeActivity) getActivity()).getToggleTextView().setText("Events");
                    AppUtility.setApplicationPreferences(getActivity(), "MyEventOrNearby", "Events");
                }
                // The switch itself is passed as the view. loaderType true shows the blocking
                // progress dialog during the reload.
                getEvents(((HomeActivity) getActivity()).getSwitchEvent(), true, true);
                break;
            case R.id.switchGroups:
                isDataSearch = false;
                if (compoundButton.isChecked()) {
                    ((HomeActivity) getActivity()).getToggleTextView().setText("My Groups");
                    AppUtility.setApplicationPreferences(getActivity(), "MyEventOrNearby", "My Groups");
                } else {
                    ((HomeActivity) getActivity()).getToggleTextView().setText("Groups");
                    AppUtility.setApplicationPreferences(getActivity(), "MyEventOrNearby", "Groups");
                }
                getEvents(((HomeActivity) getActivity()).getSwitchGroup(), true, true);
                break;
        }

    }

    /**
     * Builds and shows the search popup. isDateViewShown is true for the event modes, where a date
     * range can be chosen. The search button either reloads with defaults or saves a search and
     * sets isDataSearch.
     */
    private void displayPopupWindow(View anchorView, final boolean isDateViewShown) {
        // Clears the staged dates so an earlier, unsubmitted pick is not reused. The search button
        // treats empty values as the default window.
        searchSinceDate = "";
        searchUntilDate = "";

        final PopupWindow popup = new PopupWindow(getActivity());
        View popupView = DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.popup_search, null, false).getRoot();
        popup.setContentView(popupView);
        popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.SearchPopupAnimation);
        popup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        int offset = 45;
        // The full-width popup starts at the left edge, 45 below the anchor's bottom edge.
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, anchorView.getBottom() + offset);

        final EditText edt_popup_search = (EditText) popupView.findViewById(R.id.edt_popup_search);
        final ImageView img_popup_clear = (ImageView) popupView.findViewById(R.id.img_popup_clear);
        final TextView tv_popup_search = (TextView) popupView.findViewById(R.id.tv_popup_search);
        final ImageView btn_popup_search = (ImageView) popupView.findViewById(R.id.btn_popup_search);
        final TextView tv_popup_reset = (TextView) popupView.findViewById(R.id.tv_popup_reset);
        final LinearLayout layout_date = (LinearLayout) popupView.findViewById(R.id.layout_date);
        final RelativeLayout reset_container = (RelativeLayout) popupView.findViewById(R.id.reset_container);

        final Calendar calendar = Calendar.getInstance();
        // This local value shadows the field of the same name. It is the current moment, not the
        // date one week back, and it is what the date label and reset show.
        final Date currentDate = calendar.getTime();

        final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());
        String dateToShow;
        try {
            // Shows the saved search start date if one exists, otherwise today. If the saved
            // string cannot be parsed by new Date(String), the exception falls back to today.
            if (TextUtils.isEmpty(AppUtility.getApplicationPreferences(getActivity(), "SEARCH_SINCE_DATE", ""))) {
                dateToShow = "" + sdf.format(currentDate);
            } else {
                dateToShow = "" + sdf.format(new Date(AppUtility.getApplicationPreferences(getActivity(), "SEARCH_SINCE_DATE", "")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dateToShow = "" + sdf.format(currentDate);
        }

        tv_popup_search.setText(dateToShow);

        if (isDateViewShown) {
            edt_popup_search.setHint(getString(R.string.hint_search_event));
            layout_date.setVisibility(View.VISIBLE);
            reset_container.setVisibility(View.VISIBLE);
        } else {
            edt_popup_search.setHint(getString(R.string.hint_search_group));
            reset_container.setVisibility(View.GONE);
            layout_date.setVisibility(View.GONE);
        }
        Log.d(TAG, "displayPopupWindow: " + AppUtility.getApplicationPreferences(getActivity(), "SEARCH_TEXT", ""));

        // Restores the last saved search text and puts the cursor at its end so typing appends.
        edt_popup_search.setText(AppUtility.getApplicationPreferences(getActivity(), "SEARCH_TEXT", ""));
        edt_popup_search.setSelection(edt_popup_search.getText().length(),
                edt_popup_search.getText().length());
        img_popup_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with text present clears both the field and the saved SEARCH_TEXT. A tap
                // on an empty field closes the popup instead.
                if (!edt_popup_search.getText().toString().equals("") && !TextUtils.isEmpty(edt_popup_search.getText().toString())) {
                    edt_popup_search.setText("");
                    AppUtility.setApplicationPreferences(getActivity(), "SEARCH_TEXT", "");
                } else {
                    popup.dismiss();
                }
            }
        });

        // Resets the popup and the saved search preferences. It does not reload or change
        // isDataSearch, so the current list stays until the next search or mode change.
        tv_popup_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_popup_search.setText("" + sdf.format(currentDate));
                edt_popup_search.setText("");

                AppUtility.setApplicationPreferences(getActivity(), "SEARCH_TEXT", "");
                searchSinceDate = "";
                searchUntilDate = "";
                AppUtility.setApplicationPreferences(getActivity(), "SEARCH_SINCE_DATE", searchSinceDate);
                AppUtility.setApplicationPreferences(getActivity(), "SEARCH_UNTIL_DATE", searchUntilDate);
            }
        });

        layout_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tv_popup_search);
            }
        });

        btn_popup_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Unpicked dates take the default window. This makes the comparisons below mean
                // "the user changed this date".
                if (searchSinceDate.equalsIgnoreCase("")) {
                    searchSinceDate = sinceDateForEventSearch;
                }
                if (searchUntilDate.equalsIgnoreCase("")) {
                    searchUntilDate = untilDateForEventSearch;
                }
                final String searchText = edt_popup_search.getText().toString();
                // Branch for an empty search box. Only the dates can define a search here.
                if (TextUtils.isEmpty(searchText) && searchText.equalsIgnoreCase("")) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    // If either date still equals its default, this counts as no search. The list
                    // reloads with the default window and the stored city; groups use the
                    // "Events," prefix. Example: opening the popup and pressing search without
                    // picking a date leaves both dates equal to their defaults and lands here.
                    if (searchSinceDate.equalsIgnoreCase(sinceDateForEventSearch) || searchUntilDate.equalsIgnoreCase(untilDateForEventSearch)) {
                        isDataSearch = false;
                        if (isDateViewShown) {
                            getNearByEventsFromFacebook(AppUtility.getApplicationPreferences(getActivity(), "CurrentCity", ""), sinceDateForEventSearch, untilDateForEventSearch, true, false, true);
                        } else {
                            getNearByFacebookGroups(view, "Events," + AppUtility.getApplicationPreferences(getActivity(), "CurrentCity", ""), false, true);
                        }
                    } else {
                        // Both dates were changed, as after a date picker pick. The stored city
                        // becomes the saved text so later reloads repeat this date search.
                        isDataSearch = true;
                        if (isDateViewShown) {
                            AppUtility.setApplicationPreferences(getActivity(), "SEARCH_TEXT", AppUtility.getApplicationPreferences(getActivity(), "CurrentCity", ""));
                            AppUtility.setApplicationPreferences(getActivity(), "SEARCH_SINCE_DATE", searchSinceDate);
                            AppUtility.setApplicationPreferences(getActivity(), "SEARCH_UNTIL_DATE", searchUntilDate);

                            getNearByEventsFromFacebook(AppUtility.getApplicationPreferences(getActivity(), "CurrentCity", ""), searchSinceDate, searchUntilDate, true, false, true);
                        } else {
                            getNearByFacebookGroups(view, "Events," + AppUtility.getApplicationPreferences(getActivity(), "CurrentCity", ""), false, true);
                        }
                    }
                    popup.dismiss();
                } else {
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // A non-empty search text is saved with the dates and sent as the query.
                    // Events search the text over the chosen or default window, while groups
                    // search the text alone.
                    if (!TextUtils.isEmpty(searchText) && !searchText.equalsIgnoreCase("")) {
                        isDataSearch = true;
                        AppUtility.setApplicationPreferences(getActivity(), "SEARCH_TEXT", searchText);
                        AppUtility.setApplicationPreferences(getActivity(), "SEARCH_SINCE_DATE", searchSinceDate);
                        AppUtility.setApplicationPreferences(getActivity(), "SEARCH_UNTIL_DATE", searchUntilDate);
                        if (isDateViewShown) {
                            getNearByEventsFromFacebook(searchText, searchSinceDate, searchUntilDate, true, false, true);
                        } else {
                            getNearByFacebookGroups(view, searchText, false, true);
                        }
                        popup.dismiss();
                    } else if (!searchSinceDate.equalsIgnoreCase(sinceDateForEventSearch) && !searchUntilDate.equalsIgnoreCase(untilDateForEventSearch)) {
                        isDataSearch = true;
                        final String currentCity = AppUtility.getApplicationPreferences(getActivity(), "CurrentCity", "");
                        AppUtility.setApplicationPreferences(getActivity(), "SEARCH_TEXT", currentCity);
                        AppUtility.setApplicationPreferences(getActivity(), "SEARCH_SINCE_DATE", searchSinceDate);
                        AppUtility.setApplicationPreferences(getActivity(), "SEARCH_UNTIL_DATE", searchUntilDate);
                        if (isDateViewShown) {
                            getNearByEventsFromFacebook(currentCity, searchSinceDate, searchUntilDate, true, false, true);
                        } else {
                            getNearByFacebookGroups(view, currentCity, false, true);
                        }
                        popup.dismiss();
                    }
                }
                // Both lists return to the top whichever branch ran.
                eventListView.scrollToPosition(0);
                recyclerGroup.scrollToPosition(0);
            }
        });

        // Pressing Enter runs the search button's click. The field is disabled for two seconds so
        // repeated Enter events cannot start several searches at once.
        edt_popup_search.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(final View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 2000);
                    btn_popup_search.performClick();
                }
                // Returns false so the key event still reaches the field's own handling.
                return false;
            }
        });
    }

    /**
     * Clears the staged dates before showing the picker. If the picker is dismissed without a
     * pick, the search falls back to the default window.
     */
    private void showDatePicker(final View v) {
        searchSinceDate = "";
        searchUntilDate = "";
        Calendar now = Calendar.getInstance();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The search window starts at midnight of the picked day and ends two
                        // calendar months later. Calendar.add clamps the day to the target month's
                        // length, so picking the 31st when the month two ahead has 30 days gives
                        // the 30th.
                        Calendar sCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                        Date sDate = sCalendar.getTime();

                        Calendar uCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                        uCalendar.add(Calendar.MONTH, 2);
                        Date uDate = uCalendar.getTime();

                        Log.d(TAG, "onDateSet: Since Date : " + sDate.toString() + " Until Date " + uDate.toString());
                        // Both bounds are stored in this "dd-MMM-yyyy" form, later saved as
                        // SEARCH_SINCE_DATE and SEARCH_UNTIL_DATE and sent as the Graph since and
                        // until values.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        searchSinceDate = sdf.format(sDate);
                        searchUntilDate = sdf.format(uDate);
                        TextView textView = (TextView) v;
                        textView.setText("" + new SimpleDateFormat("dd MMM", Locale.getDefault()).format(sDate));
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        dpd.setAccentColor(ContextCompat.getColor(getActivity(), R.color.statusBarDark));
        // The picker starts on today and offers no earlier day.
        dpd.setMinDate(now);
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Dispatches on the saved mode. An unknown or missing mode falls through to nearby events.
     * After starting the load, it sets the matching switch; that triggers onCheckedChanged only if
     * the switch state actually differs.
     */
    private void getEvents(View view, boolean loaderType, boolean isScroll) {
        String MYEVENT_OPTION = AppUtility.getApplicationPreferences(getActivity(), "MyEventOrNearby", "Events");
        switch (MYEVENT_OPTION) {
            case "My Events":
                myEventsClick(view, loaderType, isScroll);
                ((HomeActivity) getActivity()).getSwitchEvent().setChecked(true);
                break;
            case "Events":
                nearByEventsClick(view, loaderType, isScroll);
                ((HomeActivity) getActivity()).getSwitchEvent().setChecked(false);
                break;
            case "My Groups":
                getMyFacebookGroups(view, loaderType, isScroll);
                ((HomeActivity) getActivity()).getSwitchGroup().setChecked(true);
                break;
            case "Groups":
                // The group search uses "Events," followed by the stored city.
                // getNearByFacebookGroups replaces that with the saved search text when
                // isDataSearch is set.
                getNearByFacebookGroups(view, "Events," + AppUtility.getApplicationPreferences(getActivity(), "CurrentCity", ""), loaderType, isScroll);
                ((HomeActivity) getActivity()).getSwitchGroup().setChecked(false);
                break;
            default:
                nearByEventsClick(view, loaderType, isScroll);
                ((HomeActivity) getActivity()).getSwitchEvent().setChecked(false);
                break;
        }
    }

    private void myEventsClick(View v, boolean loaderType, boolean isScroll) {
        layout_title.setVisibility(View.GONE);
        if (event.size() < 0) {
            empty.setVisibility(View.VISIBLE);
            empty.setText(getString(R.string.please_wait));
        } else {
            empty.setVisibility(View.GONE);
        }
        // Each loader rewrites the mode preference, so a direct call leaves the saved mode
        // consistent with what is shown.
        AppUtility.setApplicationPreferences(getActivity(), "MyEventOrNearby", "My Events");
        ((HomeActivity) getActivity()).tabClick(false);
        // Nothing is requested while offline, and the list keeps whatever it showed before.
        if (AppUtility.isConnectingToInternet(getActivity())) {

            // The user's events always use the default window; saved search text and dates are not
            // applied here. The keyboard is hidden using the fragment root's window token, not the
            // passed view.
            getUsersEventsList(sinceDateForEventSearch, untilDateForEventSearch, loaderType, isScroll);
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the wait message before the request. getNearByEventsFromFacebook hides it again at its
     * start, and its callback sets the final message or list.
     */
    private void nearByEventsClick(View v, boolean loaderType, boolean isScroll) {
        layout_title.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        empty.setText(getString(R.string.please_wait));
        AppUtility.setApplicationPreferences(getActivity(), "MyEventOrNearby", "Events");
        ((HomeActivity) getActivity()).tabClick(false);
        if (AppUtility.isConnectingToInternet(getActivity())) {
            String udate, sdate, text;
            // During a saved search, the saved dates and text are used, each defaulting to the
            // default window or the stored city when missing. Otherwise it is a plain query for
            // the stored city over the default window.
            if (isDataSearch) {
                udate = AppUtility.getApplicationPreferences(getActivity(), "SEARCH_UNTIL_DATE", untilDateForEventSearch);
                sdate = AppUtility.getApplicationPreferences(getActivity(), "SEARCH_SINCE_DATE", sinceDateForEventSearch);
                text = AppUtility.getApplicationPreferences(getActivity(), "SEARCH_TEXT", AppUtility.getApplicationPreferences(getActivity(), "CurrentCity", ""));
            } else {
                udate = untilDateForEventSearch;
                sdate = sinceDateForEventSearch;
                text = AppUtility.getApplicationPreferences(getActivity(), "CurrentCity", "");
            }
            getNearByEventsFromFacebook(text, sdate, udate, true, loaderType, isScroll);
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Publishes the four buckets as one list. This is the only place where the adapter rows and
     * the event field are updated together.
     */
    private void addEventList(final ArrayList<MyEvents> thisweekMyEvent,
                              final ArrayList<MyEvents> nextweekMyEvent,
                              final ArrayList<MyEvents> laterthismonthMyEvent,
                              final ArrayList<MyEvents> nextmonthMyEvent) {
        // The adapter gets a freshly built list, and then event is refilled in the same bucket
        // order, so event index i always matches adapter position i.
        eventsAdapter.swapItems(new ArrayList<MyEvents>() {{
            addAll(thisweekMyEvent);
            addAll(nextweekMyEvent);
            addAll(laterthismonthMyEvent);
            addAll(nextmonthMyEvent);
        }});
        event.clear();
        event.addAll(thisweekMyEvent);
        event.addAll(nextweekMyEvent);
        event.addAll(laterthismonthMyEvent);
        event.addAll(nextmonthMyEvent);
    }

    /**
     * The date parameters shadow the fields of the same names, so the window used is whatever the
     * caller passed. The request is skipped entirely while the activity's CURRENT_PAGE is null.
     */
    private void getNearByEventsFromFacebook(String searchText, String sinceDateForEventSearch, String untilDateForEventSearch, final boolean isLoadingToShow, final boolean loaderType, final boolean isScroll) {
        Log.d(TAG, ">> getNearByEventsFromFacebook()");
        if (event.size() < 0) {
            empty.setVisibility(View.VISIBLE);
            empty.setText(getString(R.string.please_wait));
        } else {
            empty.setVisibility(View.GONE);
        }
        if (((HomeActivity) getActivity()).CURRENT_PAGE != null) {
            // loaderType true shows the dialog. Otherwise the activity's bar is shown only when
            // the page is "My Events" and isLoadingToShow is set.
            if (loaderType) {
                AppUtility.showDialog(progressDialog);
            } else {
                if (((HomeActivity) getActivity()).CURRENT_PAGE.equals("My Events") && isLoadingToShow)
                    ((HomeActivity) getActivity()).showProgressbarDataLoader();
            }
            eventsAdapter.setIsShowAttendee(false);
            // Buckets are emptied before the request so the callback rebuilds them from this
            // response alone.
            thisweekMyEvent.clear();
            nextweekMyEvent.clear();
            laterthismonthMyEvent.clear();
            nextmonthMyEvent.clear();
            // The bucket boundaries are fixed when the request is made and captured for the
            // callback, so all events of one response are sorted against the same dates.
            final Date lastDateOfThisWeekDate = EventSorting.getLastDateOfThisWeek();
            final Date firstDateOfNextWeekDate = EventSorting.getFirstDateOfNextWeek();
            final Date lastDateOfNextWeekDate = EventSorting.getLastDateOfNextWeek();
            final Date firstDateOfLaterThisMonthDate = EventSorting.getFirstDateOfLaterThisMonth();
            final Date lastDateOfLaterThisMonthDate = EventSorting.getLastDateOfLaterThisMonth();

            Log.d(TAG, "getNearByEventsFromFacebook: searchText : " + searchText + " since " + sinceDateForEventSearch + " until " + untilDateForEventSearch);
            Bundle eventBundle = new Bundle();
            // A Graph search of type event for the query text within the since and until bounds,
            // with up to 5000 results and the fields MyEvents is parsed from.
            eventBundle.putString("q", searchText);
            eventBundle.putString("type", "event");
            eventBundle.putString("since", sinceDateForEventSearch);
            eventBundle.putString("until", untilDateForEventSearch);
            eventBundle.putString("limit", "5000");
            eventBundle.putString("fields", "id,name,type,rsvp_status,description,start_time,end_time,owner,place,is_viewer_admin,cover.width(540).height(252),is_canceled");

            /* make the API call */
            new GraphRequest(
                    AppConstant.accessToken,
                    "/search",
                    eventBundle,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            Log.d(TAG, "Events " + response.toString());
                            // The loader is dismissed only while attached. After detach,
                            // getActivity returns null and the casts below would fail.
                            if (getActivity() != null) {
                                if (loaderType) {
                                    AppUtility.dismissDialog(progressDialog);
                                } else {
                                    ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                                }
                            }
                            try {
                            /* handle the result */

                                JSONArray searchEventArray = response.getJSONObject().getJSONArray("data");
                                // No results shows the no-events message and hides the list. The
                                // early return also skips the scroll at the end.
                                if (searchEventArray.length() == 0) {
                                    empty.setVisibility(View.VISIBLE);
                                    empty.setText(getString(R.string.no_events));
                                    eventListView.setVisibility(View.GONE);
                                    return;
                                } else {
                                    for (int i = 0; i < searchEventArray.length(); i++) {
                                        JSONObject eventsJsonObject = searchEventArray.getJSONObject(i);
                                        // optBoolean gives false when "is_canceled" is missing, so
                                        // such events are kept.
                                        if (!eventsJsonObject.optBoolean("is_canceled")) {
                                            MyEvents event = AppController.getGsonInstance().fromJson(eventsJsonObject.toString(), MyEvents.class);
                                            event.setViewtype(0);
                                            // A start time that fails to parse throws out of this
                                            // loop into the outer catch. Events after it in the
                                            // response are then not processed, and the list is not
                                            // republished.
                                            dateCalculationForNearByEvents(event,
                                                    lastDateOfThisWeekDate,
                                                    firstDateOfNextWeekDate,
                                                    lastDateOfNextWeekDate,
                                                    firstDateOfLaterThisMonthDate,
                                                    lastDateOfLaterThisMonthDate,
                                                    loaderType);
                                        }
                                    }
                                    // Sorting uses MyEvents' own ordering. The later-this-month
                                    // label then takes its month from the first event after
                                    // sorting.
                                    Collections.sort(thisweekMyEvent);
                                    Collections.sort(nextweekMyEvent);
                                    Collections.sort(laterthismonthMyEvent);
                                    Collections.sort(nextmonthMyEvent);
                                    // Label rows are added only to non-empty buckets. Example:
                                    // buckets of 2, 0, 3 and 0 events give 7 rows: label, 2
                                    // events, label, 3 events.
                                    if (thisweekMyEvent.size() > 0) {
                                        thisweekMyEvent.add(0, new MyEvents(1, "THIS WEEK"));
                                    }
                                    if (nextweekMyEvent.size() > 0) {
                                        nextweekMyEvent.add(0, new MyEvents(1, "NEXT WEEK"));
                                    }
                                    if (laterthismonthMyEvent.size() > 0) {
                                        laterthismonthMyEvent.add(0, new MyEvents(1, "LATER IN " + AppUtility.getMonthName(laterthismonthMyEvent.get(0).getStart_time())));
                                    }
                                    if (nextmonthMyEvent.size() > 0) {
                                        nextmonthMyEvent.add(0, new MyEvents(1, "NEXT MONTH"));
                                    }
                                    addEventList(thisweekMyEvent, nextweekMyEvent, laterthismonthMyEvent, nextmonthMyEvent);
                                    // event now holds the published rows. It is empty only when
                                    // every event was dropped as canceled or finished.
                                    if (event.size() > 0) {
                                        empty.setVisibility(View.GONE);
                                        eventListView.setVisibility(View.VISIBLE);
                                    } else {
                                        empty.setVisibility(View.VISIBLE);
                                        empty.setText(getString(R.string.no_events));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "onCompleted: " + e);
                            }
                            if (isScroll) {
                                eventListView.scrollToPosition(0);
                            }
                        }
                    }
            ).executeAsync();
        }
    }

    /**
     * Chooses a parser by the string's shape. With a "T" and a "+" or "-" it uses the zone format,
     * with a "T" only the date-time format, and without a "T" the date-only format.
     */
    private Date parseDateStringAccToFormat(String dateString) throws ParseException {
        Date date;
        // This sets GMT on the shared EventSorting formatter. The setting persists, so later
        // format calls on it elsewhere in this class also produce GMT text.
        EventSorting.dateTimeZoneFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (dateString.contains("T")) {
            if (dateString.contains("+") || dateString.contains("-")) {
                date = EventSorting.dateTimeZoneFormat.parse(dateString);
            } else {
                date = EventSorting.dateTimeFormat.parse(dateString);
            }
        } else {
            date = EventSorting.dateFormat.parse(dateString);
        }
        return date;
    }

    /**
     * Keeps an event only if it has not finished and files it into one bucket with its event type.
     * A failing start-time parse on the first line throws ParseException to the caller; failures
     * inside the try only drop this event.
     */
    private void dateCalculationForNearByEvents(MyEvents events,
                                                Date lastDateOfThisWeekDate,
                                                Date firstDateOfNextWeekDate,
                                                Date lastDateOfNextWeekDate,
                                                Date firstDateOfLaterThisMonthDate,
                                                Date lastDateOfLaterThisMonthDate,
                                                boolean loaderType) throws ParseException {

        String startEventDateString = events.getStart_time();
        // This raw parse, without the GMT shift, is what the bucket boundaries are compared
        // against.
        Date startEventDate = parseDateStringAccToFormat(startEventDateString);
        Date eventEndDate = null;

        try {
            Date todaysDate = new Date();
            // Today is formatted with the zone format, now set to GMT, and parsed back. It then
            // gets the same localToGMTDate shift as the event start, so the two are compared on
            // the same footing.
            String dateString = EventSorting.dateTimeZoneFormat.format(todaysDate);
            Date eventStartDate = parseDateStringAccToFormat(events.getStart_time());
            eventStartDate = AppUtility.localToGMTDate(eventStartDate);
            if (events.getEnd_time() != null) {
                eventEndDate = parseDateStringAccToFormat(events.getEnd_time());
            }
            Date todayDate = parseDateStringAccToFormat(dateString);
            todayDate = AppUtility.localToGMTDate(todayDate);
            // An event without an end time is kept only when its start is now or later.
            if (eventEndDate == null) {
                if (eventStartDate.after(todayDate) || eventStartDate.equals(todayDate)) {
                    if ((startEventDate.compareTo(currentDate) >= 0) && (startEventDate.compareTo(lastDateOfThisWeekDate) <= 0)) {
                        events.setEventtype(1001);
                        thisweekMyEvent.add(events);
                    } else if ((startEventDate.compareTo(firstDateOfNextWeekDate) >= 0) && (startEventDate.compareTo(lastDateOfNextWeekDate) <= 0)) {
                        events.setEventtype(1002);
                        nextweekMyEvent.add(events);
                    } else if ((startEventDate.compareTo(firstDateOfLaterThisMonthDate) >= 0) && (startEventDate.compareTo(lastDateOfLaterThisMonthDate) <= 0)) {
                        events.setEventtype(1003);
                        laterthismonthMyEvent.add(events);
                    } else {
                        events.setEventtype(1004);
                        nextmonthMyEvent.add(events);
                    }
                } else {
                    // Already-started events without an end time are only logged and left out of
                    // every bucket.
                    Log.d(TAG, "dateCalculationForNearByEvents: name 0 " + events.getName());
                }
            } else {
                // The start test accepts any start date, so with an end time the event is kept
                // whenever its end is now or later. This includes events already in progress.
                if (((eventStartDate.before(todayDate) || eventStartDate.after(todayDate) || eventStartDate.equals(todayDate)) &&
                        (eventEndDate.after(todayDate) || eventEndDate.equals(todayDate)))) {

                    if ((startEventDate.compareTo(currentDate) >= 0) && (startEventDate.compareTo(lastDateOfThisWeekDate) <= 0)) {
                        events.setEventtype(1001);
                        thisweekMyEvent.add(events);
                    } else if ((startEventDate.compareTo(firstDateOfNextWeekDate) >= 0) && (startEventDate.compareTo(lastDateOfNextWeekDate) <= 0)) {
                        events.setEventtype(1002);
                        nextweekMyEvent.add(events);
                    } else if ((startEventDate.compareTo(firstDateOfLaterThisMonthDate) >= 0) && (startEventDate.compareTo(lastDateOfLaterThisMonthDate) <= 0)) {
                        events.setEventtype(1003);
                        laterthismonthMyEvent.add(events);
                    } else {
                        events.setEventtype(1004);
                        nextmonthMyEvent.add(events);
                    }
                } else {
                    Log.d(TAG, "dateCalculationForNearByEvents: name 9 " + events.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "dateCalculationForNearByEvents: ", e);
        }
        // Dismisses the loader after each event. Repeated dismissals have no further effect on an
        // already hidden loader.
        if (getActivity() != null) {
            if (loaderType) {
                AppUtility.dismissDialog(progressDialog);
            } else {
                ((HomeActivity) getActivity()).hideProgressbarDataLoader();
            }
        }
    }

    /**
     * Loads the user's events with two Graph requests run as one batch: the user's events and the
     * not-replied events. Each callback filters into its own staging list, and onBatchCompleted
     * merges them and hands the result to sortingMyEvents.
     */
    private void getUsersEventsList(String sincedate, String untildate, final boolean loaderType, final boolean isScroll) {
        Log.d(TAG, "getUsersEventsList: CURRENT_PAGE is null " + (((HomeActivity) getActivity()).CURRENT_PAGE == null));
        if (loaderType) {
            AppUtility.showDialog(progressDialog);
        } else {
            if (((HomeActivity) getActivity()).CURRENT_PAGE == null || ((HomeActivity) getActivity()).CURRENT_PAGE.equals("My Events"))
                ((HomeActivity) getActivity()).showProgressbarDataLoader();
        }
        // Attendee display is on for the user's events, while the nearby path turns it off.
        eventsAdapter.setIsShowAttendee(true);
        thisweekMyEvent.clear();
        nextweekMyEvent.clear();
        laterthismonthMyEvent.clear();
        nextmonthMyEvent.clear();
        meEventsArrayList.clear();
        noReplyArrayList.clear();
        mergeMyEventsList.clear();
        // Without a stored "fb_id", no request is built or sent.
        String userID = AppUtility.getApplicationPreferences(getActivity(), "fb_id", null);
        if (userID != null && !userID.equals("")) {
            Bundle usersMeEventsListBundle = new Bundle();
            usersMeEventsListBundle.putString("fields", "id,name,type,rsvp_status,description,start_time,end_time,owner,place,is_viewer_admin,cover,is_canceled");
            usersMeEventsListBundle.putString("since", sincedate);
            usersMeEventsListBundle.putString("until", untildate);
            Log.d(TAG, " request /" + userID + "/events");
            // Requests the user's events in the window. Cover is requested without the size limits
            // the nearby search uses.
            GraphRequest usersMeEventsListRequest = new GraphRequest(
                    AppConstant.accessToken,
                    "/" + userID + "/events",
                    usersMeEventsListBundle,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            try {
                                if (response != null && response.getJSONObject() != null && response.getJSONObject().has("data")) {
                                    Log.d(TAG, "My Events " + response.toString());
                                    JSONArray data = response.getJSONObject().getJSONArray("data");
                                    // An empty result shows the empty-events message.
                                    // onBatchCompleted still runs and shows the same message when
                                    // the merged list is also empty.
                                    if (data.length() == 0) {
                                        empty.setVisibility(View.VISIBLE);
                                        empty.setText(getString(R.string.empty_my_events));
                                        eventListView.setVisibility(View.GONE);
                                    } else {
                                        Log.d(TAG, "onCompleted: " + data.length());
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject jsonObject = data.getJSONObject(i);
                                            if (!jsonObject.optBoolean("is_canceled")) {
                                                // getString throws when "type" or "is_viewer_admin"
                                                // is missing. The JSONException catch then stops
                                                // processing the rest of this response.
                                                String type = jsonObject.getString("type");
                                                String isViewerEvent = jsonObject.getString("is_viewer_admin");
                                                boolean bMyEvent = Boolean.parseBoolean(isViewerEvent);
                                                // Keeps only non-private events where the viewer is
                                                // not an admin. The finished-event rule below
                                                // matches dateCalculationForNearByEvents.
                                                if (!type.equalsIgnoreCase("private") && !bMyEvent) {
                                                    MyEvents myEvents = AppController.getGsonInstance().fromJson(jsonObject.toString(), MyEvents.class);
                                                    Date eventEndDate = null;
                                                    try {
                                                        Date todaysDate = new Date();
                                                        String dateString = EventSorting.dateTimeZoneFormat.format(todaysDate);
                                                        Date eventStartDate = parseDateStringAccToFormat(myEvents.getStart_time());
                                                        eventStartDate = AppUtility.localToGMTDate(eventStartDate);
                                                        if (myEvents.getEnd_time() != null)
                                                            eventEndDate = parseDateStringAccToFormat(myEvents.getEnd_time());
                                                        Date todayDate = parseDateStringAccToFormat(dateString);
                                                        todayDate = AppUtility.localToGMTDate(todayDate);
                                                        if (eventEndDate == null) {
                                                            if (eventStartDate.after(todayDate) || eventStartDate.equals(todayDate)) {
                                                                meEventsArrayList.add(myEvents);
                                                            }
                                                        } else {
                                                            if ((eventStartDate.before(todayDate) || eventStartDate.after(todayDate) || eventStartDate.equals(todayDate))
                                                                    && (eventEndDate.after(todayDate) || eventEndDate.equals(todayDate))) {
                                                                meEventsArrayList.add(myEvents);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }

                                        if (getActivity() != null) {
                                            if (loaderType) {
                                                AppUtility.dismissDialog(progressDialog);
                                            } else {
                                                ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                                            }
                                        }
                                        Log.d(TAG, "onCompleted: all events " + thisweekMyEvent.size() + ", " + nextweekMyEvent.size() + ", " + laterthismonthMyEvent.size() + ", " + nextmonthMyEvent.size());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getActivity() != null) {
                                    if (loaderType) {
                                        AppUtility.dismissDialog(progressDialog);
                                    } else {
                                        ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                                    }
                                }
                            }
                        }
                    }
            );

            /* make the API call */

            Bundle usersEventsListBundle = new Bundle();
            usersEventsListBundle.putString("fields", "id,name,type,rsvp_status,description,start_time,end_time,owner,place,is_viewer_admin,cover,is_canceled");
            usersEventsListBundle.putString("since", sincedate);
            usersEventsListBundle.putString("until", untildate);
            // Requests the events the user has not replied to, over the same window.
            GraphRequest usersEventsListRequest = new GraphRequest(
                    AppConstant.accessToken,
                    "/" + userID + "/events/not_replied",
                    usersEventsListBundle,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            try {
                                if (response != null && response.getJSONObject() != null && response.getJSONObject().has("data")) {
                                    JSONArray data = response.getJSONObject().getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject = data.getJSONObject(i);
                                        if (!jsonObject.optBoolean("is_canceled")) {
                                            // Only private events are excluded here; the admin
                                            // check used for the other request is not applied.
                                            if (!jsonObject.getString("type").equalsIgnoreCase("private")) {
                                                MyEvents myEvents = AppController.getGsonInstance().fromJson(jsonObject.toString(), MyEvents.class);
                                                Date eventEndDate = null;
                                                try {
                                                    Date todaysDate = new Date();
                                                    String dateString = EventSorting.dateTimeZoneFormat.format(todaysDate);
                                                    Date eventStartDate = parseDateStringAccToFormat(myEvents.getStart_time());
                                                    eventStartDate = AppUtility.localToGMTDate(eventStartDate);
                                                    if (myEvents.getEnd_time() != null)
                                                        eventEndDate = parseDateStringAccToFormat(myEvents.getEnd_time());
                                                    Date todayDate = parseDateStringAccToFormat(dateString);
                                                    todayDate = AppUtility.localToGMTDate(todayDate);
                                                    if (eventEndDate == null) {
                                                        if (eventStartDate.after(todayDate) || eventStartDate.equals(todayDate)) {
                                                            noReplyArrayList.add(myEvents);
                                                        }
                                                    } else if (eventEndDate.after(todayDate) || eventEndDate.equals(todayDate)) {
                                                        // not_replied events that have an end time are kept
                                                        // while that end is now or later, as for the user's
                                                        // own events.
                                                        noReplyArrayList.add(myEvents);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();

                                                    if (getActivity() != null) {
                                                        if (loaderType) {
                                                            AppUtility.dismissDialog(progressDialog);
                                                        } else {
                                                            ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                if (getActivity() != null) {
                                    if (loaderType) {
                                        AppUtility.dismissDialog(progressDialog);
                                    } else {
                                        ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                                    }
                                }
                            }
                        }
                    }
            );
            // Both requests run as one batch. The merge in onBatchCompleted relies on both request
            // callbacks having filled their staging lists by the time it runs.
            GraphRequestBatch graphRequests = new GraphRequestBatch(usersEventsListRequest, usersMeEventsListRequest);
            graphRequests.executeAsync();
            graphRequests.addCallback(new GraphRequestBatch.Callback() {
                @Override
                public void onBatchCompleted(GraphRequestBatch graphRequests) {
                    if (getActivity() != null) {
                        if (loaderType) {
                            AppUtility.dismissDialog(progressDialog);
                        } else {
                            ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                        }
                    }
                    // The user's events go first and then the not-replied ones. Order here does
                    // not affect the result because each bucket is sorted afterwards.
                    mergeMyEventsList.addAll(meEventsArrayList);
                    mergeMyEventsList.addAll(noReplyArrayList);
                    if (mergeMyEventsList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(getString(R.string.empty_my_events));
                        eventListView.setVisibility(View.GONE);
                    } else {
                        sortingMyEvents(mergeMyEventsList, loaderType, isScroll);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ONCREATE", "EventsTabFragment>> onCreate()");
        progressDialog = AppUtility.createProgressDialog(getActivity(), getString(R.string.please_wait), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ONRESUME", "EventsTabFragment>> onResume()");
    }

    /**
     * Buckets the merged list. Finished events were already filtered out by the request callbacks,
     * so only the start date is checked, against the same windows the nearby path uses.
     */
    private void sortingMyEvents(ArrayList<MyEvents> mergeMyEventsList, boolean loaderType, boolean isScroll) {
        Log.d(TAG, ">> sortingMyEvents()");

        try {
            Date lastDateOfThisWeekDate = EventSorting.getLastDateOfThisWeek();
            Date firstDateOfNextWeekDate = EventSorting.getFirstDateOfNextWeek();
            Date lastDateOfNextWeekDate = EventSorting.getLastDateOfNextWeek();
            Date firstDateOfLaterThisMonthDate = EventSorting.getFirstDateOfLaterThisMonth();
            Date lastDateOfLaterThisMonthDate = EventSorting.getLastDateOfLaterThisMonth();

            for (MyEvents events : mergeMyEventsList) {
                String startEventDateString = events.getStart_time();
                Date startEventDate = parseDateStringAccToFormat(startEventDateString);
                if ((startEventDate.compareTo(currentDate) >= 0) && (startEventDate.compareTo(lastDateOfThisWeekDate) <= 0)) {
                    // Every event row gets view type 0, which the scroll listener treats as an
                    // event row.
                    events.setViewtype(0);
                    events.setEventtype(1001);
                    thisweekMyEvent.add(events);
                } else if ((startEventDate.compareTo(firstDateOfNextWeekDate) >= 0) && (startEventDate.compareTo(lastDateOfNextWeekDate) <= 0)) {
                    events.setViewtype(0);
                    events.setEventtype(1002);
                    nextweekMyEvent.add(events);
                } else if ((startEventDate.compareTo(firstDateOfLaterThisMonthDate) >= 0) && (startEventDate.compareTo(lastDateOfLaterThisMonthDate) <= 0)) {
                    events.setViewtype(0);
                    events.setEventtype(1003);
                    laterthismonthMyEvent.add(events);
                } else {
                    events.setViewtype(0);
                    events.setEventtype(1004);
                    nextmonthMyEvent.add(events);
                }
            }
            Collections.sort(thisweekMyEvent);
            Collections.sort(nextweekMyEvent);
            Collections.sort(laterthismonthMyEvent);
            Collections.sort(nextmonthMyEvent);
            if (thisweekMyEvent.size() > 0) {
                thisweekMyEvent.add(0, new MyEvents(1, "THIS WEEK"));
            }
            if (nextweekMyEvent.size() > 0) {
                nextweekMyEvent.add(0, new MyEvents(1, "NEXT WEEK"));
            }
            if (laterthismonthMyEvent.size() > 0) {
                laterthismonthMyEvent.add(0, new MyEvents(1, "LATER IN " + AppUtility.getMonthName(laterthismonthMyEvent.get(0).getStart_time())));
            }
            if (nextmonthMyEvent.size() > 0) {
                nextmonthMyEvent.add(0, new MyEvents(1, "NEXT MONTH"));
            }
            addEventList(thisweekMyEvent, nextweekMyEvent, laterthismonthMyEvent, nextmonthMyEvent);
            if (event.size() > 0) {
                empty.setVisibility(View.GONE);
                eventListView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isScroll) {
            eventListView.scrollToPosition(0);
        }
        if (getActivity() != null) {
            if (loaderType) {
                AppUtility.dismissDialog(progressDialog);
            } else {
                ((HomeActivity) getActivity()).hideProgressbarDataLoader();
            }
        }
    }

    /**
     * Shows the groups container and searches Graph groups. During a saved search, the passed
     * query is replaced by SEARCH_TEXT, which defaults to the stored city.
     */
    private void getNearByFacebookGroups(final View v, String searchContent, final boolean loaderType, final boolean isScroll) {

        if (isDataSearch) {
            searchContent = AppUtility.getApplicationPreferences(getActivity(), "SEARCH_TEXT", AppUtility.getApplicationPreferences(getActivity(), "CurrentCity", ""));
        }
        if (myGroupsList.size() < 0) {
            empty.setVisibility(View.VISIBLE);
            empty.setText(getString(R.string.please_wait));
        }
        AppUtility.setApplicationPreferences(getActivity(), "MyEventOrNearby", "Groups");
        ((HomeActivity) getActivity()).tabClick(false);
        // This method, not the tab click, is what switches the visible container to groups and
        // shows the groups switch in place of the events one.
        btn_groups.setSelected(true);
        btn_event.setSelected(false);
        rl_events.setVisibility(View.GONE);
        rl_groups.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getSwitchGroup().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getSwitchEvent().setVisibility(View.GONE);
        if (AppUtility.isConnectingToInternet(getActivity())) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            if (getActivity() != null) {
                if (loaderType) {
                    AppUtility.showDialog(progressDialog);
                } else {
                    ((HomeActivity) getActivity()).showProgressbarDataLoader();
                }
            }
            /* make the API call */
            GraphRequest request = GraphRequest.newGraphPathRequest(
                    AppConstant.accessToken,
                    "/search",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            if (getActivity() != null) {
                                if (loaderType) {
                                    AppUtility.dismissDialog(progressDialog);
                                } else {
                                    ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                                }
                            }
                            // A response with no JSON body shows a failure toast while attached
                            // and leaves the list unchanged.
                            if (response.getJSONObject() != null) {
                                Log.d(TAG, "getNearByFacebookGroups: " + response.getJSONObject().toString());
                                Groups groups = AppController.getGsonInstance().fromJson(response.getJSONObject().toString(), Groups.class);

                                // The search results replace the staging list and are then
                                // published. The empty message depends on the result count.
                                nearGroupsList.clear();
                                nearGroupsList.addAll(groups.getData());
                                addDataToGroupList(nearGroupsList);
                                if (isScroll) {
                                    recyclerGroup.scrollToPosition(0);
                                }
                                if (nearGroupsList.size() > 0) {
                                    empty.setVisibility(View.GONE);
                                } else {
                                    empty.setVisibility(View.VISIBLE);
                                    empty.setText(getString(R.string.no_groups));
                                }
                            } else if (getActivity() != null) {
                                AppUtility.showToast(getActivity(), getString(R.string.err_failure_try_after_some_time));
                            }
                        }
                    }
            );
            Bundle parameters = new Bundle();
            // Group search for the query, up to 5000 results, including each group's nested
            // events.
            parameters.putString("q", searchContent);
            parameters.putString("type", "group");
            parameters.putString("fields", "owner,id,name,description,cover,privacy,email,icon,events{id,name,type,start_time,end_time,owner,place,cover,rsvp_status,description,is_canceled}");
            parameters.putString("limit", "5000");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    /**
     * Hands the list to the adapter and refills groupsList in the same order, so
     * onRecyclerItemClick can index groupsList by adapter position.
     */
    private void addDataToGroupList(List<Groups.DataBean> dataList) {
        groupsListAdapter.swapItems(dataList);
        groupsList.clear();
        groupsList.addAll(dataList);
    }

    /**
     * Gets the user's group ids from the app's own server. It then fetches each group from Graph
     * in one batch and publishes the collected groups when the batch completes.
     */
    private void getMyFacebookGroups(final View v, final boolean loaderType, final boolean isScroll) {
        if (myGroupsList.size() < 0) {
            empty.setVisibility(View.VISIBLE);
            empty.setText(getString(R.string.please_wait));
        }
        AppUtility.setApplicationPreferences(getActivity(), "MyEventOrNearby", "My Groups");
        ((HomeActivity) getActivity()).tabClick(false);
        btn_groups.setSelected(true);
        btn_event.setSelected(false);
        rl_events.setVisibility(View.GONE);
        rl_groups.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getSwitchGroup().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getSwitchEvent().setVisibility(View.GONE);
        if (AppUtility.isConnectingToInternet(getActivity())) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            if (getActivity() != null) {
                if (loaderType) {
                    AppUtility.showDialog(progressDialog);
                } else {
                    ((HomeActivity) getActivity()).showProgressbarDataLoader();
                }
            }
            /* make the API call */

            String tag_json_obj = "json_obj_req";

            // POSTs to the app's server. The listener runs with the response body as a string, and
            // the error listener only dismisses the loader.
            StringRequest myGroupRequest = new StringRequest(Request.Method.POST, "https://api.events-host.example/index.php/app/getUserGroups", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d(TAG, "onResponse: " + response);
                        JSONObject responseJsonObject = new JSONObject(response);

                        // The list is cleared first, so every outcome publishes only groups from
                        // this response.
                        myGroupsList.clear();
                        // Any status other than "1", or no group ids, publishes the cleared list,
                        // so the empty-groups message is shown.
                        JSONArray jsonArray = responseJsonObject.optJSONArray("data");
                        if (responseJsonObject.optString("status").equalsIgnoreCase("1") && jsonArray != null && jsonArray.length() != 0) {
                            empty.setVisibility(View.GONE);
                            if (jsonArray.length() != 0) {
                                List<GraphRequest> graphrequests = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject groupObject = jsonArray.getJSONObject(i);
                                    // One Graph request per entry, addressed by the entry's
                                    // "call_id".
                                    GraphRequest request = GraphRequest.newGraphPathRequest(
                                            AppConstant.accessToken,
                                            "/" + groupObject.optString("call_id"),
                                            new GraphRequest.Callback() {
                                                @Override
                                                public void onCompleted(GraphResponse response) {
                                                    // Groups whose lookup returns no JSON are skipped,
                                                    // so the published list can be shorter than the
                                                    // server's id list.
                                                    if (response.getJSONObject() != null) {
                                                        Groups.DataBean dataBean = AppController.getGsonInstance().fromJson(response.getJSONObject().toString(), Groups.DataBean.class);
                                                        myGroupsList.add(dataBean);

                                                    }
                                                }
                                            }
                                    );
                                    Bundle parameters = new Bundle();
                                    parameters.putString("fields", "owner,id,name,description,cover,privacy,email,icon,events{id,name,type,start_time,end_time,owner,place,cover,rsvp_status,description}");
                                    request.setParameters(parameters);
                                    graphrequests.add(request);
                                }
                                Log.d(TAG, "onResponse: Group list size before batch " + groupsList.size());
                                GraphRequestBatch batch = new GraphRequestBatch(graphrequests);

                                // Publishes once after the whole batch finishes. The groups appear
                                // in the order their lookups completed.
                                batch.addCallback(new GraphRequestBatch.Callback() {
                                    @Override
                                    public void onBatchCompleted(GraphRequestBatch graphRequests) {
                                        Log.d(TAG, "onBatchCompleted: Group list size " + myGroupsList.size());
                                        addDataToGroupList(myGroupsList);

                                        if (myGroupsList.size() > 0) {
                                            empty.setVisibility(View.GONE);
                                        } else {
                                            empty.setVisibility(View.VISIBLE);
                                            empty.setText(getString(R.string.empty_my_groups));
                                        }

                                        if (getActivity() != null) {
                                            if (loaderType) {
                                                AppUtility.dismissDialog(progressDialog);
                                            } else {
                                                ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                                            }
                                        }
                                    }
                                });
                                batch.executeAsync();
                            }
                        } else {
                            addDataToGroupList(myGroupsList);
                            if (myGroupsList.size() > 0) {
                                empty.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.VISIBLE);
                                empty.setText(getString(R.string.empty_my_groups));
                            }
                            if (getActivity() != null) {
                                if (loaderType) {
                                    AppUtility.dismissDialog(progressDialog);
                                } else {
                                    ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (getActivity() != null) {
                            if (loaderType) {
                                AppUtility.dismissDialog(progressDialog);
                            } else {
                                ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                            }
                        }
                    }
                    // The scroll runs as soon as the server responds, before any Graph batch has
                    // finished.
                    if (isScroll) {
                        recyclerGroup.scrollToPosition(0);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "onErrorResponse: " + error.getMessage());
                    if (getActivity() != null) {
                        if (loaderType) {
                            AppUtility.dismissDialog(progressDialog);
                        } else {
                            ((HomeActivity) getActivity()).hideProgressbarDataLoader();
                        }
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Posts the stored "LoginUserId" as the "userid" form field.
                    params.put("userid", AppUtility.getApplicationPreferences(getActivity(), "LoginUserId", null));
                    Log.d(TAG, "getParams: " + params.toString());
                    return params;
                }
            };
            // 300000 ms is a five-minute socket timeout per attempt, with Volley's default retry
            // count and backoff multiplier.
            int socketTimeout = 300000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            myGroupRequest.setRetryPolicy(policy);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(myGroupRequest, tag_json_obj);

        }
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        if (view.getId() == R.id.eventMainLayout) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            // The position includes label rows, which is why event mirrors the adapter rows
            // exactly.
            MyEvents myEvents = event.get(position);
            String eventImage = "";
            try {
                // The cover image source is used when present; otherwise an empty string is
                // passed.
                if (myEvents.getCover() != null) {
                    if (myEvents.getCover().getSource() == null) {
                        eventImage = "";
                    } else {
                        eventImage = myEvents.getCover().getSource();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String eventVenue = "";
            try {
                // The venue is the place name, followed by ", " and the street when a street is
                // known. Without a place, the not-available text is used.
                if (myEvents.getPlace() == null) {
                    eventVenue = getString(R.string.venue_not_available);
                } else {
                    eventVenue += myEvents.getPlace().getName();
                    if (myEvents.getPlace().getLocation() != null &&
                            myEvents.getPlace().getLocation().getStreet() != null) {
                        eventVenue += ", " + myEvents.getPlace().getLocation().getStreet();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String invitedBy = "";
            try {
                // A missing owner throws here and leaves invitedBy empty.
                invitedBy = myEvents.getOwner().getName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The detail fragment is stored on the activity's pager adapter and added to its event
            // fragments list. tabClick(true) follows, as in the group branch.
            homeActivity.pagerAdapter.eventDetailFragment = EventDetailFragment.newInstance(position, myEvents.getId(),
                    myEvents.getName(),
                    eventVenue,
                    myEvents.getStart_time(),
                    myEvents.getEnd_time(),
                    myEvents.getDescription(),
                    eventImage,
                    myEvents.getRsvp_status(), invitedBy);
            homeActivity.pagerAdapter.addFragmentToEventFragmentsList(homeActivity.pagerAdapter.eventDetailFragment);

            // The chosen name is saved under "Event Name" for both events and groups.
            AppUtility.setApplicationPreferences(getActivity(), "Event Name", myEvents.getName());
            homeActivity.tabClick(true);
        } else {
            // Group positions index groupsList, which addDataToGroupList keeps in adapter order.
            Groups.DataBean dataBean = groupsList.get(position);
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.pagerAdapter.groupDetailFragment = GroupDetailFragment.newInstance(dataBean);
            homeActivity.pagerAdapter.addFragmentToEventFragmentsList(homeActivity.pagerAdapter.groupDetailFragment);
            AppUtility.setApplicationPreferences(getActivity(), "Event Name", dataBean.getName());
            homeActivity.tabClick(true);
        }
    }
}
