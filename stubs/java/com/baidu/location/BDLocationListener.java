/* Stand-in for Baidu location's listener: told of each fix (null when there is none). */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
