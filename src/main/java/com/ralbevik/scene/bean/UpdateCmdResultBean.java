/*
 * Carries the outcome of a command update: a list of updated command beans, one bean to delete,
 * and a flag for the device-add case. Each field has a plain getter and setter.
 */
package com.ralbevik.scene.bean;

import android.gree.api.bean.CmdDbBean;

import java.util.List;

public class UpdateCmdResultBean {

    private List<CmdDbBean> updateList;

    private CmdDbBean deleteBean;

    //设备添加Intent
    private boolean isAddDeviceIntent;

    public List<CmdDbBean> getUpdateList() {
        return updateList;
    }

    public void setUpdateList(List<CmdDbBean> updateList) {
        this.updateList = updateList;
    }

    public CmdDbBean getDeleteBean() {
        return deleteBean;
    }

    public void setDeleteBean(CmdDbBean deleteBean) {
        this.deleteBean = deleteBean;
    }

    public boolean isAddDeviceIntent() {
        return isAddDeviceIntent;
    }

    /**
     * The setter drops the is prefix while the field keeps it. The flag is false until it is set.
     */
    public void setAddDeviceIntent(boolean addDeviceIntent) {
        isAddDeviceIntent = addDeviceIntent;
    }
}
