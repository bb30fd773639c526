/*
 * Holds eleven String fields of a firmware update result with plain accessors. They group by
 * prefix into hid, inHid and oEEPHid current versions, matching FirmwarePer values, three update
 * types (uptype, induptype, outduptype) and two ownver fields. No method does more than read or
 * write one field.
 */
package com.ralbevik.headpage.bean;

public class FirmwareUpdateResultBean {

    /**
     * Each field starts as an empty string, so getters return "" rather than null until a setter
     * stores something else, null included.
     */
    String hidCurVersion = "";
    String inHidCurVersion = "";
    String oEEPHidCurVersion = "";
    String hidFirmwarePer = "";
    String inHidFirmwarePer = "";
    String oEEPHidFirmwarePer = "";
    String uptype = "";
    String induptype = "";
    String outduptype = "";
    String devinhidownver = "";
    String deveephidownver = "";

    public String getHidCurVersion() {
        return hidCurVersion;
    }

    public void setHidCurVersion(String hidCurVersion) {
        this.hidCurVersion = hidCurVersion;
    }

    public String getInHidCurVersion() {
        return inHidCurVersion;
    }

    public void setInHidCurVersion(String inHidCurVersion) {
        this.inHidCurVersion = inHidCurVersion;
    }

    /**
     * The accessor names keep the field's lowercase o after get and set, as in
     * getoEEPHidCurVersion and setoEEPHidFirmwarePer.
     */
    public String getoEEPHidCurVersion() {
        return oEEPHidCurVersion;
    }

    public void setoEEPHidCurVersion(String oEEPHidCurVersion) {
        this.oEEPHidCurVersion = oEEPHidCurVersion;
    }

    public String getHidFirmwarePer() {
        return hidFirmwarePer;
    }

    public void setHidFirmwarePer(String hidFirmwarePer) {
        this.hidFirmwarePer = hidFirmwarePer;
    }

    public String getInHidFirmwarePer() {
        return inHidFirmwarePer;
    }

    public void setInHidFirmwarePer(String inHidFirmwarePer) {
        this.inHidFirmwarePer = inHidFirmwarePer;
    }

    public String getoEEPHidFirmwarePer() {
        return oEEPHidFirmwarePer;
    }

    public void setoEEPHidFirmwarePer(String oEEPHidFirmwarePer) {
        this.oEEPHidFirmwarePer = oEEPHidFirmwarePer;
    }

    public String getUptype() {
        return uptype;
    }

    public void setUptype(String uptype) {
        this.uptype = uptype;
    }

    public String getInduptype() {
        return induptype;
    }

    public void setInduptype(String induptype) {
        this.induptype = induptype;
    }

    public String getOutduptype() {
        return outduptype;
    }

    public void setOutduptype(String outduptype) {
        this.outduptype = outduptype;
    }


    public String getDevinhidownver() {
        return devinhidownver;
    }

    public void setDevinhidownver(String devinhidownver) {
        this.devinhidownver = devinhidownver;
    }


    public String getDeveephidownver() {
        return deveephidownver;
    }

    public void setDeveephidownver(String deveephidownver) {
        this.deveephidownver = deveephidownver;
    }
}
