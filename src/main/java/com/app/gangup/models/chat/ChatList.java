package com.app.gangup.models.chat;

import java.util.List;

/**
 * Gson model of the getMatchList_v2 reply: one DataBean per match of the user.
 */
public class ChatList {

    private int status;
    private String msg;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Cloneable {
        /**
         * id : match id
         * userid : app user id of the other user
         * call_id : event or group id of the match
         * call_name : Base64 of the event or group name
         * message : last message as stored (Base64 text, or Base64 image when message_type is "1")
         * time : time of the last message
         * timeDiffer : seconds since the last message
         */
        private String id;
        private String userid;
        private String name;
        private String age;
        private String call_id;
        private String call_name;
        private String url;
        private String message;
        private String message_type;
        private String messageid;
        private String unreadCount;
        private String time;
        private String timeDiffer;

        public String getId() {
            return id;
        }

        public String getUserid() {
            return userid;
        }

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getCall_id() {
            return call_id;
        }

        public String getCall_name() {
            return call_name;
        }

        public String getUrl() {
            return url;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage_type() {
            return message_type;
        }

        public void setMessage_type(String message_type) {
            this.message_type = message_type;
        }

        public String getMessageid() {
            return messageid;
        }

        public String getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(String unreadCount) {
            this.unreadCount = unreadCount;
        }

        public String getTime() {
            return time;
        }

        public String getTimeDiffer() {
            return timeDiffer;
        }

        public void setTimeDiffer(String timeDiffer) {
            this.timeDiffer = timeDiffer;
        }

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                // Cannot happen: the class implements Cloneable.
                throw new AssertionError(e);
            }
        }
    }
}
