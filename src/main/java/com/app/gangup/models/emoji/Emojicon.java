package com.app.gangup.models.emoji;

/**
 * One emoji offered by the emoji popup.
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
