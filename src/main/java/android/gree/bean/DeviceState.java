package android.gree.bean;

/**
 * 每个设备在程序运行时的状态（对应DeviceInfo的state）
 *
 */
public class DeviceState {

	/** 本地状态值-局域网找到的 */
	public final static int LOCALFIND = 0;

	/** 远程状态值-局域网找到的 */
	public final static int REMOTEFIND = 1;
	
	/** 本地状态值-局域网没找到的 */
	public final static int LOCAL = 2;
	
	/** 远程状态值-局域网没找到的 */
	public final static int REMOTE = 3;
	
	/** 下线 */
	public final static int OFFLINE = -1;
}
