/*
 * Declares local storage for BLEMESHListBean records: add one, delete by integer id, query a list
 * by id, or list all records.
 */
package com.ralbevik.headpage.Manager.BLEMESH.BLEDb;

import com.ralbevik.headpage.bean.BLEMESHListBean;

import java.util.List;

/**
 * 描述：mesh的mac地址和sig存储本地
 */

public interface IBLEDbManager {
    int addBLEMESHListBean(BLEMESHListBean BLEMESHListBean);

    void deleteBLEMESHDevice(int id);

    List<BLEMESHListBean> queryBLEMESHDevice(int id);

    List<BLEMESHListBean> queryAllBLEMESHListBean();
}
