/*
 * Plain event payloads for the rx bus: each class carries an int type code plus optional data,
 * which a sender builds and a receiver reads back through getters or public fields.
 */
package android.gree.rx.rxbus;

/**
 * Description:rxbus通讯
 */

public class Events {
    public static class HomeRefreshEvent{
        public static final int HOME_MANAGER_DETAIL =0;

        int type;
        public HomeRefreshEvent(int type) {
            this.type = type;
        }
        public int getType() {
            return type;
        }
    }
    /**
     * Each constructor sets only its own fields: built with a string, homeId stays 0; built with a
     * home id, the message is null; built with only a type, both keep their defaults.
     */
    public static class MessageEvent {
        /**刷新APP*/
        public static final int MESSAGE_REFRESH = 1;
        /**加入新家庭*/
        public static final int MESSAGE_JOIN_NEW_HOME =2;
        /**切换当前家庭*/
        public static final int MESSAGE_SET_CURRENT_HOME =3;
        public static final int MESSAGE_TURN_HOME =4;
        public static final int QUITE_HOME_REFRESH_RED =5;

        int type;
        int homeId;
        private String msg;
        public MessageEvent(int type, String msg) {

            this.type = type;
            this.msg = msg;
        }
        public MessageEvent(int type, int homeid) {

            this.type = type;
            this.homeId = homeid;
        }

        public MessageEvent(int type) {
            this.type = type;
        }
        public int getType() {
            return type;
        }
        public String getMessageJson() {
            return msg;
        }
        public int getHomeId(){
            return homeId;
        }
    }
    public static class Config {
        public boolean isOk;
        /**
         * Device address paired with a success flag; both fields are public and mutable.
         */
        public String mac;
        public Config(String mac, boolean isOk) {
            this.mac = mac;
            this.isOk = isOk;
        }
    }
}
