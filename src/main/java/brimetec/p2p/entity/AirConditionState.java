/*
 * Parcelable state for a connected device session: flags for P2P, live, replay and recording
 * activity, permissions for debug, message and alarm recording, preference values, video name,
 * version id, light mode and a two-slot resolution. The constructor sets defaults, and clearState
 * restores most of them while keeping the registered person and the light mode. writeToParcel and
 * the Parcel constructor must list fields in the same order for the state to survive transfer.
 * getResolution hands out the live array, so changes made through setResolution, clearState or by
 * the caller are shared.
 */
package brimetec.p2p.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class AirConditionState implements Parcelable {

    /**
     * Values for lightMode. The constructor starts at LIGHTING_AUTO, clearState leaves lightMode
     * as it is, and setLightMode stores any int without checking it against these three.
     */
    public static final int LIGHTING_AUTO = 0;
    public static final int LIGHTING_OPEN = 1;
    public static final int LIGHTING_CLOSE = 2;

    /**
     * Neither field is touched by clearState, so a registered person and its name survive a reset.
     */
    private boolean isRegisterPerson;
    private String personName;

    private boolean isP2PEnalbe;    //P2P连接是否成功
    private boolean isVideoLiving;  //是否正在直播
    private boolean isInOutSideMode;//当前是否处在户外模式
    private boolean isVideoReplaying;   //是否正在回播
    private boolean isVideoRecording;   //是否正在录像
    private boolean enableSendDebug;   //是否允许发送调试信息
    private boolean enableSendMessage; //是否允许发送消息给客户端
    private boolean enableAlarmRecord; //是否允许录像

    /**
     * The constructor and clearState both reset these to 0 and empty strings.
     */
    private int preference_mode;
    private String preference_group;
    private String preference_person;

    private String videoName;

    private String versionId;

    /**
     * Boxed so it can hold null; it is parceled with writeValue and readValue rather than as a
     * byte, which lets null make the round trip.
     */
    private Boolean preference_switch;

    private int lightMode;

    /**
     * setResolution writes width to index 0 and height to index 1; the default constructor
     * allocates two zeros.
     */
    private int[] resolution;

    /**
     * Starts with isP2PEnalbe true and every other flag false, strings empty rather than null, and
     * lightMode set to auto.
     */
    public AirConditionState() {
        isRegisterPerson = false;
        personName = "";

        isP2PEnalbe = true;
        isVideoLiving = false;
        isInOutSideMode = false;
        isVideoReplaying = false;
        isVideoRecording = false;
        enableSendDebug = false;
        enableSendMessage = false;
        enableAlarmRecord = false;
        preference_mode = 0;
        preference_group = "";
        preference_person = "";
        videoName = "";

        versionId="";

        preference_switch = false;

        lightMode = LIGHTING_AUTO;

        resolution = new int[2];
    }

    /**
     * Resets the same fields the constructor sets, except isRegisterPerson, personName and
     * lightMode, which keep their values. resolution is zeroed in place, so an array already
     * returned by getResolution also shows the zeros.
     */
    public void clearState() {
        isP2PEnalbe = true;
        isVideoLiving = false;
        isInOutSideMode = false;
        isVideoReplaying = false;
        isVideoRecording = false;
        enableSendDebug = false;
        enableSendMessage = false;
        enableAlarmRecord = false;
        preference_mode = 0;
        preference_group = "";
        preference_person = "";

        preference_switch=false;

        videoName = "";

        versionId="";

        resolution[0] = 0;
        resolution[1] = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing a field on one side
     * only shifts every later read. Booleans arrive as bytes, and any nonzero byte means true.
     */
    protected AirConditionState(Parcel in) {
        isRegisterPerson = in.readByte() != 0;
        personName = in.readString();
        isP2PEnalbe = in.readByte() != 0;
        isVideoLiving = in.readByte() != 0;
        isInOutSideMode = in.readByte() != 0;
        isVideoReplaying = in.readByte() != 0;
        isVideoRecording = in.readByte() != 0;
        enableSendDebug = in.readByte() != 0;
        enableSendMessage = in.readByte() != 0;
        enableAlarmRecord = in.readByte() != 0;
        preference_mode = in.readInt();
        preference_group = in.readString();
        preference_person = in.readString();
        videoName = in.readString();
        versionId= in.readString();

        // readValue returns Object, so the cast restores the Boolean, including a null.
        preference_switch = (Boolean) in.readValue(Boolean.class.getClassLoader());

        lightMode = in.readInt();

        // createIntArray builds a new array of the written length, so the length comes from
        // whatever the sender held.
        resolution = in.createIntArray();
    }

    public boolean isP2PEnable() {
        return isP2PEnalbe;
    }

    public void setP2PEnable(boolean P2PEnalbe) {
        isP2PEnalbe = P2PEnalbe;
    }

    public boolean isVideoRecording() {
        return isVideoRecording;
    }

    public void setVideoRecording(boolean videoRecording) {
        isVideoRecording = videoRecording;
    }

    public boolean isEnableSendDebug() {
        return enableSendDebug;
    }

    public void setEnableSendDebug(boolean enableSendDebug) {
        this.enableSendDebug = enableSendDebug;
    }

    public boolean isEnableSendMessage() {
        return enableSendMessage;
    }

    public void setEnableSendMessage(boolean enableSendMessage) {
        this.enableSendMessage = enableSendMessage;
    }

    public boolean isEnableAlarmRecord() {
        return enableAlarmRecord;
    }

    public void setEnableAlarmRecord(boolean enableAlarmRecord) {
        this.enableAlarmRecord = enableAlarmRecord;
    }

    public String getVersRionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public boolean isVideoReplaying() {
        return isVideoReplaying;
    }

    public void setVideoReplaying(boolean videoReplaying) {
        isVideoReplaying = videoReplaying;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public boolean isVideoLiving() {
        return isVideoLiving;
    }

    public void setVideoLiving(boolean videoLiving) {
        isVideoLiving = videoLiving;
    }

    public boolean isInOutSideMode() {
        return isInOutSideMode;
    }

    public void setInOutSideMode(boolean inOutSideMode) {
        isInOutSideMode = inOutSideMode;
    }

    /**
     * Returns the internal array itself, not a copy, so a caller's writes change this state, and
     * later setResolution or clearState calls show through the returned reference.
     */
    public int[] getResolution() {
        return resolution;
    }

    public int getLightMode() {
        return lightMode;
    }

    public void setLightMode(int lightMode) {
        this.lightMode = lightMode;
    }

    /**
     * Writes into the existing array in place, so resolution must hold at least two entries.
     */
    public void setResolution(int width, int height) {
        resolution[0] = width;
        resolution[1] = height;
    }

    public Boolean getPreference_switch() {
        return preference_switch;
    }

    public void setPreference_switch(Boolean preference_switch) {
        this.preference_switch = preference_switch;
    }

    /**
     * Arrays.toString prints the resolution contents, for example [1920, 1080], rather than the
     * array's identity.
     */
    @Override
    public String toString() {
        return "AirConditionState{" +
                "isRegisterPerson=" + isRegisterPerson +
                ", personName='" + personName + '\'' +
                ", isP2PEnalbe=" + isP2PEnalbe +
                ", isVideoLiving=" + isVideoLiving +
                ", isInOutSideMode=" + isInOutSideMode +
                ", isVideoReplaying=" + isVideoReplaying +
                ", isVideoRecording=" + isVideoRecording +
                ", enableSendDebug=" + enableSendDebug +
                ", enableSendMessage=" + enableSendMessage +
                ", enableAlarmRecord=" + enableAlarmRecord +
                ", preference_mode=" + preference_mode +
                ", preference_group='" + preference_group + '\'' +
                ", preference_person='" + preference_person + '\'' +
                ", videoName='" + videoName + '\'' +
                ", versionId='" + versionId+ '\'' +
                ", preference_switch=" + preference_switch +
                ", lightMode=" + lightMode +
                ", resolution=" + Arrays.toString(resolution) +
                '}';
    }

    /**
     * The Parcelable framework calls createFromParcel to rebuild an instance through the Parcel
     * constructor, and newArray for a typed array whose slots are all null.
     */
    public static final Creator<AirConditionState> CREATOR = new Creator<AirConditionState>() {
        @Override
        public AirConditionState createFromParcel(Parcel in) {
            return new AirConditionState(in);
        }

        @Override
        public AirConditionState[] newArray(int size) {
            return new AirConditionState[size];
        }
    };

    public boolean isRegisterPerson() {
        return isRegisterPerson;
    }

    public void setRegisterPerson(boolean registerPerson) {
        isRegisterPerson = registerPerson;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getPreference_mode() {
        return preference_mode;
    }

    public String getPreference_group() {
        return preference_group;
    }

    public String getPreference_person() {
        return preference_person;
    }

    public void setPreference_mode(int preference_mode) {
        this.preference_mode = preference_mode;
    }

    public void setPreference_group(String preference_group) {
        this.preference_group = preference_group;
    }

    public void setPreference_person(String preference_person) {
        this.preference_person = preference_person;
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the layout the Parcel constructor reads back. Each boolean is one
     * byte of 1 or 0; for example, the default isP2PEnalbe of true writes 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isRegisterPerson ? 1 : 0));
        dest.writeString(personName);
        dest.writeByte((byte) (isP2PEnalbe ? 1 : 0));
        dest.writeByte((byte) (isVideoLiving ? 1 : 0));
        dest.writeByte((byte) (isInOutSideMode ? 1 : 0));
        dest.writeByte((byte) (isVideoReplaying ? 1 : 0));
        dest.writeByte((byte) (isVideoRecording ? 1 : 0));
        dest.writeByte((byte) (enableSendDebug ? 1 : 0));
        dest.writeByte((byte) (enableSendMessage ? 1 : 0));
        dest.writeByte((byte) (enableAlarmRecord ? 1 : 0));
        dest.writeInt(preference_mode);
        dest.writeString(preference_group);
        dest.writeString(preference_person);
        dest.writeString(videoName);
        dest.writeString(versionId);

        // writeValue tags the value's type, so a null preference_switch comes back as null.
        dest.writeValue(preference_switch);

        dest.writeInt(lightMode);

        // Writes the length and then the elements, which createIntArray reads back as a pair.
        dest.writeIntArray(resolution);
    }

}
