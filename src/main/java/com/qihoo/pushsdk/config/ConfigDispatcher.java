/*
 * Fetches a list of push server addresses from an HTTP list service, parses each line of the reply
 * into a PushConfig and caches the list per network, keyed by network type plus the Wi-Fi SSID
 * when there is one. loadPushConfigure checks connectivity, builds the request URL and queues the
 * request on a Volley queue. Once the reply is parsed, it picks one cached entry via
 * AndroidUtils.randInt and reports it to the caller's listener with a reason code. onConnnected
 * and onDisconnted reset or raise the retry count of the matching cached entry. When that count
 * passes the configured maximum, or the entry outlives its timeout, its list is emptied so the
 * next lookup finds nothing.
 */
package com.qihoo.pushsdk.config;

import android.content.Context;
import android.gree.helper.SpUtil;
import android.os.SystemClock;

import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NetUtils;
import com.qihoo.pushsdk.utils.TextUtils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分发服务器配置信息控制器,提供配置信息的获取,过期,更新等功能
 */
public class ConfigDispatcher {
	
    private static final String TAG = "ConfigDispatcher";
	
	/**
	 * Reason codes passed to onConfigLoad: 0 when a server was found, 1 when no network is
	 * connected, 2 when the HTTP request failed, and 3 when the request succeeded but no usable
	 * entry was cached under the key.
	 */
	public static final int REASON_SUCCESS = 0;
	public static final int REASON_NETWORK_CONNECTE_ERROR = 1;
	public static final int REASON_GET_DISPATCHER_ERROR = 2;
	public static final int REASON_GET_UNKONW_ERROR = 3;
	
	/**
	 * Callback for loadPushConfigure; it gets the cached DispatchConfig and the chosen PushConfig
	 * only on success, otherwise both are null, and isForceDisconnect is passed back unchanged
	 * from the call.
	 */
	public interface PushConfigLoadListener{
		/**
		 * 加载Config完成
		 * @param pushConfig			分发服务器配置信息
		 */
	    public void onConfigLoad(DispatchConfig dispatchConfig,PushConfig pushConfig,boolean isSuccess,int reason,boolean isForceDisconnect);
	}
	
    /**
     * Network categories returned by getCurrentNetType; they also begin the cache keys, so a wifi
     * key may carry a ':' and the SSID after it.
     */
    public final static String NET_TYPE_WAP = "wap";
    public final static String NET_TYPE_WIFI = "wifi";
    public final static String NET_TYPE_OTHER = "other";

	//分发服务器动态配置IP和端口地址
    private Map<String,DispatchConfig> mDispatchConfigMap = new HashMap<String,DispatchConfig>();
	
    //Volley framework
    private RequestQueue mQueue;              //volley http 框架引用
    /**
     * Holds the most recently queued request; each new fetch overwrites it.
     */
    private StringRequest stringRequest;
    
    /**
     * Static and set only by the constructor, so the context from the first getInstance call is
     * used for every later network check and for the settings lookup in getDispatchURL.
     */
    private static Context mContext;
    private static volatile ConfigDispatcher instance = null;
    
    private StackConfig mStackConfig;
    
    /**
     * Fallback base URL, read by getDispatchURL only when the SETTING_DISPATCH_URL setting has no
     * value; setTestServer and setServerUrl replace it for all later requests.
     */
    private static String DISPATCHE_URL = ConfigDispatcher.DISPATCHE_URL_ONLINE;
    
    /**
     * Switches the fallback base URL between the test and online addresses; a stored setting still
     * takes precedence over either.
     */
    public static void setTestServer(boolean isTestServer){
    	if(isTestServer){
    		setServerUrl(DISPATCHE_URL_TEST);
    	}else{
    		setServerUrl(DISPATCHE_URL_ONLINE);
    	}
    }
    
    public static void setServerUrl(String url){
        DISPATCHE_URL = url;
    }
    
    private final static String DISPATCHE_URL_TEST = "http://203.0.113.104/list/get";
    
    private final static String DISPATCHE_URL_ONLINE = "http://push.example/list/get";

    /** The setting (android.gree SpUtil) that holds the list service's URL; without it DISPATCHE_URL is used. */
    public final static String SETTING_DISPATCH_URL = "push_dispatch_url";
	
	/**
	 * Runs once through getInstance; mQueue is always null at this point, so a Volley queue is
	 * created and started with the given context.
	 */
	private ConfigDispatcher(Context context) {
		mContext = context;
        if (mQueue == null) {
            //初始化http framework
        	mQueue = Volley.newRequestQueue(mContext);
        	mQueue.start();
        }
        mStackConfig = StackConfig.getInstance();
	}
	
	/**
	 * Double-checked locking on the volatile field, so only one dispatcher is built even under
	 * concurrent first calls; the context argument of any later call is ignored.
	 */
	public static ConfigDispatcher getInstance(Context context){
		if(instance == null){
			synchronized (ConfigDispatcher.class) {
				if(instance == null){
					instance = new ConfigDispatcher(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 停止volley queue thread
	 */
	public void stopRequestQueue() {
        LogUtils.d(TAG,"stopRequestQueue");
		// Locks on this, the same monitor the synchronized methods use; after stopping, mQueue is
		// null and getPushConfigListByHttp creates and starts a new queue on the next fetch.
		synchronized (this) {
            if (mQueue != null) {
                mQueue.stop();
                mQueue = null;
            }
        }
	}
	
    private interface PushConfigListHttpListener {
        void onConfigListHttpLoadFinished(boolean isSuccess);
    }

	/**
	 * Wall-clock milliseconds of the latest loadPushConfigure call, set even when that call
	 * returns early for a null listener.
	 */
	public long lastLoadTime ;

	/**
	 * 查找分发服务器配置列表
	 */
	private void getPushConfigListByHttp(String platform, String user, String retry, final PushConfigListHttpListener configListHttpListener) {
        // Delegates with version "1" and reuses the platform as the source parameter.
        getPushConfigListByHttp(platform, "1", platform, user, retry, configListHttpListener);
    }
    
    /**
     * Maps the connection to one of the three NET_TYPE values: wifi wins; otherwise a type name
     * ending in "wap" in any case, such as "CMWAP", gives wap, and anything else, including an
     * empty name, gives other.
     */
    private static String getCurrentNetType(Context context) {
        LogUtils.d(TAG,String.format("getCurrentNetType"));
        boolean isWiFi = NetUtils.isWiFi(context);
        String networkType = NetUtils.getNetworkType(context);
        String type = null;
        if (isWiFi) {
            LogUtils.d(TAG,String.format("getCurrentNetType now state is wifi"));
            type = NET_TYPE_WIFI;
        } else {
            LogUtils.d(TAG,String.format("getCurrentNetType networkType:%s",networkType));
            if (TextUtils.isEmpty(networkType)) {
                type = NET_TYPE_OTHER;
            } else {
                if (networkType.toLowerCase().endsWith(NET_TYPE_WAP)) {
                    type = NET_TYPE_WAP;
                } else {
                    type = NET_TYPE_OTHER;
                }
            }
        }
        return type;
    }
    
    /**
     * Builds the cache key from the net type, appending ":" and the SSID on wifi when an SSID is
     * available, e.g. "wifi:Office"; without an SSID the key is plain "wifi".
     */
    private static String getDispatcherKey(Context context) {
        String key = getCurrentNetType(context);
        if (key.equals(NET_TYPE_WIFI)) {
            String ssid = NetUtils.getSSID(context);
            if (!TextUtils.isEmpty(ssid)) {
                key += ":" + ssid;
            }
        }
        LogUtils.d(TAG,"getDispatcherKey : " + key);
        return key;
    }

    /**
     * 查找分发服务器配置列表
     */
    private void getPushConfigListByHttp(String platform, String version, String source, String user, String retry, final PushConfigListHttpListener configListHttpListener) {
        String url = getDispatchURL(platform, version, source, user,retry);
        LogUtils.d(TAG,"getPushConfigListByHttp url:" + url + " version:" + version);
        if (!TextUtils.isEmpty(url)) {
            // On success the body is parsed into the cache before the listener is told, so the
            // listener can read the new entries; on error the cache is left untouched.
            stringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG,"getPushConfigListByHttp response:" + response);
                    parserResponse(response);
                    configListHttpListener.onConfigListHttpLoadFinished(true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.d(TAG,"getPushConfigListByHttp error:" + error.toString());
                    configListHttpListener.onConfigListHttpLoadFinished(false);
                }
            });
            stringRequest.setTag(url);
            // Volley's response cache is turned off, so each fetch asks the service again instead
            // of reusing an earlier list.
            stringRequest.setShouldCache(false);
            // Recreates the queue if stopRequestQueue has cleared it.
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(mContext);
                mQueue.start();
            }
            mQueue.add(stringRequest);
        }
    }
    
    
        /**
         * Each nonblank line of the body becomes one PushConfig tagged with the current net type,
         * and with the SSID on wifi. The parsed list replaces the cached one only when it is
         * nonempty, so a body with no usable lines leaves the cache as it was. On replacement the
         * timestamp is refreshed and the retry count is reset.
         */
        private synchronized void parserResponse(String response) {
            LogUtils.d(TAG,String.format("parserResponse:%s",response));
            if(!TextUtils.isEmpty(response)){
    			String netType = getCurrentNetType(mContext);
    			// Reuses the entry already cached under the current key when there is one, so only
    			// its list, timestamp and retry count change below.
    			DispatchConfig dispatchConfig = mDispatchConfigMap.get(getDispatcherKey(mContext));
    			if(dispatchConfig == null){
    				dispatchConfig = new DispatchConfig();
    			}
    			// The list always starts empty; new entries are never merged with the cached ones.
    			List<PushConfig> pushConfigList = new ArrayList<PushConfig>();
    			if(dispatchConfig.isConfigListEmptyOrNull()){
    				pushConfigList = new ArrayList<PushConfig>();
    			}
    			// Trimming drops leading and trailing newlines; blank lines in between are skipped
    			// by the check below.
    			String[] configItems = response.trim().split("\n");
    			
                for (int i = 0; i < configItems.length; i++) {
                    String configItem = configItems[i];
                    LogUtils.d(TAG,String.format("parserResponse configItems[%d]:[%s]}", i, configItem));
                    
                    if(TextUtils.isEmpty(configItem)){
                        LogUtils.d(TAG,"parserResponse response is empty" + "and response:" + response);
                        continue;
                    }
    				
                    PushConfig pushConfig = new PushConfig();;
                        pushConfig.setNetworkType(netType);
                        if (netType.equals(NET_TYPE_WIFI)) {
                            pushConfig.setSSID(NetUtils.getSSID(mContext));
                        }
                        // 每行格式为 ip 或 ip:port,无端口时使用80
                        String[] params = configItem.split(":");
                        if (params.length > 0 && params.length < 2) {
                            String ip = params[0].toString().trim();
                            LogUtils.d(TAG,String.format("parserResponse ip : [%s]",ip));
                            if (NetUtils.validate(ip)) {
                                pushConfig.setServerIp(ip);
                                pushConfig.setServerPort(80);
                            } else {
                                LogUtils.d(TAG,String.format("ip address is invalidate:%s", ip));
                                continue;
                            }
                        } else if (params.length >= 2){
                            try {
                                String ip = params[0].toString().trim();
                                LogUtils.d(TAG,String.format("parserResponse ip : [%s]",ip));
                                if (NetUtils.validate(ip)) {
                                    pushConfig.setServerIp(ip);
                                    pushConfig.setServerPort(Integer.parseInt(params[1].trim()));
                                } else {
                                    LogUtils.d(TAG,String.format("ip address is invalidate:%s", ip));
                                    continue;
                                }
                            } catch (Exception e) {
                                LogUtils.d(TAG,String.format("port is invalidate:%s", params[1]));
                                continue;
                            }
                        } else {
                            LogUtils.d(TAG,"parser response error ============ >");
                        }
                        
                        LogUtils.d(TAG,String.format("[add config ip:%s,port:%d]", pushConfig.getServerIp(), pushConfig.getServerPort()));
                        pushConfigList.add(pushConfig);
                    }
    				
                    // elapsedRealtime is counted from boot and does not follow wall-clock changes,
                    // so isExpries measures the entry's true age.
                    if(pushConfigList != null && !pushConfigList.isEmpty()){
        				dispatchConfig.setUpdateTimeStamp(SystemClock.elapsedRealtime());
        				dispatchConfig.setRetryCount(0);
        				// The key is recomputed here, so if the network changed while the request
        				// was in flight, the list is filed under the new key rather than the one
        				// loadPushConfigure captured.
        				String disKey = getDispatcherKey(mContext);
        	            LogUtils.d(TAG,"parserResponse put dispatcherKey:" + disKey);
        				mDispatchConfigMap.put(disKey, dispatchConfig);
        				dispatchConfig.setPushConfigList(pushConfigList);
                    } else {
                        LogUtils.d(TAG,"parserResponse pushConfigList is isEmpty");
                    }
            }
        }
        

    /**
     * 拼接分发服务器请求URL
     */
    private static String getDispatchURL(String platform,String version,String source,String user,String retry) {
        // Parameters go in a fixed order: product, then source, user, version and retry only when
        // nonempty, then a fixed from tag; e.g. platform "p", version "1", source "p", user "u"
        // and retry "" give base?product=p&source=p&user=u&version=1&from=… with the tag.
        StringBuilder builder = new StringBuilder();
        builder.append(SpUtil.get(mContext, SETTING_DISPATCH_URL, DISPATCHE_URL));
        LogUtils.d(TAG,"DISPATCHE_URL" + builder);
        
        builder.append("?product=");
        builder.append(platform);
        
        if(!TextUtils.isEmpty(source)){
	        builder.append("&source=");
	        builder.append(source);
        }
        if(!TextUtils.isEmpty(user)){
	        builder.append("&user=");
	        builder.append(user);
        }
        if(!TextUtils.isEmpty(version)){
	        builder.append("&version=");
	        builder.append(version);
        }
        
        if(!TextUtils.isEmpty(retry)){
	        builder.append("&retry=");
	        builder.append(retry);
        }
        
        builder.append("&from=");
        builder.append("360PushSDK");
        
        String dispatchURL = builder.toString();
        LogUtils.d(TAG,String.format("DispatchURL:%s", dispatchURL));
        return dispatchURL;
    }

    /**
     * 从内存中随机挑选PushConfig对象
     */
    private synchronized PushConfig getPushConfigFromMemory(String dispatcherKey) {
        // Returns null when nothing is cached under the key, when the retry count is over the
        // maximum, when the entry has expired, or when the list is empty; otherwise it returns the
        // element at an index drawn by AndroidUtils.randInt between 0 and size-1.
        LogUtils.d(TAG, String.format("getPushConfigFromMemory dispatcherKey:%s", dispatcherKey));
        DispatchConfig dispatchConfig = mDispatchConfigMap.get(dispatcherKey);
        PushConfig result = null;
        if (dispatchConfig == null && result == null) {
            LogUtils.d(TAG, "getPushConfigFromMemory can't found pushconfig,dispatcherKey:" + dispatcherKey);
            return null;
        }
        
        // With a maximum of 3, the fourth disconnect raises the count to 4 and the list is cleared
        // here; it stays empty until parserResponse fills it again.
        if(dispatchConfig.getRetryCount() > mStackConfig.getDispatcherIPMaxRetry()){
        	dispatchConfig.pushConfigList.clear();
        }

        // isExpries also clears the list when the timeout has passed, so this check has a side
        // effect.
        if (dispatchConfig != null && !dispatchConfig.isExpries() && !dispatchConfig.isConfigListEmptyOrNull()) {
            int index = AndroidUtils.randInt(0, dispatchConfig.pushConfigList.size()-1);
            result = dispatchConfig.pushConfigList.get(index);
            LogUtils.d(TAG, String.format("getPushConfigFromMemory find %s,dispatcherKey:%s",result.toString(),dispatcherKey));
        }
        return result;
    }
    
    /**
     * 加载Push配置，通过HTTP Dispatcher服务获取
     */
    public synchronized void loadPushConfigure(final PushConfigLoadListener loadListener , final boolean isForceDisconnect) {
    	// Always starts a fresh HTTP fetch when connected, even if a usable entry is already
    	// cached; the listener is answered right away when offline, or later from the Volley
    	// callback.
    	lastLoadTime = System.currentTimeMillis();
        LogUtils.d(TAG,"loadPushConfigure");
		if(loadListener == null){
	        LogUtils.e(TAG,"loadPushConfigure == null");
			return;
		}
        if (NetUtils.networkIsConnected(mContext)) {
        	// The key is captured now and used to read the cache when the response arrives.
        	final String dispatcherKey = getDispatcherKey(mContext);
            DispatchConfig dispatchConfig = mDispatchConfigMap.get(dispatcherKey);
            //http获取列表
                getPushConfigListByHttp(mStackConfig.getProductName(), mStackConfig.getDispatcherUser(), "",new PushConfigListHttpListener() {
                    @Override
                    public void onConfigListHttpLoadFinished(boolean isSuccess) {
                        if (isSuccess) {
                            // Reads the cache parserResponse has just filled; a null here arises,
                            // for example, when no line parsed into a usable entry or the network
                            // changed so the list went under another key.
                            PushConfig pushConfig = getPushConfigFromMemory(dispatcherKey);
                            if(pushConfig != null){
                                LogUtils.d(TAG,"onConfigListHttpLoadFinished success");
                                DispatchConfig dispatchConfig = mDispatchConfigMap.get(dispatcherKey);
                                loadListener.onConfigLoad(dispatchConfig, pushConfig, true, REASON_SUCCESS,isForceDisconnect);
                            }else{
                                LogUtils.e(TAG,"onConfigListHttpLoadFinished isSuccess ,but pushConfig == null");
                                loadListener.onConfigLoad(null, null, false, REASON_GET_UNKONW_ERROR,isForceDisconnect);
                            }
                        }else {
                            LogUtils.d(TAG,"onConfigListHttpLoadFinished failed");
                            loadListener.onConfigLoad(null, null, false, REASON_GET_DISPATCHER_ERROR,isForceDisconnect);
                        }
                    }
                });
        } else {
            LogUtils.d(TAG,"loadPushConfigure network is disconnected");
            loadListener.onConfigLoad(null, null, false, REASON_NETWORK_CONNECTE_ERROR,isForceDisconnect);
        }
    }

    /**
     * Resets the retry count of the entry found under the PushConfig's dispatcher key, so
     * successful connections keep getPushConfigFromMemory from clearing that list; an unknown key
     * is ignored.
     */
    public synchronized void onConnnected(PushConfig pushConfig){
        LogUtils.d(TAG,"connected");
    	if(pushConfig == null){
            LogUtils.e(TAG,"onConnnected pushConfig is null");
    		return;
    	}
    	DispatchConfig dispatchConfig = mDispatchConfigMap.get(pushConfig.getDispatcherKey());
    	if(dispatchConfig != null && pushConfig != null ){
    		dispatchConfig.setRetryCount(0);
            LogUtils.d(TAG,"current the retryCount : " + dispatchConfig.getRetryCount());
    	}
    }
    
    /**
     * Adds one to the retry count of the entry under the PushConfig's dispatcher key; once the
     * count exceeds StackConfig's maximum, the next getPushConfigFromMemory call clears that
     * entry's list, and getNextRetryPending uses the same count to choose a delay.
     */
    public synchronized void onDisconnted(PushConfig pushConfig){
        LogUtils.d(TAG,"disconnected");
    	if(pushConfig == null){
            LogUtils.e(TAG,"onConnnected pushConfig is null");
    		return;
    	}
    	DispatchConfig dispatchConfig = mDispatchConfigMap.get(pushConfig.getDispatcherKey());
		if(dispatchConfig != null && pushConfig != null ){
			dispatchConfig.setRetryCount(dispatchConfig.getRetryCount() + 1);
	        LogUtils.d(TAG,String.format("retry count increased count:%d",dispatchConfig.getRetryCount()));
		}else if(dispatchConfig == null){
			LogUtils.d(TAG,"onDisconnted dispatchConfig == null");
		}else if(pushConfig == null){
			LogUtils.d(TAG,"pushConfig == null");
		}
		if(pushConfig != null){
			LogUtils.d(TAG,"PushConfig:" + pushConfig.toString());
			LogUtils.d(TAG,"pushConfig.getDispatcherKey():" + pushConfig.getDispatcherKey());
		}
    }
}
