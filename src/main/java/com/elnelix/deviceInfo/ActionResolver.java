package com.elnelix.deviceInfo;

/**
 * What MainScreen asks of the phone: device figures, the clock, the date and the CPU load.
 */
public interface ActionResolver {
	public PhoneInfo getPhoneInfo();

	public String[] getTime();

	public String getDate();

	public float readCPUUsage();
}
