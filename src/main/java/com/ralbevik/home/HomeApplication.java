/*
 * Registers a protocol object with ComponentRegister when the application is created, so other
 * components reach this home module through string keys rather than direct calls. Each key in the
 * protocol's switch forwards to the shared HomeRepository, which is created lazily. Query keys
 * return the repository's result and command keys return null. onCreate must run first; until then
 * getContext returns null.
 */
package com.ralbevik.home;

import android.content.Context;
import android.gree.bean.HomeBean;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.ProtocolApplication;
import android.gree.request.OnRequestListener;

/**
 * Registers the home component's protocol under "com.ralbevik.home" and holds the repository and
 * context as statics shared by every caller.
 */
public class HomeApplication extends ProtocolApplication {
    private static HomeRepository repository;
    private static Context context;

    @Override
    public void onCreate(Context context) {
        this.context = context;

        GreeProtocol protocol = new GreeProtocol() {
            @Override
            public Object call(String event, String key, Object... args) {
                // The key picks the repository operation. A null key throws NullPointerException
                // from the String switch, and any key not listed falls through to return null.
                switch (key) {
                    case "home_get_home_list":
                        return getRepository().getHomeList();
                    case "home_get_current_home":
                        return getRepository().getCurrentHome();
                    case "home_set_current":
                        // The set, add-listener and remove-listener keys need at least one
                        // argument of the expected type, or the cast or array access throws.
                        HomeBean homeBean = (HomeBean) args[0];
                        getRepository().setCurrent(homeBean);
                        break;
                    case "home_save_id":
                        // The id argument is turned into text and then parsed. An Integer 42 or
                        // the String "42" both give 42, a null gives 0, and non-numeric text
                        // throws NumberFormatException.
                        int homeid = Integer.parseInt(args[0] == null ? "0" : args[0] + "");
                        getRepository().saveId(homeid);
                        break;
                    case "home_list_clear":
                        getRepository().clearList();
                        break;
                    case "home_refresh_home_list":
                        getRepository().refreshHomeList();
                        break;
                    case "home_refresh_add_listener":
                        OnRequestListener listener = (OnRequestListener) args[0];
                        getRepository().addRefreshListener(listener);
                        break;
                    case "home_refresh_remove_listener":
                        OnRequestListener listenerr = (OnRequestListener) args[0];
                        getRepository().removeRefreshListener(listenerr);
                        break;
                    case "home_is_mine":
                        return getRepository().isMine();
                }


                return null;
            }
        };
        ComponentRegister.getInstance().setComponent("com.ralbevik.home", protocol);
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static HomeRepository getRepository() {
        // Created on first use, whether that comes through the protocol or a direct static call.
        if (repository == null) {
            repository = new HomeRepositoryImpl();
        }

        return repository;
    }

}
