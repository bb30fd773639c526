/* Stand-in for the Qihoo camera SDK's player enums: the states a player reports. */
package com.qihoo.iotsdk.api;

public class PlayEnums {
	public enum PlayStatus {
		Unknown, PlayerConnecting, Playing, MasterConnecting, CameraOffline, PlayerWaiting, MasterFailed, SoftSwitchOff, PlayerFailed
	}
}
