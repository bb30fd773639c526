package com.ralbevik.home;

import static com.ralbevik.headpage.HeadpageStart.startCloud;

import android.app.Application;
import android.gree.protocol.ComponentRegister;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralbevik.headpage.HeadpageStart;

import org.robolectric.RuntimeEnvironment;

import standin.AccountPaths;
import standin.CloudServer;
import standin.HomeManagerPaths;
import standin.HomePaths;

/**
 * What the home and message tests share: the app started on the cloud stand-in, its accounts,
 * signing one in through the account component, the home component's answers and a list's rows.
 */
public class HomeCloud {
    private static final String PASSWORD = "secret1";
    public final CloudServer cloud;
    public final Application app = RuntimeEnvironment.getApplication();

    public HomeCloud() throws Exception {
        cloud = startCloud();
    }

    public HomePaths homes() {
        return HomePaths.of(cloud);
    }

    public HomeManagerPaths manager() {
        return HomeManagerPaths.of(cloud);
    }

    public AccountPaths.Account account(String name, String nickname) {
        AccountPaths.Account a = AccountPaths.of(cloud).addAccount(name, "", "", PASSWORD);
        a.nickname = nickname;
        return a;
    }

    public void signIn(AccountPaths.Account account) throws Exception {
        HeadpageStart.signIn(cloud, account.name, PASSWORD);
    }

    public static Object home(String key, Object... args) {
        return ComponentRegister.getInstance().getComponent("com.ralbevik.home").call("test", key, args);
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
