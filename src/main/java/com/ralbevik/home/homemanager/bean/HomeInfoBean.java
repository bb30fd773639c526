/*
 * Holds the answer to the home info request, parsed by Gson. Its getters turn null text into empty
 * strings and a null member list into an empty one, so callers need no null checks.
 */
package com.ralbevik.home.homemanager.bean;

import android.gree.api.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭信息 (ApiUrls.HOME_GETHOMEINFO): the home, its owner and all its members, the owner
 * included.
 */
public class HomeInfoBean extends BaseBean {
    private int id;
    private String name = "";
    private String noteName = "";
    private long owner;
    private List<HomeMembersBean> homeMembers = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getNoteName() {
        return noteName == null ? "" : noteName;
    }

    public long getOwner() {
        return owner;
    }

    public List<HomeMembersBean> getHomeMembers() {
        // The empty list is created fresh and not stored, so anything added to it is lost.
        return homeMembers == null ? new ArrayList<HomeMembersBean>() : homeMembers;
    }
}
