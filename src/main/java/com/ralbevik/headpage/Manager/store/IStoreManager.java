/*
 * Declares create, read, update and delete for StoreDbBean records, addressed either by integer id
 * or by a slot name with a value. addStore returns an int, and addStoreList takes a single JSON
 * string.
 */
package com.ralbevik.headpage.Manager.store;

import com.ralbevik.headpage.bean.StoreDbBean;

import java.util.List;

public interface IStoreManager {

    void addStoreList(String json);

    int addStore(String slot, String optJson, String mid);

    void updateStore(StoreDbBean storeDbBean);

    void updateStore(String optJson,String slot, String value);

    void deleteStore(int id);

    void deleteStore(String slot,String value);
    void deleteAllStore(String slot);

    StoreDbBean queryStore(int id);

    StoreDbBean queryStore(String slot, String value);

    List<StoreDbBean> queryAllStore(String slot);
}
