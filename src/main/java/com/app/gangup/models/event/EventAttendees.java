package com.app.gangup.models.event;

import java.util.List;

/**
 * Gson model of the getAppEventUsers / getAppGroupUsers reply: one page of app users of an event
 * or group, with the cursors of the next page.
 */
public class EventAttendees {

    /**
     * status : 1 data, 2 no data for anyone, 3 no more for this user
     */
    private int status;
    private String msg;
    private List<DataEntity> data;
    private PagingEntity paging;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public PagingEntity getPaging() {
        return paging;
    }

    public static class DataEntity {
        private String userid;
        private String name;
        private String age;
        private String url;

        public String getUserid() {
            return userid;
        }

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class PagingEntity {
        private String next_attending;
        private String next_noreply;
        private String next_maybe;
        private String next_members;
        private String next_mygroup_members;

        public String getNext_attending() {
            return next_attending;
        }

        public String getNext_noreply() {
            return next_noreply;
        }

        public String getNext_maybe() {
            return next_maybe;
        }

        public String getNext_members() {
            return next_members;
        }

        public String getNext_mygroup_members() {
            return next_mygroup_members;
        }
    }
}
