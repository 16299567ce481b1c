package com.app.gangup.models.chat;

/**
 * Gson model of one earlier message of a chat thread (an item of the socket's Type 4 reply).
 * Sorted newest first: the thread inserts each item at the top, so the oldest ends up first.
 */
public class LoadEarlierMsg implements Comparable<LoadEarlierMsg> {

    private int messageid;
    private int userid;
    private String message;
    private int message_type;
    private String time;

    public int getMessageid() {
        return messageid;
    }

    public int getUserid() {
        return userid;
    }

    public String getMessage() {
        return message;
    }

    public int getMessage_type() {
        return message_type;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int compareTo(LoadEarlierMsg other) {
        // Message ids grow with time, so a higher id is a newer message.
        return Integer.compare(other.messageid, messageid);
    }
}
