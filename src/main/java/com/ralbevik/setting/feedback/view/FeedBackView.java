package com.ralbevik.setting.feedback.view;

/**
 * The feedback form as its presenter sees it.
 */
public interface FeedBackView {

    /**
     * Shows the chosen feedback type; standbyB is the type's number.
     */
    void setFeedBackType(String type, int standbyB);

    /**
     * 1 while the type list is open, 0 when it closes.
     */
    void changeSelectedPic(int visibilityId);
}
