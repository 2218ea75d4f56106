/*
 * Holds one long device id, which stays zero until setDeviceID assigns it.
 */
package com.quavonia.shamra.data;

public class DeviceResult {

	private long DeviceId;

	public long getDeviceID() {
		return DeviceId;
	}

	public void setDeviceID(long id) {
		this.DeviceId = id;
	}

}
