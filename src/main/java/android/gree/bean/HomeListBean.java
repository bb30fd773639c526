package android.gree.bean;

import android.gree.api.bean.BaseBean;
import java.util.List;

/**
 * 家庭列表 reply: r as in BaseBean and the homes of the user.
 */
public class HomeListBean extends BaseBean {
    private List<HomeBean> home;

    public List<HomeBean> getHome() {
        return home;
    }

    public void setHome(List<HomeBean> home) {
        this.home = home;
    }
}
