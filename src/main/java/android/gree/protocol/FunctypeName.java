/*
 * Collects function-type identifiers as String constants, grouped loosely by area: device
 * operations, account and login, host services, scenes, plugin debugging, intents, homes and
 * device configuration. Each value is a compile-time constant that the Java compiler copies into
 * every class reading it, so changing a value means rebuilding every module that uses the field.
 * The values follow no single naming pattern. Some repeat the field name exactly, while others
 * drop the area prefix or change word order, case or separators, so a value cannot be inferred
 * from its field name.
 */
package android.gree.protocol;

public class FunctypeName {


    /**
     * Most Device_ values drop the Device_ prefix and start in lowercase. Fields such as
     * Device_GetDeviceTypeId, Device_QueryBarCode and Device_ReScan keep the prefix in their
     * value, and the SendDataToDevice family starts in uppercase.
     */
    public static final String Device_refreshDeviceList = "refreshDeviceList";
    /**
     * Holds the same text as Device_GetDeviceByMac further down, so the two fields are equal
     * strings and yield identical values.
     */
    public static final String Device_getDeviceByMac = "getDeviceByMac";
    public static final String Device_getAllDeviceList = "getAllDeviceList";
    public static final String Device_getHomeDeviceList = "getHomeDeviceList";
    public static final String Device_getHomeDeviceListById = "getHomeDeviceListById";
    public static final String Device_startAutoConfig = "startAutoConfig";
    public static final String Device_stopAutoConfig = "stopAutoConfig";
    public static final String Device_detectDevice = "detectDevice";
    /**
     * The value is the single word "rebind", not the field name.
     */
    public static final String Device_RebindDevice = "rebind";
    public static final String Device_RefreshSceneList = "refreshSceneList";
    public static final String Device_SendDataToDevice = "SendDataToDevice";
    public static final String Device_SendDataToDeviceSync = "SendDataToDeviceSync";
    public static final String Device_SendDataToDeviceSyncCallback = "SendDataToDeviceSyncCallback";
    public static final String Device_QueryDeviceDetailedStates = "queryDeviceDetailedStates";
    public static final String Device_GetSubDevices = "getSubDevices";
    public static final String Device_GetDeviceByLikeMac = "getDeviceByLikeMac";
    public static final String Device_GetDeviceTypeId = "Device_GetDeviceTypeId";
    public static final String Device_GetDevicePrefixStr = "Device_GetDevicePrefixStr";
    public static final String Device_getHomeDeviceId = "Device_getHomeDeviceId";
    public static final String Device_DelHomeDevice="delHomeDevice";
    public static final String Device_DeleteDevice="deleteDevice";
    public static final String Device_CutAddPage="cutAddPage";
    public static final String Device_AddDeviceUpdateListener = "addDeviceUpdateListener";
    public static final String Device_RemoveDeviceUpdateListener = "removeDeviceUpdateListener";
    public static final String Device_RemoveHomeDevices = "removeHomeDevices";
    public static final String Device_setDeviceOffline = "setDeviceOffline";
    public static final String Device_QueryBarCode = "Device_QueryBarCode";
    public static final String Device_PluginIsExist = "Device_PluginIsExist";
    public static final String Device_QueryDeviceIsHasPlugin = "queryDeviceIsHasPlugin";
    public static final String Device_SynHomeDevices = "Device_SynHomeDevices";
    public static final String Device_GetHomeDeviceByMac = "getHomeDeviceByMac";
    public static final String Device_SetPushTags = "setPushTags";
    public static final String Device_ClearPushTags = "clearPushTags";
    public static final String Device_AddHomeDevice = "addHomeDevice";
    public static final String Device_BindHomeDevice = "bindHomeDevice";
    public static final String Device_QueryStatusSingle = "Device_QueryStatusSingle";
    public static final String Device_ReBindSingle = "Device_ReBindSingle";
    public static final String Device_ReBindSingleByLikeMac = "Device_ReBindSingleByLikeMac";
    public static final String Device_SetUserInfoForRemote = "setUserInfoForRemote";
    public static final String Device_DecryptData = "DecryptData";
    public static final String Device_EncryptData = "EncryptData";
    public static final String Device_ReScan = "Device_ReScan";
    public static final String Device_RemoveShortScanCallBack = "Device_RemoveShortScanCallBack";
    public static final String Device_By_HomeId = "deviceByHomeId";
    public static final String Device_By_Server = "deviceByServer";
    public static final String Device_GetCmdIndex = "GetCmdIndex";
    public static final String Device_SendDataToSyncByAddr = "SendDataToSyncByAddr";

    /**
     * Distinct from Device_By_Server ("deviceByServer") even though both end in ByServer; the two
     * strings differ.
     */
    public static final String HomeDeviceList_By_Server="homeDeviceListByServer";

    /**
     * From here to goToRegisterView, neither the field names nor the values carry an area prefix.
     */
    public static final String isLogin = "isLogin";
    public static final String getUserId = "getUserId";
    public static final String setLoginListener = "setLoginListener";
    public static final String removeLoginListener = "removeLoginListener";
    public static final String getToken = "getToken";
    public static final String getUserAccountInfo = "getUserAccountInfo";
    /**
     * The field name ends in Display, but its value is just "getNickName".
     */
    public static final String getNickNameDisplay = "getNickName";
    public static final String getUserLoginType = "getUserLoginType";//获取登陆类型
    public static final String setModifyNicknameListener = "setModifyNicknameListener";
    public static final String removeModifyNicknameListener = "removeModifyNicknameListener";
    public static final String goToLoginView="goToLoginView";
    public static final String goToRegisterView="goToRegisterView";

    public static final String goToIrremoteView="goToIrremoteView";


    /**
     * Host_ values keep the Host_ prefix, including the intent entries further down.
     * Host_StopLocation is the exception: its value is "stopLocation".
     */
    public static final String Host_GetServerNameByAddr ="Host_GetServerNameByAddr";
    public static final String Host_CheckApkVersion = "Host_CheckApkVersion";
    public static final String Host_Location = "Host_Location";
    public static final String Host_StopLocation = "stopLocation";
    public static final String Host_GetRestHost = "Host_GetRestHost";
    public static final String Host_GetServerInfo = "Host_GetServerInfo";
    public static final String Host_GetServerbyEnName = "Host_GetServerbyEnName";


    /**
     * Scene_ values drop the prefix and are camel-case phrases such as "startOrCancelScene".
     */
    public static final String Scene_getCurrentHomeDefaultSceneList = "getCurrentHomeDefaultSceneList";
    public static final String Scene_getCurrentHomeSceneList = "getCurrentHomeSceneList";
    public static final String Scene_goToAddSceneActivity = "goToAddSceneActivity";
    public static final String Scene_getCurrentSceneCmdList = "getCurrentSceneCmdList";
    public static final String Scene_goToEditSceneActivity = "goToEditSceneActivity";
    public static final String Scene_startOrCancelScene = "startOrCancelScene";


    public static final String setPluginDebugListener = "setPluginDebugListener";
    public static final String removePluginDebugListener = "removePluginDebugListener";

    public static final String TokenInvalid = "TokenInvalid";

    public static final String Host_Intent = "Host_Intent";
    public static final String Host_IntentForResult = "Host_IntentForResult";

    public static final String Host_GetIntent = "Host_GetIntent";

    /**
     * Differs from Device_getDeviceByMac only in the case of one letter in the field name; both
     * hold "getDeviceByMac".
     */
    public static final String Device_GetDeviceByMac = "getDeviceByMac";

    public static final String Plugin_GetPathByMid = "Plugin_GetPathByMid";

    public static final String IntentSetting="IntentSetting";

    /**
     * HOME_ values use lowercase snake_case, unlike the camel-case values above.
     */
    public static final String HOME_SET_CURRENT = "home_set_current";
    public static final String HOME_GET_CURRENT_HOME = "home_get_current_home";
    public static final String HOME_GET_HOME_LIST = "home_get_home_list";
    public static final String HOME_REFRESH_HOME_LIST = "home_refresh_home_list";
    /**
     * The value puts "refresh" before "add" ("home_refresh_add_listener"), the reverse of the
     * field name; HOME_REMOVE_REFRESH_LISTENER does the same.
     */
    public static final String HOME_ADD_REFRESH_LISTENER = "home_refresh_add_listener";
    public static final String HOME_REMOVE_REFRESH_LISTENER = "home_refresh_remove_listener";
    public static final String HOME_IS_MINE = "home_is_mine";
    public static final String HOME_SAVE_ID = "home_save_id";
    public static final String HOME_LIST_CLEAR = "home_list_clear";

    /**
     * The Config_ values drop the underscore, giving "ConfigToHome" and "ConfigOK".
     */
    public static final String Config_ToHome = "ConfigToHome";//到主页
    public static final String Config_ConfigOK = "ConfigOK";//配置已经完成


}
