/*
 * Shows a mixed list of event category headers and event rows in a RecyclerView, choosing each
 * row's layout from the item's view type. Tapping a row reports its position to the listener. The
 * attendee icon opens an attendees fragment inside HomeActivity. The RSVP icon opens a custom
 * dialog whose three choices are pre-filled by a chain of asynchronous Graph GET lookups
 * (attending, then maybe, then declined), and confirming sends a Graph POST followed by a Volley
 * POST to the app backend. The dialog's icons keep their selected state in view tags, which
 * toogleRSVPSelection sets together with setSelected so the tap handlers and the confirm button
 * read the same values.
 */
package com.app.gangup.adapters;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.gangup.R;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.app.AppConstant;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.app.ImageUtils;
import com.app.gangup.fragments.EventAttendeesFragment;
import com.app.gangup.interfaces.OnRecyclerItemClickListener;
import com.app.gangup.models.event.MyEvents;
import com.app.gangup.ui.sweetalert.SweetAlertDialog;
import com.app.gangup.utility.EventSorting;
import com.app.gangup.utility.recycler.EventsListDiffCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so changing it through one adapter changes it for every EventsAdapter instance. It
     * is read only at bind time, so rows that are already bound keep their current icon until they
     * are bound again.
     */
    private static boolean isShowAttendee = true;
    private String TAG = EventsAdapter.class.getSimpleName();
    /**
     * Holds the reference passed to the constructor rather than a copy, so the clear and addAll in
     * swapItems also change the caller's list.
     */
    private ArrayList<MyEvents> list;

    private Context context;
    private OnRecyclerItemClickListener listener;
    /**
     * Display label for the latest confirmed choice. It is written before the Graph POST and
     * rewritten inside that request's callback, so it holds whatever the most recent confirm set.
     */
    private String STATUS;
    /**
     * Read once from preferences when the adapter is built and later handed to
     * EventAttendeesFragment. A login id saved after construction is not seen by this adapter.
     */
    private final String loginID;

    public EventsAdapter(Context context, ArrayList<MyEvents> eventsArrayList, OnRecyclerItemClickListener listener) {
        this.context = context;
        this.list = eventsArrayList;
        this.listener = listener;
        loginID = AppUtility.getApplicationPreferences(context, "LoginUserId", null);
    }

    /**
     * The diff must be computed while this.list still holds the old items, because the callback
     * compares the old contents with the new ones. The updates are dispatched only after the list
     * is refilled, so the item counts the RecyclerView reads match the new data. Any exception is
     * printed and swallowed.
     */
    public void swapItems(ArrayList<MyEvents> events) {
        try {
            EventsListDiffCallback diffCallback = new EventsListDiffCallback(this.list, events);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            list.clear();
            list.addAll(events);
            diffResult.dispatchUpdatesTo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No notify call follows, so the new flag only shows on rows as they are rebound.
     */
    public void setIsShowAttendee(boolean isShowAttendee) {
        Log.d(TAG, ">> setIsShowAttendee()");
        EventsAdapter.isShowAttendee = isShowAttendee;
    }

    // Inflates the cell layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for a view type other than 0 or 1, but getItemViewType only returns those two
        // values.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View type 0 is an event row and 1 is a category header, as chosen in getItemViewType.
        switch (viewType) {
            case 0:
                ViewDataBinding bindingSearchView = DataBindingUtil.inflate(inflater, R.layout.search_event_row, parent, false);
                View childView = bindingSearchView.getRoot();
                viewHolder = new ChildViewHolder(childView);
                break;
            case 1:
                ViewDataBinding bindingHeader = DataBindingUtil.inflate(inflater, R.layout.event_category_header, parent, false);
                View headerView = bindingHeader.getRoot();
                viewHolder = new HeaderViewHolder(headerView);
                break;

        }

        return viewHolder;
    }

    // Used to show data on particular position on view
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder's own view type and uses its adapter position rather than the
        // position argument.
        switch (holder.getItemViewType()) {
            case 0:
                ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                configureChildHolder(childViewHolder, holder.getAdapterPosition());
                break;
            case 1:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                configureHeaderHolder(headerViewHolder, holder.getAdapterPosition());
                break;
        }
    }

    private void configureHeaderHolder(HeaderViewHolder headerViewHolder, int position) {
        // A header row shows only the item's name.
        headerViewHolder.event_category.setText(list.get(position).getName());
    }

    /**
     * Binds one event row: it picks which action icon is visible, fills the name, venue, cover
     * image and date texts, and attaches the row, attendee and RSVP click handlers. The outer try
     * only covers this binding code. The click handlers run later, so an exception inside them is
     * not caught here.
     */
    private void configureChildHolder(final ChildViewHolder childViewHolder, final int position) {
        try {
            // Only one of the two action icons is visible, depending on the static isShowAttendee
            // flag.
            if (isShowAttendee) {
                childViewHolder.event_attendee.setVisibility(View.VISIBLE);
                childViewHolder.event_rsvp.setVisibility(View.GONE);
            } else {
                childViewHolder.event_attendee.setVisibility(View.GONE);
                childViewHolder.event_rsvp.setVisibility(View.VISIBLE);
            }
            // Defaults to empty strings so that a missing place or cover leaves empty text or an
            // empty image instead of stopping the bind.
            String eventName = "";
            String eventLocation = "";
            String eventStartDate = "";
            String eventEndDate = "";
            String eventCoverPic = "";

            eventName = list.get(position).getName();
            eventStartDate = list.get(position).getStart_time();
            eventEndDate = list.get(position).getEnd_time();

            // getPlace() or getCover() may return null. The resulting exception is caught and the
            // field keeps its empty default.
            try {
                eventLocation = list.get(position).getPlace().getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                eventCoverPic = list.get(position).getCover().getSource();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImageUtils.setImage(eventCoverPic, childViewHolder.event_image);

            // The listener captures the position from bind time, and that is the index passed to
            // onRecyclerItemClick.
            childViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The switch has no cases, so the view id has no effect on what happens next.
                    int eventTypeId = view.getId();
                    switch (eventTypeId) {

                    }
                    if (listener != null) {
                        listener.onRecyclerItemClick(view, position);
                    }
                }
            });

            if (eventName != null) {
                childViewHolder.event_name.setText(eventName);
            }

            if (eventLocation != null) {
                childViewHolder.event_venue.setText(eventLocation);
            }

            // With both dates the period reads "MMM dd - MMM dd" in the device locale, for example
            // a start of 2 March and an end of 4 March in an English locale gives "Mar 02 - Mar
            // 04".
            if (eventStartDate != null && eventEndDate != null) {
                try {
                    Date stDate = AppUtility.formatizeDateString(eventStartDate);
                    Date endDate = AppUtility.formatizeDateString(eventEndDate);
                    SimpleDateFormat destinationFormatter = new SimpleDateFormat("MMM dd", Locale.getDefault());
                    Log.d("Event Dates", destinationFormatter.format(stDate)+" - "+destinationFormatter.format(endDate));
                    childViewHolder.event_period.setText(destinationFormatter.format(stDate)+" - "+destinationFormatter.format(endDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (eventEndDate == null && eventStartDate != null) {
                Date stDate = AppUtility.formatizeDateString(eventStartDate);
                try {
                    SimpleDateFormat destinationFormatter = new SimpleDateFormat("EEEE", Locale.getDefault());
                    SimpleDateFormat dd = new SimpleDateFormat("dd", Locale.getDefault());
                    SimpleDateFormat destinationFormatter1 = new SimpleDateFormat("MMMM", Locale.getDefault());
                    String formattedDate = EventSorting.getDayOfMonthSuffix(Integer.parseInt(dd.format(stDate)));
                    Log.d("Date", destinationFormatter.format(stDate) + "" + dd.format(stDate) + formattedDate + " " + destinationFormatter1.format(stDate));
                    childViewHolder.event_period.setText(destinationFormatter.format(stDate) + " " + dd.format(stDate) + formattedDate + " " + destinationFormatter1.format(stDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // This covers a missing start date. The text is cleared so a recycled row does not
                // keep another event's period.
                childViewHolder.event_period.setText("");
            }

            // Fills the day and short-month badge from the start date alone, for example "02" and
            // "Mar".
            if (eventStartDate != null) {
                try {
                    Date date = AppUtility.formatizeDateString(eventStartDate);
                    SimpleDateFormat destinationFormatter = new SimpleDateFormat("dd", Locale.getDefault());
                    SimpleDateFormat destinationFormatter1 = new SimpleDateFormat("MMM", Locale.getDefault());
                    Log.d("Date", destinationFormatter.format(date));
                    childViewHolder.event_date.setText(destinationFormatter.format(date));
                    childViewHolder.event_month.setText(destinationFormatter1.format(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Cleared so recycled rows do not show a stale badge.
                childViewHolder.event_date.setText("");
                childViewHolder.event_month.setText("");
            }

            // Opens the attendee list for this event inside HomeActivity's pager.
            childViewHolder.event_attendee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.d(TAG, ">> onClick() onclick event_attendee");
                    // The icon is disabled for 1000 ms to ignore repeated taps while the fragment
                    // is being added.
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 1000);

                    // The adapter's context must be a HomeActivity. Otherwise this cast throws
                    // inside the click, outside the bind-time try.
                    HomeActivity homeActivity = (HomeActivity) context;
                    MyEvents myEvents = list.get(position);
                    // The new fragment is stored on the pager adapter's field first, and that same
                    // field is then passed to addFragmentToEventFragmentsList.
                    homeActivity.pagerAdapter.eventAttendeesFragment = EventAttendeesFragment.newInstance(myEvents.getId(), myEvents.getName(), loginID);

                    // These preference values are written here for the screens that read them.
                    AppUtility.setApplicationPreferencesBooleanValue(context, "EventAttendeeFromDetail", true);
                    AppUtility.setApplicationPreferences(context, "Event Name", myEvents.getName());

                    homeActivity.pagerAdapter.addFragmentToEventFragmentsList(homeActivity.pagerAdapter.eventAttendeesFragment);
                    homeActivity.tabClick(true);
                }
            });
            // Opens the RSVP dialog for this event and starts the lookup of the user's current
            // answer.
            childViewHolder.event_rsvp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.d(TAG, ">> onClick() onclick event_rsvp");
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 1000);

                    ((HomeActivity) context).showProgressbarDataLoader();

                    // Name and id are read at click time from the position captured at bind time.
                    String eventname = list.get(position).getName();
                    final String eventID = list.get(position).getId();

                    ViewDataBinding binding = null;
                    // Inflated with no parent because the root view is handed to the dialog as its
                    // custom view.
                    binding = DataBindingUtil.inflate(((Activity) context).getLayoutInflater(), R.layout.rsvp_listoption_layout, null, false);
                    View view = binding.getRoot();

                    LinearLayout ll_join = (LinearLayout) view.findViewById(R.id.ll_join);
                    LinearLayout ll_maybe = (LinearLayout) view.findViewById(R.id.ll_maybe);
                    LinearLayout ll_cantgo = (LinearLayout) view.findViewById(R.id.ll_notgoing);

                    final ImageView iv_join = (ImageView) view.findViewById(R.id.iv_join);
                    final ImageView iv_maybe = (ImageView) view.findViewById(R.id.iv_maybe);
                    final ImageView iv_cantgo = (ImageView) view.findViewById(R.id.iv_notgoing);

                    ImageView cancel_button = (ImageView) view.findViewById(R.id.cancel_button);
                    Button cancel_button_new = (Button) view.findViewById(R.id.cancel_button_new);
                    Button confirm_button = (Button) view.findViewById(R.id.confirm_button);

                    // The dialog is built here but not shown. It is shown later by
                    // AppUtility.showDialog in the status lookup callbacks.
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_VIEW_TYPE);

                    TextView tv_eventname = (TextView) view.findViewById(R.id.tv_eventname);
                    tv_eventname.setText(eventname);

                    if (sweetAlertDialog.isShowing()) {
                        ((HomeActivity) context).hideProgressbarDataLoader();
                    }

                    // Tapping an unselected choice selects it and clears the other two. Tapping
                    // the selected choice clears all three, so at most one choice is selected at a
                    // time. The null tag check relies on the reset done before the lookup starts.
                    ll_join.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Log.d(TAG, ">> onClick() onclick ll_join");
                            // A 600 ms disable guards each dialog control against double taps.
                            v.setEnabled(false);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            }, 600);

                            if (iv_join != null && iv_join.getTag() != null) {

                                Boolean bool_join = (Boolean) iv_join.getTag();
                                if (!bool_join) {
                                    toogleRSVPSelection(iv_join, true, iv_maybe, false, iv_cantgo, false);
                                } else {
                                    toogleRSVPSelection(iv_join, false, iv_maybe, false, iv_cantgo, false);
                                }
                            }
                        }
                    });
                    // The same toggle rule as join, applied to the maybe choice.
                    ll_maybe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Log.d(TAG, ">> onClick() onclick ll_maybe");
                            v.setEnabled(false);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            }, 600);

                            if (iv_maybe != null && iv_maybe.getTag() != null) {

                                Boolean bool_maybe = (Boolean) iv_maybe.getTag();
                                if (!bool_maybe) {
                                    toogleRSVPSelection(iv_join, false, iv_maybe, true, iv_cantgo, false);
                                } else {
                                    toogleRSVPSelection(iv_join, false, iv_maybe, false, iv_cantgo, false);
                                }
                            }
                        }
                    });
                    // The same toggle rule as join, applied to the can't-go choice.
                    ll_cantgo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Log.d(TAG, ">> onClick() onclick ll_cantgo");
                            v.setEnabled(false);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            }, 600);

                            if (iv_cantgo != null && iv_cantgo.getTag() != null) {

                                Boolean bool_cantgo = (Boolean) iv_cantgo.getTag();
                                if (!bool_cantgo) {
                                    toogleRSVPSelection(iv_join, false, iv_maybe, false, iv_cantgo, true);
                                } else {
                                    toogleRSVPSelection(iv_join, false, iv_maybe, false, iv_cantgo, false);
                                }
                            }
                        }
                    });
                    // Both cancel controls only close the dialog. No request is sent.
                    cancel_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Log.d(TAG, ">> onClick() onclick cancel_button");
                            v.setEnabled(false);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            }, 600);

                            try {
                                sweetAlertDialog.dismissWithAnimation(true, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    cancel_button_new.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Log.d(TAG, ">> onClick() onclick cancel_button_new");
                            v.setEnabled(false);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            }, 600);

                            try {
                                sweetAlertDialog.dismissWithAnimation(true, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Confirm passes the event's stored rsvp_status and the three tag values. The
                    // tags are non-null because of the reset before the lookup, so unboxing them
                    // is safe here.
                    confirm_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Log.d(TAG, ">> onClick() onclick confirm_button");
                            v.setEnabled(false);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            }, 600);

                            toggleAndSetRSVPStatus(sweetAlertDialog, list.get(position), eventID, list.get(position).getRsvp_status(), (Boolean) iv_join.getTag(), (Boolean) iv_maybe.getTag(), (Boolean) iv_cantgo.getTag());
                        }
                    });

                    sweetAlertDialog.setDialogCustomView(view);

                    // Lets a touch outside the dialog cancel it, the same as the cancel buttons.
                    sweetAlertDialog.setCanceledOnTouchOutside(true);

                    // Resets all three choices so every tag holds a Boolean before the
                    // asynchronous lookup and before any tap or confirm reads it.
                    toogleRSVPSelection(iv_join, false, iv_maybe, false, iv_cantgo, false);
                    // Starts the lookup chain with the stored fb_id. If that id is absent, only
                    // the loader is hidden and the dialog is never shown.
                    getAttendingRSVPStatusOfAnEvent(sweetAlertDialog, list.get(position), iv_join, iv_maybe, iv_cantgo, eventID, AppUtility.getApplicationPreferences(context, "fb_id", null));
                    // The executeAsync callbacks arrive after this click handler returns, so the
                    // tags here still hold the false values from the reset. The lookup callbacks
                    // then update the selection themselves.
                    toogleRSVPSelection(iv_join, (Boolean) iv_join.getTag(), iv_maybe, (Boolean) iv_maybe.getTag(), iv_cantgo, (Boolean) iv_cantgo.getTag());

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The selected state drives the icons' appearance and the tag holds the same Boolean for the
     * tap handlers and for confirm. Both must be written together or the handlers would read a
     * different choice than the one shown.
     */
    private void toogleRSVPSelection(ImageView iv_join, boolean bool_join, ImageView iv_maybe, boolean bool_maybe, ImageView iv_cantgo, boolean bool_cantgo) {
        Log.d(TAG, ">> toogleRSVPSelection()");
        iv_join.setSelected(bool_join);
        iv_maybe.setSelected(bool_maybe);
        iv_cantgo.setSelected(bool_cantgo);
        iv_join.setTag(bool_join);
        iv_maybe.setTag(bool_maybe);
        iv_cantgo.setTag(bool_cantgo);
    }

    /**
     * Decides from the three selections and the stored status whether to do nothing, just close
     * the dialog, or post the new RSVP to Graph and then record it on the backend.
     */
    private void toggleAndSetRSVPStatus(final SweetAlertDialog sweetAlertDialog, final MyEvents event, final String eventid, String eventrsvp, final boolean isJoinSelected, final boolean isMaybeSelected, final boolean isNotgoingSelected) {
        Log.d(TAG, ">> toggleAndSetRSVPStatus()");

        // Builds the Graph path from the event id and the chosen edge, for example id "123" with
        // maybe selected gives "/123/maybe".
        String RSVP_STATUS = "/" + eventid;
        RSVP_STATUS = RSVP_STATUS + (isJoinSelected ? "/attending" : (isMaybeSelected ? "/maybe" : "/declined"));
        // The value to compare uses "unsure" for maybe, the same word the maybe lookup stores in
        // the event. It is null only when nothing is selected, and the first two branches below
        // catch that case, so the equals call is never made on null.
        final String RSVP_STATUS_TO_MATCH = isJoinSelected ? "attending" : (isMaybeSelected ? ("unsure") : (isNotgoingSelected ? ("declined") : (null)));

        // The label defaults to "Not going" whenever neither join nor maybe is selected.
        STATUS = isJoinSelected ? ("Going") : (isMaybeSelected ? ("Unsure") : ("Not going"));

        // With nothing selected, both this branch and the next only log, and the dialog stays
        // open.
        if (!isJoinSelected && !isMaybeSelected && !isNotgoingSelected && eventrsvp == null) {
            Log.e(TAG, "EventStickyHeaderAdapter.java >> toggleAndSetRSVPStatus() " + Thread.currentThread().getStackTrace()[2].getLineNumber());

        } else if (!isJoinSelected && !isMaybeSelected && !isNotgoingSelected) {
            Log.e(TAG, "EventStickyHeaderAdapter.java >> toggleAndSetRSVPStatus() " + Thread.currentThread().getStackTrace()[2].getLineNumber());
        } else if (RSVP_STATUS_TO_MATCH.equals(eventrsvp)) {
            Log.d(TAG, "toggleAndSetRSVPStatus: RSVP_STATUS_TO_MATCH not matched");
            try {
                sweetAlertDialog.dismissWithAnimation(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            Log.d(TAG, "toggleAndSetRSVPStatus: request : " + RSVP_STATUS);

            // Posts the choice to the event edge with the shared access token. The callback runs
            // after the dialog-closing code below has already run.
            new GraphRequest(AppConstant.accessToken, RSVP_STATUS, null, HttpMethod.POST, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    try {
                        Log.d(TAG, "onCompleted: graphResponse " + graphResponse);
                        if (graphResponse != null && graphResponse.getJSONObject() != null) {

                            // If the response has no "success" key, getString throws and the catch
                            // below hides the loader and closes the dialog.
                            if (graphResponse.getJSONObject().getString("success").equals("true")) {
                                sweetAlertDialog.dismissWithAnimation(true, false);
                                ((HomeActivity) context).hideProgressbarDataLoader();
                                // Maps the labels to their display forms, for example "Unsure"
                                // becomes "May be" and "Not going" becomes "Can't Go".
                                if (STATUS.equalsIgnoreCase("Unsure")) {
                                    STATUS = "May be";
                                } else if (STATUS.equalsIgnoreCase("Not going")) {
                                    STATUS = "Can't Go";
                                }

                                // Updates the model so the next confirm for this event compares
                                // against the new status.
                                event.setRsvp_status(RSVP_STATUS_TO_MATCH);

                                // The backend action is "2" for not going and "1" for join or
                                // maybe.
                                String action = isNotgoingSelected ? ("2") : ("1");
                                setStatusOnServer(eventid, action);
                            } else {
                                ((HomeActivity) context).hideProgressbarDataLoader();

                                sweetAlertDialog.dismissWithAnimation(true, false);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onCompleted: JSONException " + e);
                        e.printStackTrace();
                        try {
                            ((HomeActivity) context).hideProgressbarDataLoader();
                            sweetAlertDialog.dismissWithAnimation(true, false);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }).executeAsync();

            // Runs right after executeAsync returns, before the callback, so the loader is hidden
            // and the dialog is closed without waiting for the response.
            try {
                ((HomeActivity) context).hideProgressbarDataLoader();
                sweetAlertDialog.dismissWithAnimation(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * First link of the lookup chain. It checks whether the user is listed as attending. A match
     * selects join, stores "attending" on the event and shows the dialog. Otherwise it hands off
     * to the maybe lookup.
     */
    private void getAttendingRSVPStatusOfAnEvent(final SweetAlertDialog sweetAlertDialog, final MyEvents event, final ImageView iv_join, final ImageView iv_maybe, final ImageView iv_cantgo, final String eventID, final String userID) {
        Log.d(TAG, ">> getAttendingRSVPStatusOfAnEvent()");
        if (userID != null) {
            Bundle eventAttendingBundle = new Bundle();
            eventAttendingBundle.putString("fields", "id,name,rsvp_status");
            new GraphRequest(AppConstant.accessToken, "/" + eventID + "/attending/" + userID, eventAttendingBundle, HttpMethod.GET, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    if (graphResponse != null) {
                        // Without a "data" field, no later lookup is started and the dialog stays
                        // hidden, although the loader is still hidden afterwards.
                        if (graphResponse.getJSONObject() != null && graphResponse.getJSONObject().has("data")) {
                            try {
                                JSONArray jsonArray = graphResponse.getJSONObject().getJSONArray("data");

                                // An empty array means the user is not attending. The loop below
                                // then does not run, so the maybe lookup is started exactly once.
                                if (jsonArray.length() == 0) {
                                    iv_join.setTag(false);
                                    iv_join.setSelected(false);

                                    getMaybeRSVPStatusOfAnEvent(sweetAlertDialog, event, iv_maybe, iv_cantgo, eventID, userID);
                                }

                                // The first matching entry stops the loop. When no entry matches,
                                // the maybe lookup starts on the last index only, for example with
                                // two entries and no match it is called once, at i = 1.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    boolean isConditionMatch = jsonObject.getString("id").equals(userID)
                                            && jsonObject.getString("rsvp_status").equals("attending");

                                    if (isConditionMatch) {
                                        iv_join.setTag(true);
                                        iv_join.setSelected(true);
                                        event.setRsvp_status("attending");
                                        AppUtility.showDialog(sweetAlertDialog);
                                        break;
                                    } else {
                                        if (i == jsonArray.length() - 1)
                                            getMaybeRSVPStatusOfAnEvent(sweetAlertDialog, event, iv_maybe, iv_cantgo, eventID, userID);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed entry clears join and closes the dialog, and the
                                // chain stops here.
                                e.printStackTrace();
                                iv_join.setTag(false);
                                iv_join.setSelected(false);
                                AppUtility.dismissDialog(sweetAlertDialog);
                            }
                        }
                        ((HomeActivity) context).hideProgressbarDataLoader();
                    }
                }
            }).executeAsync();
        } else {
            ((HomeActivity) context).hideProgressbarDataLoader();
        }
    }

    /**
     * Second link of the chain. It has the same flow as the attending lookup, but matches
     * "unsure", selects maybe and falls through to the declined lookup.
     */
    private void getMaybeRSVPStatusOfAnEvent(final SweetAlertDialog sweetAlertDialog, final MyEvents event, final ImageView iv_maybe, final ImageView iv_cantgo, final String eventID, final String userID) {
        Log.d(TAG, ">> getMaybeRSVPStatusOfAnEvent()");
        Bundle eventAttendingBundle = new Bundle();
        eventAttendingBundle.putString("fields", "id,name,rsvp_status");
        new GraphRequest(AppConstant.accessToken, "/" + eventID + "/maybe/" + userID, eventAttendingBundle, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                if (graphResponse != null) {
                    Log.e("EVENT RSVP unsure", graphResponse.toString());
                    // Unlike the attending lookup, the loader is hidden only when the response
                    // carries a "data" field.
                    if (graphResponse.getJSONObject() != null && graphResponse.getJSONObject().has("data")) {
                        try {
                            JSONArray jsonArray = graphResponse.getJSONObject().getJSONArray("data");

                            // Nothing is listed under maybe, so the chain moves on to the declined
                            // lookup.
                            if (jsonArray.length() == 0) {
                                iv_maybe.setTag(false);
                                iv_maybe.setSelected(false);

                                getDeclinedRSVPStatusOfAnEvent(sweetAlertDialog, event, iv_cantgo, eventID, userID);
                            }

                            // The declined lookup starts only after the last entry fails to match.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                boolean isConditionMatch = jsonObject.getString("id").equals(userID)
                                        && jsonObject.getString("rsvp_status").equals("unsure");

                                if (isConditionMatch) {
                                    iv_maybe.setTag(true);
                                    iv_maybe.setSelected(true);
                                    event.setRsvp_status("unsure");
                                    AppUtility.showDialog(sweetAlertDialog);
                                    break;
                                } else {
                                    if (i == jsonArray.length() - 1)
                                        getDeclinedRSVPStatusOfAnEvent(sweetAlertDialog, event, iv_cantgo, eventID, userID);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed entry clears maybe, closes the dialog and ends the
                            // chain.
                            e.printStackTrace();
                            iv_maybe.setTag(false);
                            iv_maybe.setSelected(false);
                            AppUtility.dismissDialog(sweetAlertDialog);
                        }
                        ((HomeActivity) context).hideProgressbarDataLoader();
                    }
                }
            }
        }).executeAsync();
    }

    /**
     * Last link of the chain. Whether or not the user has declined, the dialog is shown, so any
     * data response that parses ends with the dialog visible.
     */
    private void getDeclinedRSVPStatusOfAnEvent(final SweetAlertDialog sweetAlertDialog, final MyEvents event, final ImageView iv_cantgo, final String eventID, final String userID) {
        Log.d(TAG, ">> getDeclinedRSVPStatusOfAnEvent()");
        Bundle eventAttendingBundle = new Bundle();
        eventAttendingBundle.putString("fields", "id,name,rsvp_status");
        new GraphRequest(AppConstant.accessToken, "/" + eventID + "/declined/" + userID, eventAttendingBundle, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                if (graphResponse != null) {
                    Log.e("EVENT RSVP declined", graphResponse.toString());
                    if (graphResponse.getJSONObject() != null && graphResponse.getJSONObject().has("data")) {
                        try {
                            JSONArray jsonArray = graphResponse.getJSONObject().getJSONArray("data");

                            // No declined entry: can't go is cleared and the dialog is shown with
                            // whatever join and maybe hold.
                            if (jsonArray.length() == 0) {
                                iv_cantgo.setTag(false);
                                iv_cantgo.setSelected(false);
                                AppUtility.showDialog(sweetAlertDialog);
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                boolean isConditionMatch = jsonObject.getString("id").equals(userID)
                                        && jsonObject.getString("rsvp_status").equals("declined");
                                if (isConditionMatch) {
                                    iv_cantgo.setTag(true);
                                    iv_cantgo.setSelected(true);
                                    event.setRsvp_status("declined");
                                    AppUtility.showDialog(sweetAlertDialog);
                                    break;
                                } else {
                                    // Only after the last entry fails to match is can't go cleared
                                    // and the dialog shown.
                                    if (i == jsonArray.length() - 1) {
                                        iv_cantgo.setTag(false);
                                        iv_cantgo.setSelected(false);
                                        AppUtility.showDialog(sweetAlertDialog);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed entry clears can't go and closes the dialog instead of
                            // showing it.
                            e.printStackTrace();
                            iv_cantgo.setTag(false);
                            iv_cantgo.setSelected(false);
                            AppUtility.dismissDialog(sweetAlertDialog);
                        }
                        ((HomeActivity) context).hideProgressbarDataLoader();
                    }
                }
            }
        }).executeAsync();
    }

    /**
     * Returns null instead of throwing for a null or empty list or an out-of-range index, for
     * example a size of 3 with a position of 3 or -1.
     */
    public MyEvents getEventByPosition(int position) {
        if (list != null && list.size() > 0 && position < list.size() && position >= 0) {
            return list.get(position);
        } else {
            return null;
        }
    }

    /**
     * Records the user's join or decline on the app backend as a form POST with userid, eventid
     * and action. The response body is ignored and errors are only logged.
     */
    private void setStatusOnServer(final String eventId, final String action) {
        String tag_json_obj = "json_obj_req";
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.app-backend.example/index.php/app/UserInEvent", new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so the user id preference is
                // read at send time, not when the request is created.
                Map<String, String> params = new HashMap<String, String>();

                // The default here is "", unlike the loginID field, which is read with a null
                // default.
                params.put("userid", AppUtility.getApplicationPreferences(context, "LoginUserId", ""));
                params.put("eventid", eventId);
                params.put("action", action);

                Log.e(TAG, "request params "+params.toString());

                return params;
            }
        };
        // Sets a 300000 ms timeout per attempt, which is five minutes, and keeps Volley's default
        // retry count and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }


    @Override
    public int getItemViewType(int position) {

        // A viewtype of 1 marks a header. Any other value, including 0, is bound as an event row.
        if (list.get(position).getViewtype() == 1)
            return 1;
        else
            return 0;

    }

    /**
     * Looks up each row view once when the holder is created, so binding does not search the view
     * tree again.
     */
    private class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView event_date;
        TextView event_month;
        TextView event_name;
        TextView event_venue;
        TextView event_period;
        SimpleDraweeView event_image;
        ImageView event_attendee;
        ImageView event_rsvp;

        ChildViewHolder(View itemView) {
            super(itemView);
            event_date = (TextView) itemView.findViewById(R.id.event_date);
            event_month = (TextView) itemView.findViewById(R.id.event_month);
            event_name = (TextView) itemView.findViewById(R.id.event_name);
            event_venue = (TextView) itemView.findViewById(R.id.event_venue);
            event_period = (TextView) itemView.findViewById(R.id.event_period);
            event_image = (SimpleDraweeView) itemView.findViewById(R.id.event_image);
            event_attendee = (ImageView) itemView.findViewById(R.id.event_attendee);
            event_rsvp = (ImageView) itemView.findViewById(R.id.event_rsvp);
        }
    }

    /**
     * Holds the single text view that shows a category name.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView event_category;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            event_category = (TextView) itemView.findViewById(R.id.event_category);
        }
    }
}
