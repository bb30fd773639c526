package com.ralbevik.account.bean;

import android.gree.api.bean.BaseBean;

/**
 * Answer to a feedback submission. r is 200 when the service kept the feedback.
 */
public class FeedbackResultBean extends BaseBean {
}
