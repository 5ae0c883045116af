package com.elnelix.deviceInfo;

import android.content.Intent;
import android.content.IntentFilter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ActionResolverAndroid implements ActionResolver {
	MainActivity service;
	// cpu line of /proc/stat at the previous readCPUUsage call
	long lastTotal = 0, lastIdle = 0;

	public ActionResolverAndroid(MainActivity service) {
		this.service = service;
	}

	/**
	 * Takes the current sticky battery intent, so updateInfo reads the battery as it is now, and
	 * returns the figures updateInfo rebuilds.
	 */
	@Override
	public PhoneInfo getPhoneInfo() {
		MainActivity.batteryStatus = service.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		MainActivity.updateInfo();
		return MainActivity.info;
	}

	/**
	 * Hours (0 to 23) and minutes, each as two digits.
	 */
	@Override
	public String[] getTime() {
		Calendar now = Calendar.getInstance();
		return new String[] { String.format(Locale.US, "%02d", now.get(Calendar.HOUR_OF_DAY)), String.format(Locale.US, "%02d", now.get(Calendar.MINUTE)) };
	}

	@Override
	public String getDate() {
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(Calendar.getInstance().getTime());
	}

	/**
	 * Busy share of the CPU time since the previous call, from the first line of /proc/stat:
	 * "cpu user nice system idle iowait irq softirq ...". Idle and iowait count as idle. Gives 0
	 * when the file can't be read or no time has passed.
	 */
	@Override
	public float readCPUUsage() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
			String[] fields = reader.readLine().trim().split("\\s+");
			reader.close();
			long total = 0;
			for (int i = 1; i < fields.length; i++) {
				total += Long.parseLong(fields[i]);
			}
			long idle = Long.parseLong(fields[4]) + Long.parseLong(fields[5]);
			long totalDiff = total - lastTotal;
			long idleDiff = idle - lastIdle;
			lastTotal = total;
			lastIdle = idle;
			if (totalDiff <= 0) {
				return 0;
			}
			return (totalDiff - idleDiff) / (float) totalDiff;
		} catch (IOException e) {
			return 0;
		}
	}
}
