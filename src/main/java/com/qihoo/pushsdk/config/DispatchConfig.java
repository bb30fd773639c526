/*
 * Holds one cached list of push server addresses with its network type, SSID, retry count and
 * refresh time. From these it derives the retry delay, the expiry, and a key in the same format as
 * ConfigDispatcher's cache keys.
 */
package com.qihoo.pushsdk.config;

import android.os.SystemClock;

import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DispatchConfig {

    private final static String TAG = "DispatchConfig";

    private String netType;
    
    private String ssid;
    
    /**
     * Raised on each disconnect by ConfigDispatcher, and set back to 0 on connect or refresh.
     */
    private int retryCount = 0;
    //分发更新时间
    private long updateTimeStamp = 0;
    
    // 分发服务器的IP和端口列表
    public List<PushConfig> pushConfigList;
        
    public DispatchConfig() {
    	pushConfigList = new ArrayList<PushConfig>();
    }
    
    public synchronized void addPushConfig(PushConfig pushConfig){
    	pushConfigList.add(pushConfig);
    }
    
    public synchronized void removePushConfig(PushConfig pushConfig){
    	pushConfigList.remove(pushConfig);
    }
    
    /**
     * Stores the given reference itself, so later changes the caller makes to that list show here.
     */
    public synchronized void setPushConfigList(List<PushConfig> pushConfigList) {
    	this.pushConfigList = pushConfigList;
    }
    
    public synchronized boolean isConfigListEmptyOrNull(){
    	return pushConfigList == null || pushConfigList.isEmpty();
    }
    
    /**
     * Returns null for an empty list or for an index at or past its size.
     */
    public synchronized PushConfig getPushConfig(int index){
    	if(!isConfigListEmptyOrNull()){
    		if(index < pushConfigList.size()){
    			return pushConfigList.get(index);
    		}
    	}
    	return null;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    /**
     * Picks the delay by retry count: 0 or 1 uses the first delay, exactly 2 the second, and 3 or
     * more the "more" delay from StackConfig.
     */
    public synchronized long getNextRetryPending() {
        LogUtils.d(TAG,"getNextRetryPending");
        long nextRetryPending = (long) 0;
        if (retryCount == 2) {
            nextRetryPending =  StackConfig.getInstance().getSecondRetryPendingTime();
        } else if (retryCount > 2) {
            nextRetryPending =  StackConfig.getInstance().getMoreRetryPendingTime();
        } else {
            nextRetryPending =  StackConfig.getInstance().getFirsttRetryPendingTime();
        }
        return nextRetryPending;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

	public long getUpdateTimeStamp() {
		return updateTimeStamp;
	}

	public void setUpdateTimeStamp(long updateTimestamp) {
		this.updateTimeStamp = updateTimestamp;
	}

	/**
	 * When the elapsed time passes the timeout, the list is also cleared; e.g. with a 60000 ms
	 * timeout, an entry refreshed at 5000 ms expires once elapsedRealtime passes 65000. A
	 * never-refreshed entry keeps timestamp 0, so its age counts from boot.
	 */
	public synchronized boolean isExpries() {
		boolean isExpries = false;
		
		if(SystemClock.elapsedRealtime() - updateTimeStamp > StackConfig.getInstance().getDispatcherConfigTimeOut()){
			LogUtils.d(TAG,"isExpries is true,and clear the pushconfig list");
			pushConfigList.clear();
			isExpries = true;
		}
		return isExpries;
	}
	
	/**
	 * Follows the same format as ConfigDispatcher.getDispatcherKey; netType must be set before
	 * this is called.
	 */
	public String getKey(){
	    String key = getNetType();
	    if(key.equals(ConfigDispatcher.NET_TYPE_WIFI) && !TextUtils.isEmpty(ssid)){
	        key += ":" + ssid;
	    }
        return key;
	}
	
	public void setSSID(String ssid){
		this.ssid = ssid;
	}

    
}
