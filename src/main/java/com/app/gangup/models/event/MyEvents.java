/*
 * Gson fills the Graph fields through the no-argument constructor. The two-argument constructor
 * makes a section header that has only a view type and a title. viewtype and eventtype are not
 * parsed and are set by the caller after parsing. Sorting delegates to
 * EventSorting.compareStartTimes, so the order of a list depends on how that method reads the
 * start_time strings.
 */
package com.app.gangup.models.event;

import com.app.gangup.utility.EventSorting;

/**
 * Gson model of a Graph event, also used for the section header rows of the events list
 * (viewtype 1, the title in name). eventtype is the section of an event row: 1001 this week,
 * 1002 next week, 1003 later this month, 1004 next month. Sorted by start time.
 */
public class MyEvents implements Comparable<MyEvents> {

    private String id;
    private String name;
    private String rsvp_status;
    private String description;
    private String start_time;
    private String end_time;
    private OwnerEntity owner;
    private PlaceEntity place;
    private CoverEntity cover;

    // Not in the JSON
    private int viewtype;
    /**
     * Set by the caller to one of the section codes; it is 0 until set.
     */
    private int eventtype;

    /**
     * Needed by Gson, which creates the object and then fills the fields.
     */
    public MyEvents() {
    }

    /**
     * Header rows leave start_time, id and the nested objects null.
     */
    public MyEvents(int viewtype, String name) {
        this.viewtype = viewtype;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRsvp_status() {
        return rsvp_status;
    }

    /**
     * Lets the RSVP answer be changed in place without parsing the event again.
     */
    public void setRsvp_status(String rsvp_status) {
        this.rsvp_status = rsvp_status;
    }

    public String getDescription() {
        return description;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public OwnerEntity getOwner() {
        return owner;
    }

    public PlaceEntity getPlace() {
        return place;
    }

    public CoverEntity getCover() {
        return cover;
    }

    public int getViewtype() {
        return viewtype;
    }

    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }

    public int getEventtype() {
        return eventtype;
    }

    public void setEventtype(int eventtype) {
        this.eventtype = eventtype;
    }

    @Override
    public int compareTo(MyEvents other) {
        // Passes both start_time strings, which may be null for header rows, to the shared
        // comparison, so lists sorted with it mix these events in the same way as group events.
        return EventSorting.compareStartTimes(start_time, other.start_time);
    }

    public static class OwnerEntity {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class PlaceEntity {
        private String name;
        private LocationEntity location;

        public String getName() {
            return name;
        }

        public LocationEntity getLocation() {
            return location;
        }

        public static class LocationEntity {
            private String street;

            public String getStreet() {
                return street;
            }
        }
    }

    public static class CoverEntity {
        private String source;

        public String getSource() {
            return source;
        }
    }
}
