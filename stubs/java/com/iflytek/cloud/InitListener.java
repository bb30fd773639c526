// Stand-in for iflytek's InitListener (com.iflytek.cloud): told when an engine has started; the stand-in's callers pass null.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
