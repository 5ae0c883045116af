package com.elnelix.deviceInfo;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the wallpaper in Robolectric on a 720x1280 surface for five seconds of frames, at their
 * own pace. Not part of the test suite: mvn test -Dtest=WallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
	@Test
	public void run() throws InterruptedException {
		ShadowLog.stream = System.out;
		Phone.setUp();
		Phone.open(720, 1280);
		for (int frame = 1; frame <= 5 * 60; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			Thread.sleep(16);
			if (frame % 60 == 0) {
				System.out.println(frame + " frames: custom text \"" + WallpaperTest.screen().customText + "\"");
			}
		}
	}
}
