package com.zenrarex.corpwebcontrol;

// Row of the web statistics device list: the device's name and id.
public class DeviceList {

	private String deviceName;
	private String deviceId;

	public DeviceList(String deviceName, String deviceId) {
		this.deviceName = deviceName;
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceid() {
		return deviceId;
	}
}
