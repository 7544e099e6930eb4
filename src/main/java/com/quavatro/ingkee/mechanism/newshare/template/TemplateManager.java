/*
 * Holds one process-wide list of share channel marks for the share sheet. Whoever loads the marks
 * fills this list, and every reader of it sees the same contents.
 */
package com.quavatro.ingkee.mechanism.newshare.template;

import com.quavatro.ingkee.mechanism.newshare.entity.MarksModel;

import java.util.ArrayList;

/** The share sheet's template: the marks over its channel buttons. */
public class TemplateManager {
    private static final TemplateManager INSTANCE = new TemplateManager();
    /**
     * getMarks returns this list itself, so any change made by one caller is visible to all.
     */
    private final ArrayList<MarksModel> marks = new ArrayList<>();

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<MarksModel> getMarks() {
        return marks;
    }
}
