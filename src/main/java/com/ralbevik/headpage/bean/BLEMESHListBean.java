/*
 * Plain record stored through afinal's SQLite annotations in table db_ble_mesh_list, with id as
 * the key column; every other field is private and reached only through its getter and setter.
 */
package com.ralbevik.headpage.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 描述：ble和mesh的sig和mac地址保存
 */
@Table(name = "db_ble_mesh_list")
public class BLEMESHListBean {

    //id
    @Id(column = "id")
    private int id;
    private String bleSig;
    private String mac;
    private int blehash;
    /**
     * DevName holds an int, and its accessors are getDevName and setDevName.
     */
    private int DevName;
    private String DevAdr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getBlehash() {
        return blehash;
    }

    public void setBlehash(int blehash) {
        this.blehash = blehash;
    }

    public String getBleSig() {
        return bleSig;
    }

    public void setBleSig(String bleSig) {
        this.bleSig = bleSig;
    }

    public int getDevName() {
        return DevName;
    }

    public void setDevName(int devName) {
        DevName = devName;
    }

    public String getDevAdr() {
        return DevAdr;
    }

    /**
     * The parameter devAdr differs from the field DevAdr only in case, so the assignment needs no
     * this prefix.
     */
    public void setDevAdr(String devAdr) {
        DevAdr = devAdr;
    }

}
