/*
 * Bound service that hands out a DownloadBinder: a client binds, receives the binder from onBind,
 * and calls startDownload with a device MAC, which logs it and asks the application's firmware
 * update manager for that device's version and codes.
 */
package com.ralbevik.headpage.service;

import android.app.Service;
import android.content.Intent;
import android.gree.helper.LogUtil;
import android.os.Binder;
import android.os.IBinder;

import com.ralbevik.MyApplication;

public class FirmUpdateService extends Service {
    /**
     * Created once with the service and returned from every onBind call, so all bound clients
     * share this instance.
     */
    private DownloadBinder binder = new DownloadBinder();
    private static String logTag = "firmwareUpdateService";

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * 升级时用到的Binder协议
     */
    public class DownloadBinder extends Binder{
        public void startDownload(String mac){
            LogUtil.e(logTag, "startDownload executed wifi:"+mac);
            MyApplication.getFirmwareUpdateManager().getDeviceVersionAndCodes(mac);
        }

        public int getProgress(){
            LogUtil.e(logTag, "getProgress executed");
            //TODO:获取下载进度
            return 0;
        }
    }
}
