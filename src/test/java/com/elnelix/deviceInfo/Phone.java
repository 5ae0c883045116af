package com.elnelix.deviceInfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The Android host's part: gives the device what a phone has, and opens the wallpaper's engine
 * as the system does.
 */
class Phone {
	static final long MB = 1024 * 1024;

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void battery(int level, int temperature) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
		battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4120);
		context().sendStickyBroadcast(battery);
	}

	/**
	 * Internal storage and SD card, in blocks of 4 KiB.
	 */
	static void storage(int totalBlocks, int freeBlocks) {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), totalBlocks, freeBlocks, freeBlocks);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 * totalBlocks, freeBlocks, freeBlocks);
	}

	/**
	 * A 57% battery at 31.5 degrees, a quarter of the storage used, 512 MB of RAM free, an
	 * accelerometer and a magnetic sensor.
	 */
	static void setUp() {
		battery(57, 315);
		storage(4000000, 3000000);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 512 * MB;
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
	}

	/**
	 * Creates the MainActivity service and shows its engine on a surface of that size.
	 */
	static WallpaperService.Engine open(int width, int height) {
		WallpaperService.Engine engine = Robolectric.setupService(MainActivity.class).onCreateEngine();
		engine.onCreate(null);
		engine.onSurfaceCreated(null);
		engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}
}
