package com.ralbevik.home;

import android.gree.bean.HomeBean;
import android.gree.bean.HomeListBean;
import android.gree.request.OnRequestListener;

/**
 * The user's homes as the service last gave them, and the home the app currently shows.
 */
public interface HomeRepository {

    /**
     * The last answer of the home list; its r is the code of the last refresh.
     */
    HomeListBean getHomeList();

    /**
     * Null until a refresh finds a home.
     */
    HomeBean getCurrentHome();

    void setCurrent(HomeBean homeBean);

    /**
     * Keeps the id of the current home, so the next refresh picks it again.
     */
    void saveId(int homeId);

    /**
     * Forgets the homes and the current home, e.g. when the user signs out.
     */
    void clearList();

    /**
     * Asks the service for the user's homes; the refresh listeners hear the answer.
     */
    void refreshHomeList();

    void addRefreshListener(OnRequestListener listener);

    void removeRefreshListener(OnRequestListener listener);

    /**
     * True when the signed-in user owns the current home.
     */
    boolean isMine();

    /**
     * The signed-in user's id, 0 when nobody is signed in.
     */
    long getUserId();

    String getToken();
}
