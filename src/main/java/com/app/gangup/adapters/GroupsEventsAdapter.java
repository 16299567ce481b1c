/*
 * Binds a list of group events to rows that show a cover image, name, venue, a date line and a
 * day-and-month badge. Each row's RSVP icon opens a dialog whose three choices (join, maybe, can't
 * go) act as exclusive toggles. The choices keep their state in each ImageView's Boolean tag as
 * well as its selected flag. While the dialog is prepared, Graph API GET requests run in a chain
 * (attending, then maybe, then declined) to find the user's current status, mark that choice and
 * show the dialog. Confirm then POSTs the new status and copies it onto the event bean. The tags
 * must be set by toogleRSVPSelection before any code casts them to boolean, so the dialog setup
 * resets them first.
 */
package com.app.gangup.adapters;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.activities.HomeActivity;
import com.app.gangup.app.AppConstant;
import com.app.gangup.app.AppUtility;
import com.app.gangup.app.ImageUtils;
import com.app.gangup.interfaces.OnRecyclerItemClickListener;
import com.app.gangup.models.facebook.Groups;
import com.app.gangup.ui.sweetalert.SweetAlertDialog;
import com.app.gangup.utility.EventSorting;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter serves the whole list. The Context must be a HomeActivity, because the RSVP flow
 * casts it to reach the progress loader and to an Activity for its layout inflater.
 */
public class GroupsEventsAdapter extends RecyclerView.Adapter<GroupsEventsAdapter.ViewHolder> {

    private String TAG = GroupsEventsAdapter.class.getSimpleName();

    private Context context;
    private List<Groups.DataBean.EventsBean.EventsDataBean> eventsDataBeanList;
    private OnRecyclerItemClickListener listener;
    private final String loginID;

    /**
     * The list is held as given and read by getItemCount and onBindViewHolder. The listener may be
     * null, and item clicks are then ignored.
     */
    public GroupsEventsAdapter(Context context, List<Groups.DataBean.EventsBean.EventsDataBean> eventsDataBeanList, OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.context = context;
        this.eventsDataBeanList = eventsDataBeanList;
        listener = onRecyclerItemClickListener;
        loginID = AppUtility.getApplicationPreferences(context, "LoginUserId", null);
    }

    @Override
    public GroupsEventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        View rowView = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.search_event_row, parent, false).getRoot();
        return new GroupsEventsAdapter.ViewHolder(rowView);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The item is looked up by the holder's current adapter position, not by the position
        // argument. The click listeners below capture this bean.
        final Groups.DataBean.EventsBean.EventsDataBean bean = eventsDataBeanList.get(holder.getAdapterPosition());

        // These visibilities are set on every bind because holders are recycled. Rows in this
        // adapter always show the RSVP icon and never the attendee icon.
        holder.event_attendee.setVisibility(View.GONE);
        holder.event_rsvp.setVisibility(View.VISIBLE);

        String eventName = bean.getName();
        String eventLocation = "";
        String eventStartDate = bean.getStart_time();
        String eventEndDate = bean.getEnd_time();
        String eventCoverPic = "";

        // Place and cover may be absent. Each lookup has its own try, so a missing place still
        // leaves the cover URL.
        try {
            eventLocation = bean.getPlace().getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            eventCoverPic = bean.getCover().getSource();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ImageUtils.setImage is called even when no cover was found, in which case it gets the
        // empty string.
        ImageUtils.setImage(eventCoverPic , holder.event_image);

        if (eventName != null) {
            holder.event_name.setText(eventName);
        }

        if (eventLocation != null) {
            holder.event_venue.setText(eventLocation);
        }

        // With both dates, the period reads as two short dates. For example, a start of 5 March
        // and an end of 7 March shows "Mar 05 - Mar 07" in an English locale. Any exception from
        // parsing or formatting is printed and the period text is left as it was.
        if ((eventStartDate != null) && (eventEndDate != null)) {
            try {
                Date stDate = AppUtility.formatizeDateString(eventStartDate);
                Date endDate = AppUtility.formatizeDateString(eventEndDate);

                SimpleDateFormat destinationFormatter = new SimpleDateFormat("MMM dd", Locale.getDefault());
                Log.d("Event Dates", destinationFormatter.format(stDate) + " - " + destinationFormatter.format(endDate));

                holder.event_period.setText(destinationFormatter.format(stDate) + " - " + destinationFormatter.format(endDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((eventEndDate == null) && (eventStartDate != null)) {

            Date stDate = AppUtility.formatizeDateString(eventStartDate);

            try {
                SimpleDateFormat destinationFormatter = new SimpleDateFormat("EEEE", Locale.getDefault());
                SimpleDateFormat dd = new SimpleDateFormat("dd", Locale.getDefault());
                SimpleDateFormat destinationFormatter1 = new SimpleDateFormat("MMMM", Locale.getDefault());

                String formattedDate = EventSorting.getDayOfMonthSuffix(Integer.parseInt(dd.format(stDate)));

                Log.d("Date", "" + destinationFormatter.format(stDate) + "" + dd.format(stDate) + formattedDate + " " + destinationFormatter1.format(stDate));
                holder.event_period.setText(destinationFormatter.format(stDate) + " " + dd.format(stDate) + formattedDate + " " + destinationFormatter1.format(stDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached when there is no start date, whether or not an end date exists, and clears
            // any text left from a recycled row.
            holder.event_period.setText("");
        }

        // The calendar badge shows the start day and short month, e.g. "05" and "Mar". With no
        // start date both are cleared.
        if (eventStartDate != null) {
            try {
                Date date = AppUtility.formatizeDateString(eventStartDate);
                SimpleDateFormat destinationFormatter = new SimpleDateFormat("dd", Locale.getDefault());
                SimpleDateFormat monthFormatter = new SimpleDateFormat("MMM", Locale.getDefault());

                Log.d("Date", "" + destinationFormatter.format(date));
                holder.event_date.setText(destinationFormatter.format(date));
                holder.event_month.setText(monthFormatter.format(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.event_date.setText("");
            holder.event_month.setText("");
        }

        // Opens the RSVP dialog for this row's event. The icon is disabled for one second so a
        // double tap cannot build two dialogs.
        holder.event_rsvp.setOnClickListener(new View.OnClickListener() {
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

                String eventname = bean.getName();
                String eventID = bean.getId();
                // Inflated without a parent because the view becomes the dialog's custom content
                // rather than part of the list.
                View view = DataBindingUtil.inflate(((Activity) context).getLayoutInflater(), R.layout.rsvp_listoption_layout, null, false).getRoot();
                final LinearLayout ll_join = (LinearLayout) view.findViewById(R.id.ll_join);
                final LinearLayout ll_maybe = (LinearLayout) view.findViewById(R.id.ll_maybe);
                final LinearLayout ll_cantgo = (LinearLayout) view.findViewById(R.id.ll_notgoing);
                final ImageView iv_join = (ImageView) view.findViewById(R.id.iv_join);
                final ImageView iv_maybe = (ImageView) view.findViewById(R.id.iv_maybe);
                final ImageView iv_cantgo = (ImageView) view.findViewById(R.id.iv_notgoing);
                final ImageView cancel_button = (ImageView) view.findViewById(R.id.cancel_button);
                final Button cancel_button_new = (Button) view.findViewById(R.id.cancel_button_new);
                final Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
                // The dialog is only created here. It is shown later by AppUtility.showDialog from
                // whichever status callback settles the current RSVP.
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_VIEW_TYPE);

                TextView tv_eventname = (TextView) view.findViewById(R.id.tv_eventname);
                tv_eventname.setText(eventname);

                // A tap on a choice that is not selected selects it and clears the other two. A
                // tap on the selected one clears all three. So at most one choice is ever
                // selected, and a null tag makes the tap do nothing. Each row is disabled for 600
                // ms after a tap.
                ll_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, ">> onClick() onclick ll_join");
                        v.setEnabled(false);
                        v.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 600);
                        if (iv_join != null && iv_join.getTag() != null) {
                            if (!((Boolean) iv_join.getTag())) {
                                toogleRSVPSelection(iv_join, true, iv_maybe, false, iv_cantgo, false);
                            } else {
                                toogleRSVPSelection(iv_join, false, iv_maybe, false, iv_cantgo, false);
                            }
                        }
                    }
                });

                ll_maybe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, ">> onClick() onclick ll_maybe");
                        v.setEnabled(false);
                        v.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 600);
                        if (iv_maybe != null && iv_maybe.getTag() != null) {
                            if (!((Boolean) iv_maybe.getTag())) {
                                toogleRSVPSelection(iv_join, false, iv_maybe, true, iv_cantgo, false);
                            } else {
                                toogleRSVPSelection(iv_join, false, iv_maybe, false, iv_cantgo, false);
                            }
                        }
                    }
                });

                ll_cantgo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, ">> onClick() onclick ll_cantgo");
                        v.setEnabled(false);
                        v.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 600);
                        if (iv_cantgo != null && iv_cantgo.getTag() != null) {
                            if (!((Boolean) iv_cantgo.getTag())) {
                                toogleRSVPSelection(iv_join, false, iv_maybe, false, iv_cantgo, true);
                            } else {
                                toogleRSVPSelection(iv_join, false, iv_maybe, false, iv_cantgo, false);
                            }
                        }
                    }
                });

                // Both cancel controls only dismiss the dialog. No request is made, and toggles
                // that were not confirmed are lost.
                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, ">> onClick() onclick cancel_button");
                        v.setEnabled(false);
                        v.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 600);
                        try {
                            sweetAlertDialog.dismissWithAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                cancel_button_new.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, ">> onClick() onclick cancel_button_new");
                        v.setEnabled(false);
                        v.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 600);
                        try {
                            sweetAlertDialog.dismissWithAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Confirm passes the three tag values together with the status last stored on the
                // bean. That stored status is what lets an unchanged choice skip the request.
                confirm_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, ">> onClick() onclick confirm_button");
                        v.setEnabled(false);
                        v.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 600);
                        // The casts rely on the tags set by toogleRSVPSelection during setup. A
                        // null tag would fail to unbox here.
                        toggleAndSetRSVPStatus(sweetAlertDialog, bean, eventID, bean.getRsvp_status(), (boolean) iv_join.getTag(), (boolean) iv_maybe.getTag(), (boolean) iv_cantgo.getTag());
                    }
                });

                sweetAlertDialog.setDialogCustomView(view);
                sweetAlertDialog.setCanceledOnTouchOutside(true);
                toogleRSVPSelection(iv_join, false, iv_maybe, false, iv_cantgo, false);
                // The user id comes from the "fb_id" preference. If it is null, the lookup only
                // hides the progress loader, and the dialog is not shown by this path.
                getAttendingRSVPStatusOfAnEvent(sweetAlertDialog, bean, iv_join, iv_maybe, iv_cantgo, eventID, AppUtility.getApplicationPreferences(context, "fb_id", null));
                // The lookup runs asynchronously, so these tags are read before its reply arrives.
                // Each callback later sets the tag and selected flag of the choice it checks by
                // itself.
                toogleRSVPSelection(iv_join, (boolean) iv_join.getTag(), iv_maybe, (boolean) iv_maybe.getTag(), iv_cantgo, (boolean) iv_cantgo.getTag());
            }
        });

        // A tap on the row itself reports the holder's current adapter position to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {

                                                   if (listener != null) {
                                                       listener.onRecyclerItemClick(view, holder.getAdapterPosition());
                                                   }
                                               }
                                           }

        );
    }

    /**
     * Writes each flag twice. setSelected drives the icon's drawable state, and the Boolean tag is
     * what click handlers and confirm read back.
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
     * Turns the three toggles into a Graph edge and a status string. For example, with only join
     * selected and event id "123", the POST path is "/123/attending", the value to match is
     * "attending" and STATUS becomes "Going". Join wins over maybe, and maybe wins over not going.
     */
    private void toggleAndSetRSVPStatus(final SweetAlertDialog sweetAlertDialog, final Groups.DataBean.EventsBean.EventsDataBean event, final String eventid, final String eventrsvp, final boolean isJoinSelected, final boolean isMaybeSelected, final boolean isNotgoingSelected) {

        Log.d(TAG, ">> toggleAndSetRSVPStatus()");
        String RSVP_STATUS = "/" + eventid;
        RSVP_STATUS = RSVP_STATUS + (isJoinSelected ? "/attending" : isMaybeSelected ? "/maybe" : "/declined");

        // These are the rsvp_status values the GET callbacks store on the bean. The maybe choice
        // posts to "/maybe" but is compared as "unsure".
        final String RSVP_STATUS_TO_MATCH;
        if (isJoinSelected) {
            RSVP_STATUS_TO_MATCH = "attending";
        } else if (isMaybeSelected) {
            RSVP_STATUS_TO_MATCH = "unsure";
        } else if (isNotgoingSelected) {
            RSVP_STATUS_TO_MATCH = "declined";
        } else {
            RSVP_STATUS_TO_MATCH = null;
        }
        // Display text kept in the shared field STATUS. The success callback remaps "Unsure" to
        // "May be" and "Not going" to "Can't Go".
        STATUS = (isJoinSelected ? "Going" : isMaybeSelected ? "Unsure" : "Not going");

        // With no choice selected, both branches only log an error, whether or not the bean has a
        // stored status. No request is sent and the dialog stays open.
        if (!isJoinSelected && !isMaybeSelected && !isNotgoingSelected && eventrsvp == null) {
            Log.e(TAG, "EventStickyHeaderAdapter.java >> toggleAndSetRSVPStatus() " + Thread.currentThread().getStackTrace()[2].getLineNumber());
        } else if (!isJoinSelected && !isMaybeSelected && !isNotgoingSelected) {
            Log.e(TAG, "EventStickyHeaderAdapter.java >> toggleAndSetRSVPStatus() " + Thread.currentThread().getStackTrace()[2].getLineNumber());
        } else if (RSVP_STATUS_TO_MATCH.equals(eventrsvp)) {
            // The event already carries the selected status, so nothing is sent
            Log.d(TAG, "toggleAndSetRSVPStatus: RSVP_STATUS_TO_MATCH not matched");
            try {
                sweetAlertDialog.dismissWithAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "toggleAndSetRSVPStatus: request : " + RSVP_STATUS);

            // The POST sends no parameters, only the path. In the callback, getString coerces a
            // JSON boolean true to the string "true", so a success of either type passes the
            // check. Only on success is the new status copied onto the bean.
            GraphRequest rsvpPostRequest = new GraphRequest(AppConstant.accessToken, RSVP_STATUS, null, HttpMethod.POST, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    try {
                        Log.d(TAG, "onCompleted: graphResponse " + graphResponse);
                        if (graphResponse != null && graphResponse.getJSONObject() != null) {
                            if (graphResponse.getJSONObject().getString("success").equals("true")) {

                                sweetAlertDialog.dismissWithAnimation();
                                if (STATUS.equalsIgnoreCase("Unsure")) {
                                    STATUS = "May be";
                                } else if (STATUS.equalsIgnoreCase("Not going")) {
                                    STATUS = "Can't Go";
                                }
                                // The bean keeps the Graph value ("attending", "unsure" or
                                // "declined"), not the display text in STATUS.
                                event.setRsvp_status(RSVP_STATUS_TO_MATCH);

                            } else {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onCompleted: JSONException " + e);
                        e.printStackTrace();
                        try {
                            sweetAlertDialog.dismissWithAnimation();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
            // The dialog is dismissed right after the request is queued, without waiting for the
            // reply. The callback's own dismissals run later.
            rsvpPostRequest.executeAsync();
            try {
                sweetAlertDialog.dismissWithAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First step of the status lookup, a GET on "/{event}/attending/{user}" asking for id, name
     * and rsvp_status. A match shows the dialog and ends the chain, and no match passes on to the
     * maybe step. Only the join toggle is touched here.
     */
    private void getAttendingRSVPStatusOfAnEvent(final SweetAlertDialog sweetAlertDialog, final Groups.DataBean.EventsBean.EventsDataBean event, final ImageView iv_join, final ImageView iv_maybe, final ImageView iv_cantgo, final String eventID, final String userID) {

        Log.d(TAG, ">> getAttendingRSVPStatusOfAnEvent()");
        /* make the API call */
        if (userID != null) {
            Bundle rsvp = new Bundle();
            rsvp.putString("fields", "id,name,rsvp_status");

            GraphRequest eventAttendingRequest = new GraphRequest(AppConstant.accessToken, "/" + eventID + "/attending/" + userID, rsvp, HttpMethod.GET, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    // The progress bar is hidden whether or not the reply has a JSON body.
                    if (graphResponse != null && graphResponse.getJSONObject() != null) {
                        if (graphResponse.getJSONObject().has("data")) {
                            try {
                                JSONArray array = graphResponse.getJSONObject().getJSONArray("data");
                                // An empty list means the user is not attending. The loop below
                                // then does not run, so the maybe step is started only once.
                                if (array.length() == 0) {
                                    iv_join.setTag(false);
                                    iv_join.setSelected(false);
                                    getMaybeRSVPStatusOfAnEvent(sweetAlertDialog, event, iv_maybe, iv_cantgo, eventID, userID);
                                }
                                // The first entry whose id equals the user and whose status is
                                // "attending" selects join, stores that status on the bean and
                                // shows the dialog. If none matches, the maybe step starts once,
                                // at the last index. For example, with two entries and no match,
                                // it starts at i == 1.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject dataOBJ = array.getJSONObject(i);
                                    boolean isConditionMatch;
                                    isConditionMatch = dataOBJ.getString("id").equals(userID) && dataOBJ.getString("rsvp_status").equals("attending");
                                    if (isConditionMatch) {
                                        iv_join.setTag(true);
                                        iv_join.setSelected(true);
                                        event.setRsvp_status("attending");
                                        AppUtility.showDialog(sweetAlertDialog);
                                        break;
                                    } else if (i == (array.length() - 1)) {
                                        getMaybeRSVPStatusOfAnEvent(sweetAlertDialog, event, iv_maybe, iv_cantgo, eventID, userID);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                iv_join.setTag(false);
                                iv_join.setSelected(false);
                                AppUtility.dismissDialog(sweetAlertDialog);
                            }
                        }
                    }
                    ((HomeActivity) context).hideProgressbarDataLoader();
                }
            });
            eventAttendingRequest.executeAsync();
        } else {
            ((HomeActivity) context).hideProgressbarDataLoader();
        }
    }

    /**
     * Second step, reached only from the attending step. It follows the same pattern on
     * "/{event}/maybe/{user}", matching rsvp_status "unsure". It passes on to the declined step
     * when the list is empty or nothing matches.
     */
    private void getMaybeRSVPStatusOfAnEvent(final SweetAlertDialog sweetAlertDialog, final Groups.DataBean.EventsBean.EventsDataBean event, final ImageView iv_maybe, final ImageView iv_cantgo, final String eventID, final String userID) {

        Log.d(TAG, ">> getMaybeRSVPStatusOfAnEvent()");
        Bundle rsvp = new Bundle();
        rsvp.putString("fields", "id,name,rsvp_status");

        GraphRequest eventMaybeRequest = new GraphRequest(AppConstant.accessToken, "/" + eventID + "/maybe/" + userID, rsvp, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                if (graphResponse != null) {
                    Log.e("EVENT RSVP unsure", graphResponse.toString());
                }
                if (graphResponse != null && graphResponse.getJSONObject() != null) {
                    if (graphResponse.getJSONObject().has("data")) {
                        try {
                            JSONArray array = graphResponse.getJSONObject().getJSONArray("data");
                            if (array.length() == 0) {
                                iv_maybe.setTag(false);
                                iv_maybe.setSelected(false);
                                getDeclinedRSVPStatusOfAnEvent(sweetAlertDialog, event, iv_cantgo, eventID, userID);
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject dataOBJ = array.getJSONObject(i);
                                boolean isConditionMatch;
                                isConditionMatch = dataOBJ.getString("id").equals(userID) && dataOBJ.getString("rsvp_status").equals("unsure");
                                if (isConditionMatch) {
                                    iv_maybe.setTag(true);
                                    iv_maybe.setSelected(true);
                                    event.setRsvp_status("unsure");
                                    AppUtility.showDialog(sweetAlertDialog);
                                    break;
                                } else if (i == (array.length() - 1)) {
                                    getDeclinedRSVPStatusOfAnEvent(sweetAlertDialog, event, iv_cantgo, eventID, userID);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            iv_maybe.setTag(false);
                            iv_maybe.setSelected(false);
                            AppUtility.dismissDialog(sweetAlertDialog);
                        }
                        ((HomeActivity) context).hideProgressbarDataLoader();
                    }
                }
            }
        });
        eventMaybeRequest.executeAsync();
    }

    /**
     * Last step, on "/{event}/declined/{user}". Whatever this reply lists, once it parses the
     * dialog is shown. A match selects can't go and stores "declined", and an empty list or no
     * match clears it.
     */
    private void getDeclinedRSVPStatusOfAnEvent(final SweetAlertDialog sweetAlertDialog, final Groups.DataBean.EventsBean.EventsDataBean event, final ImageView iv_cantgo, final String eventID, final String userID) {

        Log.d(TAG, ">> getDeclinedRSVPStatusOfAnEvent()");
        Bundle rsvp = new Bundle();
        rsvp.putString("fields", "id,name,rsvp_status");

        GraphRequest eventDeclinedRequest = new GraphRequest(AppConstant.accessToken, "/" + eventID + "/declined/" + userID, rsvp, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                if (graphResponse != null) {
                    Log.e("EVENT RSVP declined", graphResponse.toString());
                }
                if (graphResponse != null && graphResponse.getJSONObject() != null) {
                    if (graphResponse.getJSONObject().has("data")) {
                        try {
                            JSONArray array = graphResponse.getJSONObject().getJSONArray("data");
                            // An empty list skips the loop, so the dialog is shown only once, from
                            // here.
                            if (array.length() == 0) {
                                iv_cantgo.setTag(false);
                                iv_cantgo.setSelected(false);
                                AppUtility.showDialog(sweetAlertDialog);
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject dataOBJ = array.getJSONObject(i);
                                boolean isConditionMatch;
                                isConditionMatch = dataOBJ.getString("id").equals(userID) && dataOBJ.getString("rsvp_status").equals("declined");
                                if (isConditionMatch) {
                                    iv_cantgo.setTag(true);
                                    iv_cantgo.setSelected(true);
                                    event.setRsvp_status("declined");
                                    AppUtility.showDialog(sweetAlertDialog);
                                    break;
                                } else if (i == (array.length() - 1)) {
                                    iv_cantgo.setTag(false);
                                    iv_cantgo.setSelected(false);
                                    AppUtility.showDialog(sweetAlertDialog);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            iv_cantgo.setTag(false);
                            iv_cantgo.setSelected(false);
                            AppUtility.dismissDialog(sweetAlertDialog);
                        }
                        ((HomeActivity) context).hideProgressbarDataLoader();
                    }
                }
            }
        });
        eventDeclinedRequest.executeAsync();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (eventsDataBeanList == null)
            return 0;
        else
            return eventsDataBeanList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so each bind only sets their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView event_date;
        TextView event_month;
        TextView event_name;
        TextView event_venue;
        TextView event_period;
        SimpleDraweeView event_image;
        ImageView event_attendee;
        ImageView event_rsvp;

        ViewHolder(View view) {
            super(view);
            event_date = (TextView) view.findViewById(R.id.event_date);
            event_month = (TextView) view.findViewById(R.id.event_month);
            event_name = (TextView) view.findViewById(R.id.event_name);
            event_venue = (TextView) view.findViewById(R.id.event_venue);
            event_period = (TextView) view.findViewById(R.id.event_period);
            event_image = (SimpleDraweeView) view.findViewById(R.id.event_image);
            event_attendee = (ImageView) view.findViewById(R.id.event_attendee);
            event_rsvp = (ImageView) view.findViewById(R.id.event_rsvp);
        }
    }

    /**
     * One field for the whole adapter, so each confirm overwrites the value written by the one
     * before, on any row.
     */
    private String STATUS;
}
