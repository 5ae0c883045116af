/*
 * Runs as a libGDX live wallpaper whose listener receives an ActionResolverAndroid, while a device
 * snapshot is kept in the static info field. createListener gathers several figures and logs them:
 * the OS release and CPU architecture, CPU0 minimum and maximum frequency from sysfs, and battery
 * extras from the sticky battery intent. It also takes data and external storage from StatFs,
 * total RAM from /proc/meminfo and free RAM from ActivityManager, then builds a PhoneInfo from
 * them. It caches the battery intent and ActivityManager in static fields, and the static
 * updateInfo reuses them to rebuild info, so createListener must run before any updateInfo call.
 */
package com.elnelix.deviceInfo;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AndroidLiveWallpaperService {
	/**
	 * Created in createListener and passed to the DeviceInfo listener that method returns.
	 */
	ActionResolverAndroid acRes;
	/**
	 * Static so the static updateInfo can query memory; null until createListener assigns it.
	 */
	static ActivityManager activityManager;
	/**
	 * Sticky battery intent stored in createListener; updateInfo reads its level, scale,
	 * temperature and voltage extras.
	 */
	static Intent batteryStatus;
	/**
	 * Each rebuild replaces this with a new PhoneInfo rather than updating the existing object's
	 * fields.
	 */
	public static PhoneInfo info;

	/**
	 * Rebuilds info the same way createListener does, without the logging. Battery values come
	 * from batteryStatus, which ActionResolverAndroid takes anew before each call.
	 */
	public static void updateInfo() {
		String arch = System.getProperty("os.arch");
		// Locale.US keeps the upper-casing the same whatever the device language is.
		arch = arch.toUpperCase(Locale.US);
		File file =  new File("/sys/devices/system/cpu/cpu0/cpufreq/", "cpuinfo_max_freq");
		StringBuilder maxFreq = new StringBuilder();
		File file2 =  new File("/sys/devices/system/cpu/cpu0/cpufreq/", "cpuinfo_min_freq");
		StringBuilder minFreq = new StringBuilder();
		// Both sysfs reads share one try. If the max file fails, the min file is never read, and
		// an empty builder reads as 0 below, where "0" leads each value.
		try {
			BufferedReader br2 = new BufferedReader(new FileReader(file));String line;
			while ((line = br2.readLine()) != null) {
				maxFreq.append(line);
			}
			br2.close();
			BufferedReader br3 = new BufferedReader(new FileReader(file2));
			while ((line = br3.readLine()) != null) {
				minFreq.append(line);
			}
			br3.close();
		} catch (IOException e) {
		}
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// A fraction, not a percent: a level of 85 on a scale of 100 gives 0.85. If both extras
		// are missing, -1/-1 gives 1.0.
		float batteryPct = level / (float)scale;
		// The extra is in tenths of a degree, and integer division truncates, so 312 becomes 31.
		int temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)/10;
		int volt = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long freeBlocks = stat.getFreeBlocks();
		// Byte counts are kept as long. For example, 4096-byte blocks times 2,621,440 blocks is
		// 10,737,418,240 bytes, which becomes 10.0 after three divisions by 1024 in the PhoneInfo
		// call.
		long blockAll = blockSize * totalBlocks;
		long blockFree = blockSize * freeBlocks;


		// Repeats the same block arithmetic for the primary external storage directory.
		path = Environment.getExternalStorageDirectory();
		stat = new StatFs(path.getPath());
		blockSize = stat.getBlockSize();
		totalBlocks = stat.getBlockCount();
		freeBlocks = stat.getFreeBlocks();
		long blockAllSD = blockSize * totalBlocks;
		long blockFreeSD = blockSize * freeBlocks;


		file =  new File("/proc/", "meminfo");
		StringBuilder text = new StringBuilder();
		String totalRAM = "";
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = br.readLine();
			if (line != null) {
				text.append(line);
			}
			br.close();
			// Only the first meminfo line is kept, and its first run of digits is taken as total
			// RAM. For example, "MemTotal: 2048000 kB" gives "2048000", which becomes 2000 after
			// the division by 1024 below.
			Pattern p =  Pattern.compile("\\d+");
			Matcher m = p.matcher(text);
			m.find();
			totalRAM = m.group();

		} catch (IOException e) {
		}
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// Relies on the activityManager that createListener stored.
		activityManager.getMemoryInfo(mi);

		// availMem is in bytes, and dividing by 1048576 (1024*1024) gives whole megabytes, so
		// 805306368 gives 768.
		long availableMegs = mi.availMem / 1048576L;




		// Arguments are positional and must match the PhoneInfo constructor. "0"+"1500000" parses
		// as 1500000, and /1.024e6 gives about 1.46. RAM used is total minus free, for example
		// 2000 - 768 = 1232.
		info = new PhoneInfo(Build.VERSION.RELEASE, Float.valueOf("0"+minFreq)/1.024e6f, Float.valueOf("0"+maxFreq)/1.024e6f, arch, (blockAll-blockFree)/1024f/1024/1024, blockFree/1024f/1024/1024, blockAll/1024f/1024/1024, (int)(Float.valueOf(totalRAM)/1024f-availableMegs), (int)availableMegs, (int)(Float.valueOf(totalRAM)/1024f), (blockAllSD-blockFreeSD)/1024f/1024/1024, blockFreeSD/1024f/1024/1024, blockAllSD/1024f/1024/1024, batteryPct, temp+"", volt+"");
	}


	@Override
	public AndroidApplicationConfiguration createConfig () {

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// Forwards touch events on the wallpaper to the ApplicationListener.
		cfg.getTouchEventsForLiveWallpaper = true;
		// Requests the GL ES 1.x path with 2 multisample samples and 1-bit depth and stencil
		// buffers.
		cfg.useGL20=false;  
		cfg.numSamples=2;  
		cfg.depth=1;  
		cfg.stencil=1;
		return cfg;
	}    

	@Override
	public ApplicationListener createListener (boolean isPreview) {  
		// Built first because the returned DeviceInfo takes it.
		acRes = new ActionResolverAndroid(this);
		Log.d("DEVICE INFO", Build.VERSION.RELEASE);
		String arch = System.getProperty("os.arch");
		arch = arch.toUpperCase(Locale.US);
		Log.d("DEVICE INFO", arch);

		File file =  new File("/sys/devices/system/cpu/cpu0/cpufreq/", "cpuinfo_max_freq");
		StringBuilder maxFreq = new StringBuilder();
		File file2 =  new File("/sys/devices/system/cpu/cpu0/cpufreq/", "cpuinfo_min_freq");
		StringBuilder minFreq = new StringBuilder();
		try {
			BufferedReader br2 = new BufferedReader(new FileReader(file));String line;
			while ((line = br2.readLine()) != null) {
				maxFreq.append(line);
			}
			br2.close();
			BufferedReader br3 = new BufferedReader(new FileReader(file2));
			while ((line = br3.readLine()) != null) {
				minFreq.append(line);
			}
			br3.close();
		} catch (IOException e) {
		}
		Log.d("DEVICE INFO", "max freq: "+maxFreq);
		Log.d("DEVICE INFO", "min freq: "+minFreq);

		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// With a null receiver nothing is registered; the call just returns the last sticky
		// battery intent, which updateInfo later reuses.
		batteryStatus = registerReceiver(null, ifilter);
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		float batteryPct = level / (float)scale;
		int temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)/10;
		int volt = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		Log.d("DEVICE INFO", "battery level: "+batteryPct);
		Log.d("DEVICE INFO", "battery temp: "+temp);
		Log.d("DEVICE INFO", "battery volt: "+volt);

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Available blocks are only logged; PhoneInfo is built from free blocks instead.
		long availableBlocks = stat.getAvailableBlocks();
		long freeBlocks = stat.getFreeBlocks();
		long blockAll = blockSize * totalBlocks;
		long blockAvail = blockSize * availableBlocks;
		long blockFree = blockSize * freeBlocks;
		Log.d("DEVICE INFO", "total internal: "+blockAll/1024/1024);
		Log.d("DEVICE INFO", "avail internal: "+blockAvail/1024/1024);
		Log.d("DEVICE INFO", "free internal: "+blockFree/1024/1024);


		path = Environment.getExternalStorageDirectory();
		stat = new StatFs(path.getPath());
		blockSize = stat.getBlockSize();
		totalBlocks = stat.getBlockCount();
		availableBlocks = stat.getAvailableBlocks();
		freeBlocks = stat.getFreeBlocks();
		long blockAllSD = blockSize * totalBlocks;
		long blockAvailSD = blockSize * availableBlocks;
		long blockFreeSD = blockSize * freeBlocks;

		Log.d("DEVICE INFO", "total external: "+blockAllSD/1024/1024);
		Log.d("DEVICE INFO", "avail external: "+blockAvailSD/1024/1024);
		Log.d("DEVICE INFO", "free external: "+blockFreeSD/1024/1024);


		file =  new File("/proc/", "meminfo");
		StringBuilder text = new StringBuilder();
		String totalRAM = "";
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = br.readLine();
			if (line != null) {
				text.append(line);
			}
			br.close();
			Pattern p =  Pattern.compile("\\d+");
			Matcher m = p.matcher(text);
			m.find();
			totalRAM = m.group();

			Log.d("DEVICE INFO", "RAM_all: "+m.group());
		} catch (IOException e) {
		}
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// Cached statically here so updateInfo can reuse it without a Context.
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long availableMegs = mi.availMem / 1048576L;
		Log.d("DEVICE INFO", "RAM free: "+availableMegs);


		// Same expression as in updateInfo; the two must stay in step if PhoneInfo's parameters
		// change.
		info = new PhoneInfo(Build.VERSION.RELEASE, Float.valueOf("0"+minFreq)/1.024e6f, Float.valueOf("0"+maxFreq)/1.024e6f, arch, (blockAll-blockFree)/1024f/1024/1024, blockFree/1024f/1024/1024, blockAll/1024f/1024/1024, (int)(Float.valueOf(totalRAM)/1024f-availableMegs), (int)availableMegs, (int)(Float.valueOf(totalRAM)/1024f), (blockAllSD-blockFreeSD)/1024f/1024/1024, blockFreeSD/1024f/1024/1024, blockAllSD/1024f/1024/1024, batteryPct, temp+"", volt+"");

		return new DeviceInfo(acRes);  
	}

	/**
	 * Empty, so home-screen scroll offsets have no effect on the wallpaper.
	 */
	@Override
	public void offsetChange(ApplicationListener listener, float xOffset,
			float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset) {


	}   

}
