/*
 * Fills an AdapterView with one card per event attendee, showing "name, age" and the attendee's
 * photo together with a blurred copy through ImageUtils.setImage. Rows are recycled through a
 * holder stored in each view's tag. The image width comes from setViewWidth, and until that is
 * called the width passed is 0. getItem and getItemId carry no data, so callers must read the
 * attendee list themselves.
 */
package com.app.gangup.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.app.AppUtility;
import com.app.gangup.app.ImageUtils;
import com.app.gangup.models.event.EventAttendees;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class EventAttendeeAdapter extends BaseAdapter {
    private static final String TAG = EventAttendeeAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Held by reference; a null list is allowed and counts as empty in getCount.
     */
    private final ArrayList<EventAttendees.DataEntity> eventAttendeesList;
    private int viewWidth;

    /**
     * Caches a row's view lookups so recycled rows skip findViewById.
     */
    private static class AttendeeListAdapterHolder {
        private SimpleDraweeView imgAttendeePic;
        private ImageView iv_attendee_nameage_bg;
        private TextView txtAttendeeNameAge;
        public RelativeLayout rlAttendeePic;
        public View swipeLike, swipeDislike;
        SimpleDraweeView img_blur;

    }

    public EventAttendeeAdapter(Context mContext, ArrayList<EventAttendees.DataEntity> attendeeList) {
        this.context = mContext;
        this.eventAttendeesList = attendeeList;

        Log.d("ONCREATE", "EventAttendeeAdapter>> EventAttendeeAdapter()");
    }

    @Override
    public int getCount() {
        return eventAttendeesList == null ? 0 : eventAttendeesList.size();
    }

    @Override
    public Object getItem(int location) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each later getView passes this width to ImageUtils.setImage; rows already drawn keep the old
     * width until they are drawn again.
     */
    public void setViewWidth(int width) {
        this.viewWidth = width;
    }

    private int getViewWidth() {
        return viewWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View attendeeListView = convertView;
        AttendeeListAdapterHolder attendeeListAdapterHolder;
        try {
            Log.d(TAG, ">> getView()");
            // A null convertView means a new row: it is inflated and its views looked up once,
            // then the holder is parked in the tag for reuse.
            if (attendeeListView == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                attendeeListAdapterHolder = new AttendeeListAdapterHolder();
                attendeeListView = DataBindingUtil.inflate(inflater, R.layout.event_attendee_item, parent, false).getRoot();
                attendeeListAdapterHolder.swipeLike = attendeeListView.findViewById(R.id.item_swipe_left_indicator);
                attendeeListAdapterHolder.swipeDislike = attendeeListView.findViewById(R.id.item_swipe_right_indicator);
                attendeeListAdapterHolder.rlAttendeePic = (RelativeLayout) attendeeListView.findViewById(R.id.rlevent_attendee);
                attendeeListAdapterHolder.imgAttendeePic = (SimpleDraweeView) attendeeListView.findViewById(R.id.iv_attendee_pic);
                attendeeListAdapterHolder.iv_attendee_nameage_bg = (ImageView) attendeeListView.findViewById(R.id.iv_attendee_nameage_bg);
                attendeeListAdapterHolder.txtAttendeeNameAge = (TextView) attendeeListView.findViewById(R.id.tv_attendee_nameage);
                attendeeListAdapterHolder.img_blur = (SimpleDraweeView) attendeeListView.findViewById(R.id.img_blur);
                attendeeListView.setTag(attendeeListAdapterHolder);
            } else {
                attendeeListAdapterHolder = (AttendeeListAdapterHolder) attendeeListView.getTag();
            }
            // The age is appended only when AppUtility.isNullOrEmpty reports it present. For
            // example, name "Sam" with age "24" gives "Sam, 24", and an empty age gives "Sam"; a
            // null name is appended by StringBuilder as "null".
            StringBuilder nameAgeStrBuilder = new StringBuilder();
            nameAgeStrBuilder.append(eventAttendeesList.get(position).getName());
            if (!AppUtility.isNullOrEmpty(eventAttendeesList.get(position).getAge())) {
                nameAgeStrBuilder.append(", ").append(eventAttendeesList.get(position).getAge());
            }
            attendeeListAdapterHolder.txtAttendeeNameAge.setText(nameAgeStrBuilder);
            // Image failures are caught separately, so the name text set above is kept.
            try {
                ImageUtils.setImage(context, eventAttendeesList.get(position).getUrl(), attendeeListAdapterHolder.imgAttendeePic, attendeeListAdapterHolder.img_blur, getViewWidth());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attendeeListView;

    }
}
