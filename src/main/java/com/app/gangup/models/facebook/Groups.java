/*
 * Gson maps a Graph group search onto the outer object, or one Graph group onto DataBean. Every
 * nested class under DataBean is Parcelable, so a whole group can be written into a Bundle with
 * its cover, owner and event list. Each class writes its fields in a fixed order and reads them
 * back in that same order through a protected Parcel constructor, and its CREATOR calls that
 * constructor. The group's events also implement Comparable, sorting by start time through
 * EventSorting. The outer list itself is not Parcelable.
 */
package com.app.gangup.models.facebook;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.gangup.utility.EventSorting;

import java.util.List;

/**
 * Gson model of a Graph group search ({"data":[...]}); DataBean alone is one Graph group. DataBean
 * is Parcelable because GroupDetailFragment keeps it in its arguments.
 */
public class Groups {

    /**
     * The search results; null if the reply has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Nested objects are written with writeParcelable, which stores the class name, so each nested
     * class must keep its public CREATOR.
     */
    public static class DataBean implements Parcelable {
        private String id;
        private String name;
        private String description;
        private String privacy;
        private CoverBean cover;
        private OwnerBean owner;
        private EventsBean events;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPrivacy() {
            return privacy;
        }

        public CoverBean getCover() {
            return cover;
        }

        public OwnerBean getOwner() {
            return owner;
        }

        public EventsBean getEvents() {
            return events;
        }

        /**
         * The read order must match writeToParcel exactly: four strings, then cover, owner and
         * events. Reordering one side alone would hand each field the next field's data.
         */
        protected DataBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            description = in.readString();
            privacy = in.readString();
            // Passes the nested class's loader so the class named in the parcel can be resolved; a
            // null cover written earlier reads back as null.
            cover = in.readParcelable(CoverBean.class.getClassLoader());
            owner = in.readParcelable(OwnerBean.class.getClassLoader());
            events = in.readParcelable(EventsBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null strings are allowed: writeString marks them and readString returns null.
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(privacy);
            // writeParcelable accepts null, so a group without a cover, owner or events still
            // parcels.
            dest.writeParcelable(cover, flags);
            dest.writeParcelable(owner, flags);
            dest.writeParcelable(events, flags);
        }

        @Override
        public int describeContents() {
            // No file descriptors are held, so no content flags are reported.
            return 0;
        }

        /**
         * Android finds this field by the name CREATOR through reflection; renaming it breaks
         * unparcelling.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Used by the platform to size arrays of parcelled items.
                return new DataBean[size];
            }
        };

        /**
         * The cover image of a group; the same class is reused for each event's cover.
         */
        public static class CoverBean implements Parcelable {
            private String source;

            public String getSource() {
                return source;
            }

            /**
             * Reads the single string written below.
             */
            protected CoverBean(Parcel in) {
                source = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The one field, so read and write order cannot drift apart here.
                dest.writeString(source);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Required CREATOR for the cover.
             */
            public static final Creator<CoverBean> CREATOR = new Creator<CoverBean>() {
                @Override
                public CoverBean createFromParcel(Parcel in) {
                    return new CoverBean(in);
                }

                @Override
                public CoverBean[] newArray(int size) {
                    return new CoverBean[size];
                }
            };
        }

        /**
         * The owner of a group; the name OwnerBean inside EventsDataBean refers to this same
         * class.
         */
        public static class OwnerBean implements Parcelable {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * Reads id then name, matching the write order.
             */
            protected OwnerBean(Parcel in) {
                id = in.readString();
                name = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Written id first, then name.
                dest.writeString(id);
                dest.writeString(name);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Required CREATOR for the owner.
             */
            public static final Creator<OwnerBean> CREATOR = new Creator<OwnerBean>() {
                @Override
                public OwnerBean createFromParcel(Parcel in) {
                    return new OwnerBean(in);
                }

                @Override
                public OwnerBean[] newArray(int size) {
                    return new OwnerBean[size];
                }
            };
        }

        /**
         * Wraps the group's events as Graph nests them, under a data key.
         */
        public static class EventsBean implements Parcelable {
            private List<EventsDataBean> data;

            /**
             * Null when the group has no events block.
             */
            public List<EventsDataBean> getData() {
                return data;
            }

            protected EventsBean(Parcel in) {
                // createTypedArrayList reads the count written by writeTypedList and builds each
                // item with EventsDataBean.CREATOR; a null list written earlier comes back as
                // null.
                data = in.createTypedArrayList(EventsDataBean.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes a count and then each event without its class name, which is why the read
                // side must name the CREATOR.
                dest.writeTypedList(data);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Required CREATOR for the event list.
             */
            public static final Creator<EventsBean> CREATOR = new Creator<EventsBean>() {
                @Override
                public EventsBean createFromParcel(Parcel in) {
                    return new EventsBean(in);
                }

                @Override
                public EventsBean[] newArray(int size) {
                    return new EventsBean[size];
                }
            };

            /**
             * One event of the group, sorted by start time.
             */
            public static class EventsDataBean implements Parcelable, Comparable<EventsDataBean> {
                /**
                 * Parcelled with six strings, a byte for is_canceled, then owner, place and cover.
                 */
                private String id;
                private String name;
                private String start_time;
                private String end_time;
                private String rsvp_status;
                private String description;
                /**
                 * Carried as one byte in the parcel, since booleans are written here as 1 or 0.
                 */
                private boolean is_canceled;
                /**
                 * Resolves to DataBean.OwnerBean, so a group and its events share one owner type.
                 */
                private OwnerBean owner;
                private PlaceBean place;
                /**
                 * Resolves to DataBean.CoverBean, the same type as the group's cover.
                 */
                private CoverBean cover;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getStart_time() {
                    return start_time;
                }

                public String getEnd_time() {
                    return end_time;
                }

                public String getRsvp_status() {
                    return rsvp_status;
                }

                /**
                 * Lets the RSVP answer be changed in place; it is written out with the rest on the
                 * next parcel.
                 */
                public void setRsvp_status(String rsvp_status) {
                    this.rsvp_status = rsvp_status;
                }

                public String getDescription() {
                    return description;
                }

                public boolean is_canceled() {
                    return is_canceled;
                }

                public OwnerBean getOwner() {
                    return owner;
                }

                public PlaceBean getPlace() {
                    return place;
                }

                public CoverBean getCover() {
                    return cover;
                }

                @Override
                public int compareTo(EventsDataBean other) {
                    // The same comparison as MyEvents.compareTo, so a group's events and the
                    // user's events come out in the same order.
                    return EventSorting.compareStartTimes(start_time, other.start_time);
                }

                /**
                 * Each read mirrors one write in writeToParcel, at the same position.
                 */
                protected EventsDataBean(Parcel in) {
                    id = in.readString();
                    name = in.readString();
                    start_time = in.readString();
                    end_time = in.readString();
                    rsvp_status = in.readString();
                    description = in.readString();
                    // Any nonzero byte reads as true; the write side only produces 0 or 1.
                    is_canceled = in.readByte() != 0;
                    owner = in.readParcelable(OwnerBean.class.getClassLoader());
                    place = in.readParcelable(PlaceBean.class.getClassLoader());
                    cover = in.readParcelable(CoverBean.class.getClassLoader());
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(id);
                    dest.writeString(name);
                    dest.writeString(start_time);
                    dest.writeString(end_time);
                    dest.writeString(rsvp_status);
                    dest.writeString(description);
                    // Example: a cancelled event writes byte 1 and reads back true; an active one
                    // writes 0 and reads back false.
                    dest.writeByte((byte) (is_canceled ? 1 : 0));
                    dest.writeParcelable(owner, flags);
                    dest.writeParcelable(place, flags);
                    // The last three fields may be null; writeParcelable and readParcelable carry
                    // that through.
                    dest.writeParcelable(cover, flags);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Required CREATOR, also used by EventsBean's createTypedArrayList.
                 */
                public static final Creator<EventsDataBean> CREATOR = new Creator<EventsDataBean>() {
                    @Override
                    public EventsDataBean createFromParcel(Parcel in) {
                        return new EventsDataBean(in);
                    }

                    @Override
                    public EventsDataBean[] newArray(int size) {
                        return new EventsDataBean[size];
                    }
                };

                /**
                 * The venue of an event, with an optional street under location.
                 */
                public static class PlaceBean implements Parcelable {
                    private String name;
                    private LocationBean location;

                    public String getName() {
                        return name;
                    }

                    public LocationBean getLocation() {
                        return location;
                    }

                    /**
                     * Reads name then location, matching the write order.
                     */
                    protected PlaceBean(Parcel in) {
                        name = in.readString();
                        location = in.readParcelable(LocationBean.class.getClassLoader());
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // A null location is written as a null marker and read back as null.
                        dest.writeString(name);
                        dest.writeParcelable(location, flags);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    /**
                     * Required CREATOR for the venue.
                     */
                    public static final Creator<PlaceBean> CREATOR = new Creator<PlaceBean>() {
                        @Override
                        public PlaceBean createFromParcel(Parcel in) {
                            return new PlaceBean(in);
                        }

                        @Override
                        public PlaceBean[] newArray(int size) {
                            return new PlaceBean[size];
                        }
                    };

                    /**
                     * Holds only the street.
                     */
                    public static class LocationBean implements Parcelable {
                        private String street;

                        public String getStreet() {
                            return street;
                        }

                        protected LocationBean(Parcel in) {
                            // Reads the single string written below.
                            street = in.readString();
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            dest.writeString(street);
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        /**
                         * Required CREATOR, named by readParcelable when the venue is read.
                         */
                        public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
                            @Override
                            public LocationBean createFromParcel(Parcel in) {
                                return new LocationBean(in);
                            }

                            @Override
                            public LocationBean[] newArray(int size) {
                                return new LocationBean[size];
                            }
                        };
                    }
                }
            }
        }
    }
}
