/*
 * Holds the fields of a push message about a home event, matching the sample above: a type t, two
 * owner names, a home name, an invite id, an allowed value, a who string and a time. The getters
 * and setters do no parsing or validation. The time stays a String, so a caller that needs it as a
 * number must parse it, and must handle a null or non-numeric value.
 */
package android.gree.api.bean;

public class JpushDataBean {

    /**
     * t : addHome
     * ownerNName : user0001
     * ownerUname : 测试用户
     * home : 房子0
     * inviteId : 1055
     * allowed : 1
     * who : user0001_user0002
     * time : 1475805572637
     */

    private String t;
    private String ownerNName;
    private String ownerUname;
    private String home;
    /**
     * This is an int, like inviteId in HomeAckHomeInviteBean, so the value can be passed to that
     * class's setInviteId without conversion.
     */
    private int inviteId;
    /**
     * An int with no range check here, in the same form as the allow value in
     * HomeAckHomeInviteBean.
     */
    private int allowed;
    /**
     * Kept as a single string. The sample joins two names with an underscore, and nothing in this
     * class splits them apart.
     */
    private String who;
    private String time;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getOwnerNName() {
        return ownerNName;
    }

    public void setOwnerNName(String ownerNName) {
        this.ownerNName = ownerNName;
    }

    public String getOwnerUname() {
        return ownerUname;
    }

    public void setOwnerUname(String ownerUname) {
        this.ownerUname = ownerUname;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public int getInviteId() {
        return inviteId;
    }

    public void setInviteId(int inviteId) {
        this.inviteId = inviteId;
    }

    public int getAllowed() {
        return allowed;
    }

    public void setAllowed(int allowed) {
        this.allowed = allowed;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
