package com.quavatro.ingkee.common.widget.emoji.model;

/** One key of the emoji keyboard: an emoji, or the delete key. */
public class Emojicon {

    public boolean isDelete;
    private String emoji = "";

    public Emojicon() {
    }

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
