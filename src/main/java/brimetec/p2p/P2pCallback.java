package brimetec.p2p;

import java.util.List;

import brimetec.p2p.entity.AirConditionState;
import brimetec.p2p.entity.FaceInfo;
import brimetec.p2p.entity.FileInfo;
import brimetec.p2p.entity.Person;

/**
 * What the camera answers to a P2pCommand, and what it reports by itself (alarms, deletions).
 * Every method does nothing here; a screen overrides the ones it needs. P2pCommand calls them on
 * the main thread.
 */
public abstract class P2pCallback {

    /** One value the camera reports about itself, such as "version". */
    public void onDeviceInfo(String key, String value) {
    }

    /** The camera's state, after queryState or a change. */
    public void onAirConditionState(AirConditionState state) {
    }

    /** The same state as onAirConditionState, for the faces screen. */
    public void onStateReceived(AirConditionState state) {
    }

    /** The persons of a group, after queryPersons. */
    public void onPersonList(List<Person> personList) {
    }

    /** The same list as onPersonList, for the faces screen. */
    public void onPersonsReceived(List<Person> list) {
    }

    /** One page of the camera's files, after requestFiles; an empty list ends the paging. */
    public void onFileList(List<FileInfo> fileList) {
    }

    /** The camera deleted, or failed to delete, one of its files. */
    public void onDeleteResult(boolean success, String fileName, String errMsg) {
    }

    /** The result of deletePerson: the person's name, 0 or an error code, the message. */
    public void onDeleteResult(String personName, int result, String errMsg) {
    }

    /** The result of a person's removal from a group. */
    public void onRemoveResult(String personName, int result, String errMsg) {
    }

    /** The result of a setting, such as setPreference. */
    public void onSetResult(String name, int result, String errMsg) {
    }

    /** The camera saw an intruder while armed. */
    public void onIntrusionAlarm() {
    }

    /** The intrusion alarm is over. */
    public void onIntrusionAlarmEnd() {
    }

    /** A command the camera answered with a name and a parameter. */
    public void onCommandResult(String command, String param) {
    }

    /** The result of handleDuplicate. */
    public void onCommandResult(String group, int errorCode, String errorMsg) {
    }

    /** A command failed: its name and the name it was about. */
    public void onCommandError(String command, String name) {
    }

    /** An error the camera reports: its code and its message. */
    public void onError(String code, String msg) {
    }

    /** A text message from the camera. */
    public void onMessage(String msg) {
    }

    /** The camera took a registration: 0, or an error code when one is already running. */
    public void onRegisterStart(String group, int errorCode, String errorMsg, String name) {
    }

    /**
     * The registration's result: 0 or an error code; name is the already registered person whose
     * face is the same, or empty.
     */
    public void onRegisterResult(String group, int errorCode, String errorMsg, String name) {
    }

    /** The result of modifyPerson. */
    public void onModifyResult(int errorCode, String errorMsg) {
    }

    /** The result of a person's move to another group. */
    public void onModifyGroupResult(String group, int errorCode, String errorMsg) {
    }

    /** The result of a cancelled registration. */
    public void onCancelRegisterResult(String group, int errorCode, String errorMsg) {
    }

    /** The result of an upload the camera took. */
    public void onUploadResult(int result, String info) {
    }

    /** The result of submitFileKey: the camera fetched the uploaded file (0) or not. */
    public void onUploadFileResult(int errorCode, String errorMsg) {
    }

    /** The result of queryPersonInfo. */
    public void onQueryPersonInfo(Person person, int errorCode) {
    }

    /** The result of queryFaceInfo. */
    public void onQueryFaceInfo(List<FaceInfo> faceInfoList, int errorCode) {
    }
}
