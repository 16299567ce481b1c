/*
 * One chat row is built through the nested Builder, since the constructor is private. The Builder
 * fixes the type when it is created and takes every other field through chained setters. build
 * copies them all into a new Message. After building, only the image and the downloader flag can
 * change, through their setters; every other value is fixed.
 */
package com.app.gangup.models.chat;

import android.net.Uri;

/**
 * One row of a chat thread. Type 0 is a message of the user, 3 a message of the other user.
 */
public class Message {

    private int mType;
    private String mMessage;
    private String mUsername;
    private String mChatDate;
    private String mMessageId;
    private int mReceiveType;
    private Uri mImage;
    private boolean mShowDownloader;

    /**
     * Private, so every Message comes from Builder.build.
     */
    private Message() {
    }

    public int getType() {
        return mType;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getChatDate() {
        return mChatDate;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public int getReceiveType() {
        return mReceiveType;
    }

    public Uri getmImage() {
        return mImage;
    }

    /**
     * One of two mutators left after build; the other is setShowDownloader.
     */
    public void setmImage(Uri image) {
        mImage = image;
    }

    public boolean isShowDownloader() {
        return mShowDownloader;
    }

    public void setShowDownloader(boolean showDownloader) {
        mShowDownloader = showDownloader;
    }

    public static class Builder {
        /**
         * Final and set only in the constructor, so a builder's type cannot change.
         */
        private final int mType;
        private String mUsername;
        private String mMessage;
        private String mChatDate;
        private String mMessageId;
        private int mReceiveType;
        private Uri mImage;
        private boolean mShowDownloader;

        /**
         * Fields not set before build keep Java defaults: null strings and image, receive type 0,
         * downloader false.
         */
        public Builder(int type) {
            mType = type;
        }

        public Builder username(String username) {
            mUsername = username;
            return this;
        }

        public Builder message(String message) {
            mMessage = message;
            return this;
        }

        public Builder chatDate(String chatDate) {
            mChatDate = chatDate;
            return this;
        }

        public Builder messageId(String messageId) {
            mMessageId = messageId;
            return this;
        }

        public Builder receiveType(int receiveType) {
            mReceiveType = receiveType;
            return this;
        }

        public Builder image(Uri image) {
            mImage = image;
            return this;
        }

        public Builder downloader(boolean showDownloader) {
            mShowDownloader = showDownloader;
            return this;
        }

        /**
         * Copies the values, so later changes to the builder do not reach messages already built,
         * and one builder can produce several messages.
         */
        public Message build() {
            Message message = new Message();
            message.mType = mType;
            message.mUsername = mUsername;
            message.mMessage = mMessage;
            message.mChatDate = mChatDate;
            message.mMessageId = mMessageId;
            message.mReceiveType = mReceiveType;
            message.mImage = mImage;
            message.mShowDownloader = mShowDownloader;
            return message;
        }
    }
}
