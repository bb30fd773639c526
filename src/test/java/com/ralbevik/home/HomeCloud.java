package com.ralbevik.home;

import android.app.Application;
import android.gree.api.HttpApi;
import android.gree.helper.SpUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PluginClient;
import android.gree.protocol.beans.UserAccountBean;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;


import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.AccountPaths;
import standin.CloudServer;
import standin.HomeManagerPaths;
import standin.HomePaths;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud stand-in for the home and message tests, the app pointed at it, and a signed-in account
 * (a test account component, as "com.ralbevik.account" answers it).
 */
public class HomeCloud {
    public final CloudServer cloud;
    public final Application app;
    public AccountPaths.Account user;

    public HomeCloud() throws Exception {
        cloud = CloudServer.start(0);
        app = RuntimeEnvironment.getApplication();
        SpUtil.put(app, HttpApi.SETTING_REST_HOST, cloud.host());
        // The host app starts the modules of its component list; without it the test does so.
        if (PluginClient.getInstance().getContext() != app) {
            PluginClient.getInstance().init(app, app.getString(com.talveren.greesmarthome.R.string.component_list_json));
        }
        home("home_list_clear");
    }

    public HomePaths homes() {
        return HomePaths.of(cloud);
    }

    public HomeManagerPaths manager() {
        return HomeManagerPaths.of(cloud);
    }

    public AccountPaths.Account account(String name, String nickname) {
        AccountPaths.Account a = AccountPaths.of(cloud).addAccount(name, "", "", "secret1");
        a.nickname = nickname;
        return a;
    }

    /** Signs the account in: the account component answers with its id and a fresh token. */
    public void signIn(final AccountPaths.Account account) {
        user = account;
        final String token = cloud.issueToken(String.valueOf(account.uid));
        home("home_list_clear");
        ComponentRegister.getInstance().setComponent("com.ralbevik.account", new GreeProtocol() {
            @Override
            public Object call(String action, String funcType, Object... params) {
                switch (funcType) {
                    case "getUserId":
                        return account.uid;
                    case "getToken":
                        return token;
                    case "getNickName":
                        return account.nickname;
                    case "isLogin":
                        return true;
                    case "getUserAccountInfo":
                        UserAccountBean bean = new UserAccountBean();
                        bean.setUserId(account.uid);
                        bean.setUserToken(token);
                        bean.setUserPhone(account.tel);
                        return bean;
                }
                return null;
            }
        });
    }

    public static Object home(String key, Object... args) {
        return ComponentRegister.getInstance().getComponent("com.ralbevik.home").call("test", key, args);
    }

    /** Runs the main looper until the condition holds (answers come back on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The row view at position, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public void stop() {
        cloud.stop();
    }
}
