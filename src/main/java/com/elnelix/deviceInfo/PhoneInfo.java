/*
 * Plain holder for one device snapshot. MainActivity fills it through the full constructor, while
 * the no-argument constructor keeps the defaults below.
 */
package com.elnelix.deviceInfo;

public class PhoneInfo {
	public String osVersion = "";
	public float minFreq = 0;
	public float maxFreq = 0;
	public String processor = "";
	public float storageUsage = 0;
	public float storageFree = 0;
	public float storageTotal = 0;
	public int ramUsage = 0;
	public int ramFree = 0;
	public int ramTotal = 0;
	public float sdCardUsage = 0;
	public float sdCardFree = 0;
	public float sdCardTotal = 0;
	public float batteryLevel = 100;
	public String batteryTemperature = "";
	public String batteryVolt = "";

	public PhoneInfo() {
	}

	/**
	 * Several parameters share a type, so callers must keep the order: storage and SD figures go
	 * used, free, total, and RAM figures go used, free, total.
	 */
	public PhoneInfo(String osVersion, float minFreq, float maxFreq, String processor, float storageUsage, float storageFree, float storageTotal, int ramUsage, int ramFree, int ramTotal, float sdCardUsage, float sdCardFree, float sdCardTotal, float batteryLevel, String batteryTemperature, String batteryVolt) {
		this.osVersion = osVersion;
		this.minFreq = minFreq;
		this.maxFreq = maxFreq;
		this.processor = processor;
		this.storageUsage = storageUsage;
		this.storageFree = storageFree;
		this.storageTotal = storageTotal;
		this.ramUsage = ramUsage;
		this.ramFree = ramFree;
		this.ramTotal = ramTotal;
		this.sdCardUsage = sdCardUsage;
		this.sdCardFree = sdCardFree;
		this.sdCardTotal = sdCardTotal;
		this.batteryLevel = batteryLevel;
		this.batteryTemperature = batteryTemperature;
		this.batteryVolt = batteryVolt;
	}
}
