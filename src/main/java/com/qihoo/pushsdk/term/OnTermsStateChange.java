package com.qihoo.pushsdk.term;

import java.util.Map;

/**
 * PushTermManager的请求: 绑定,解绑,重新绑定与移除终端
 */
public interface OnTermsStateChange {

    void onTermNeedBind(PushTerm pushTerm);

    void onTermNeedUnBind(PushTerm pushTerm);

    void checkAndRebind(PushTerm pushTerm);

    /** Unbinds each term of the map, which the listener then empties. */
    void onTermNeedRemove(Map<String, PushTerm> pushTerms);
}
