package com.ralbevik.headpage.Manager.BLEMESH.BLEDb;

import android.content.Context;

import com.ralbevik.headpage.bean.BLEMESHListBean;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * The mesh devices (mac and sig) kept in the app database.
 */
public class BLEDbManagerImpl implements IBLEDbManager {
    private final FinalDb db;

    public BLEDbManagerImpl(Context context) {
        db = FinalDb.create(context, "greeplus.db", false);
    }

    /**
     * Returns the new row's id.
     */
    @Override
    public synchronized int addBLEMESHListBean(BLEMESHListBean bean) {
        db.saveBindId(bean);
        return bean.getId();
    }

    /**
     * The panel names a mesh device by the blehash the gateway gave it: its rows go.
     */
    @Override
    public synchronized void deleteBLEMESHDevice(int id) {
        for (BLEMESHListBean row : queryBLEMESHDevice(id)) {
            db.deleteByWhere(BLEMESHListBean.class, "id = " + row.getId());
        }
    }

    /**
     * The rows of the mesh device with this blehash (none or one).
     */
    @Override
    public List<BLEMESHListBean> queryBLEMESHDevice(int id) {
        List<BLEMESHListBean> rows = new ArrayList<>();
        for (BLEMESHListBean row : queryAllBLEMESHListBean()) {
            if (row.getBlehash() == id) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    public List<BLEMESHListBean> queryAllBLEMESHListBean() {
        return db.findAll(BLEMESHListBean.class);
    }
}
