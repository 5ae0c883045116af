/*
 * Runs the live wallpaper under Robolectric on a 720x1280 surface, with the phone from
 * Phone.setUp, and checks what MainScreen shows: figures read at start and on frames, progress
 * bars, the CPU bar and graph, the compass and tilt, the typing text, touches and resizing. Frames
 * advance by idling the main looper, which runs the engine's posted frames. field reads
 * MainScreen's private fields by reflection. Most tests first wait in loaded for assets that load
 * on other threads.
 */
package com.elnelix.deviceInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * Bytes in a GiB, for turning 4 KiB blocks into PhoneInfo's storage figures.
	 */
	static final float GIB = 1024f * 1024 * 1024;
	WallpaperService.Engine engine;

	@Before
	public void open() {
		Phone.setUp();
		engine = Phone.open(720, 1280);
	}

	/**
	 * Draws frames until the assets, which load on other threads, are in.
	 */
	static void loaded() throws InterruptedException {
		// Up to 1000 rounds, each a 16 ms frame and a 5 ms sleep, so the loading threads get real
		// time; the assert below fails if they never finish.
		for (int i = 0; i < 1000 && !WallpaperTest.<Boolean>field("assetsLoaded"); i++) {
			frames(16);
			Thread.sleep(5);
		}
		assertTrue(WallpaperTest.<Boolean>field("assetsLoaded"));
	}

	static void frames(long millis) {
		// Runs the main looper tasks due within this span, which includes the engine's frames,
		// posted 1000/60 = 16 ms apart.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	static MainScreen screen() {
		return (MainScreen) ((DeviceInfo) Gdx.app.getApplicationListener()).getScreen();
	}

	static <T> T field(String name) {
		return ReflectionHelpers.getField(screen(), name);
	}

	static float scaleX(String image) {
		return WallpaperTest.<Image>field(image).getScaleX();
	}

	@Test
	public void serviceStartReadsThePhone() {
		assertTrue(Gdx.app.getApplicationListener() instanceof DeviceInfo);
		PhoneInfo info = MainActivity.info;
		assertEquals(0.57f, info.batteryLevel, 1e-6f);
		// Temperature comes in tenths of a degree, so 315 shows as "31" with the fraction dropped.
		assertEquals("31", info.batteryTemperature);
		assertEquals("4120", info.batteryVolt);
		// 4000000 blocks of 4096 bytes is about 15.26 GiB; used is the total minus 3000000 free
		// blocks, so 1000000 blocks.
		assertEquals(4000000 * 4096f / GIB, info.storageTotal, 1e-3f);
		assertEquals(1000000 * 4096f / GIB, info.storageUsage, 1e-3f);
		assertEquals(512, info.ramFree);
		assertEquals(info.ramTotal - 512, info.ramUsage);
	}

	@Test
	public void framesShowChangedStorageAndBattery() throws InterruptedException {
		loaded();
		Phone.battery(20, 300);
		Phone.storage(4000000, 1000000);
		// Changes the sticky battery intent and the storage stats, then lets 100 ms of frames pick
		// them up; 1000000 of 4000000 blocks free leaves 3000000 used.
		frames(100);
		assertEquals(0.2f, screen().info.batteryLevel, 1e-6f);
		assertEquals("30", screen().info.batteryTemperature);
		assertEquals(3000000 * 4096f / GIB, screen().info.storageUsage, 1e-3f);
	}

	@Test
	public void barsScaleWithUsageOverTotal() throws InterruptedException {
		loaded();
		frames(100);
		PhoneInfo info = screen().info;
		// Storage uses 1000000 of 4000000 blocks, a share of 0.25; the SD card has twice the
		// blocks, 8000000, with 3000000 free, so 5000000/8000000 = 5/8.
		assertEquals(0.25f, scaleX("storageProgress"), 0.01f);
		assertEquals((float) info.ramUsage / info.ramTotal, scaleX("ramProgress"), 0.01f);
		assertEquals(5 / 8f, scaleX("sdcardProgress"), 0.01f);
		assertEquals(0.57f, scaleX("batteryProgress"), 0.01f);
	}

	@Test
	public void cpuSampleShiftsInAndSetsTheBarAndGraph() throws InterruptedException {
		loaded();
		float[] before = screen().cpuUsageStats.clone();
		// 1200 ms of frames bring one new sample: each earlier sample moves down one index, and
		// the newest sits at index 10.
		frames(1200);
		float[] stats = screen().cpuUsageStats;
		for (int i = 0; i < 10; i++) {
			assertEquals(before[i + 1], stats[i], 0);
		}
		float sample = stats[10];
		assertTrue(sample >= 0 && sample <= 1);
		assertEquals(cpuWidth(sample), WallpaperTest.<TextureRegion>field("cpuTR").getRegionWidth());
		for (int i = 0; i < 10; i++) {
			float[] corners = new float[16];
			screen().cpuUsageLines[i].mesh.getVertices(corners);
			// Segment i runs from the point of sample i+1 to the point of sample i; each point
			// lies CELL_WIDTH further left from x 86.4 and sits at height 317.44 plus sample times
			// CELL_MAX_HEIGHT. Averaging the two corners at each end gives that end's centre.
			assertEquals(86.4f - MainScreen.CELL_WIDTH * (i + 1), (corners[0] + corners[4]) / 2, 1e-3f);
			assertEquals(317.44f + stats[i + 1] * MainScreen.CELL_MAX_HEIGHT, (corners[1] + corners[5]) / 2, 1e-3f);
			assertEquals(86.4f - MainScreen.CELL_WIDTH * i, (corners[8] + corners[12]) / 2, 1e-3f);
			assertEquals(317.44f + stats[i] * MainScreen.CELL_MAX_HEIGHT, (corners[9] + corners[13]) / 2, 1e-3f);
		}
	}

	/**
	 * The CPU bar's width step for a sample, one step each tenth from 0.1.
	 */
	static int cpuWidth(float sample) {
		int[] widths = { 0, 15, 25, 45, 65, 90, 115, 135, 160, 191 };
		int step = 0;
		// Steps up while the sample reaches the next tenth, stopping at 9: 0.55 passes 0.1 through
		// 0.5 and gives step 5, width 90, while 1 stops at step 9, width 191.
		while (step < 9 && sample >= (step + 1) / 10f) {
			step++;
		}
		return widths[step];
	}

	@Test
	public void cpuBarStepsAtEachTenth() throws InterruptedException {
		loaded();
		final float[] usage = new float[1];
		// Replacing the resolver sets each sample by hand, and updateCPUUsage is called directly
		// rather than through frames.
		screen().application.actionResolver = new ActionResolver() {
			public PhoneInfo getPhoneInfo() { return null; }
			public String[] getTime() { return null; }
			public String getDate() { return null; }
			public float readCPUUsage() { return usage[0]; }
		};
		float[] samples = { 0, 0.0999f, 0.1f, 0.25f, 0.55f, 0.7f, 0.89f, 0.9f, 1 };
		// 0.0999 stays below the 0.1 step and shows nothing, while 0.9 and 1 both give the full
		// 191.
		int[] widths = { 0, 0, 15, 25, 90, 135, 160, 191, 191 };
		for (int i = 0; i < samples.length; i++) {
			usage[0] = samples[i];
			screen().updateCPUUsage();
			TextureRegion slice = field("cpuTR");
			assertEquals(widths[i], slice.getRegionWidth());
			// the slice keeps its right edge at 193 and the bar its right edge over the passive one
			assertEquals(193 - widths[i], slice.getRegionX());
			// A sample of 0.25 gives width 25, which puts the active bar 166 to the right of the
			// passive bar's x.
			assertEquals(WallpaperTest.<Image>field("cpuProgressPassive").getX() + 191 - widths[i], WallpaperTest.<Image>field("cpuProgressActive").getX(), 1e-3f);
		}
	}

	@Test
	public void sensorsTurnCompassAndTilt() throws InterruptedException {
		loaded();
		SensorManager sensors = (SensorManager) Phone.context().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// Gravity along x 4.9 and z 8.5: the tilt indicator should turn by 4.9 times 9 degrees and
		// scale vertically to 1 minus 0.85.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 4.9f, 0, 8.5f }).build(), accelerometer);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(new float[] { 20, 0, -40 }).build(), magnetic);
		frames(100);
		float azimuth = Gdx.input.getAzimuth();
		// The field on x and z turns the azimuth more than 10 degrees from zero, and the arrow
		// takes that azimuth as its rotation.
		assertTrue(Math.abs(azimuth) > 10);
		assertEquals(azimuth, WallpaperTest.<Image>field("compassArrow").getRotation(), 1e-3f);
		Image tilt = field("tiltIndicator");
		assertEquals(4.9f * 9, tilt.getRotation(), 1e-3f);
		assertEquals(1 - 0.85f, tilt.getScaleY(), 1e-3f);
	}

	/**
	 * The custom text as each frame shows it, without the cursor, once each time it changes.
	 */
	static List<String> textFrames(long millis) {
		List<String> texts = new ArrayList<String>();
		for (long time = 0; time < millis; time += 16) {
			frames(16);
			// Drops the cursor character, so only the typed letters are compared.
			String text = screen().customText.replace("\u2116", "");
			// Keeps one text per run of equal frames, so each typed letter appears once.
			if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(text)) {
				texts.add(text);
			}
		}
		return texts;
	}

	@Test
	public void defaultTextTypesThenProjects() throws InterruptedException {
		loaded();
		List<String> texts = textFrames(12000);
		List<String> expected = new ArrayList<String>();
		// Each entry is typed from empty, one letter per change.
		for (String entry : new String[] { "studio.example", "Device Info", "Live Wallpaper" }) {
			expected.add("");
			for (int end = 1; end <= entry.length(); end++) {
				expected.add(entry.substring(0, end));
			}
		}
		assertEquals(expected, texts.subList(0, expected.size()));
		String[][] matrix = screen().drawTextMatrix;
		// Row 3 holds the final words in two columns, and every row's entries appear among the
		// shown texts followed by a space.
		assertArrayEquals(new String[] { "studio.example", "Device Info Live Wallpaper" }, matrix[3]);
		for (int column = 0; column < 2; column++) {
			for (int row = 0; row < 4; row++) {
				assertTrue(texts.contains(matrix[row][column] + " "));
			}
		}
		assertTrue(screen().oldSchoolTypeFxFinished);
		// When the effect ends, changeWord rests at 2 and the text shows the last column with a
		// trailing space.
		assertEquals(2, screen().changeWord);
		assertEquals("Device Info Live Wallpaper ", screen().customText);
	}

	@Test
	public void moreThanFourWordsMergeTheMiddleOnes() {
		MainScreen screen = screen();
		// With six words, the first and last stay single while the middle four pair up as "b c"
		// and "d e"; the drawn row merges those middle words into one column.
		screen.customText = "a b c d e f";
		screen.customTextProcessing();
		assertArrayEquals(new String[] { "a", "b c", "d e", "f" }, screen.oldSchoolFxStrings.toArray(String.class));
		assertArrayEquals(new String[] { "a", "b c d e", "f" }, screen.drawTextMatrix[3]);
		screen.customText = "a b c d";
		screen.customTextProcessing();
		assertArrayEquals(new String[] { "a", "b", "c", "d" }, screen.oldSchoolFxStrings.toArray(String.class));
		assertArrayEquals(new String[] { "a", "b", "c", "d" }, screen.drawTextMatrix[3]);
		// columns longer than the 31 letters that scramble them
		screen.customText = "a bbbbbbbbbb cccccccccc dddddddddd e";
		screen.customTextProcessing();
		assertEquals("bbbbbbbbbb cccccccccc dddddddddd e", screen.drawTextMatrix[3][1]);
		// Thirty-three letters with no spaces stay one column, unchanged.
		screen.customText = "abcdefghijklmnopqrstuvwxyzabcdefg";
		screen.customTextProcessing();
		assertEquals("abcdefghijklmnopqrstuvwxyzabcdefg", screen.drawTextMatrix[3][0]);
	}

	@Test
	public void resumeRereadsTheText() throws Exception {
		loaded();
		// Writes the file where the screen reads its custom text. made ends at the topmost folder
		// missing before the test, or at the files folder if none was missing, and the finally
		// block deletes folders from the files folder up to made.
		File file = new File("/data/data/com.elnelix.deviceInfo/files/internalStorageFile.txt");
		File made = file.getParentFile();
		while (!made.getParentFile().exists()) {
			made = made.getParentFile();
		}
		file.getParentFile().mkdirs();
		try {
			FileWriter writer = new FileWriter(file);
			writer.write("hello phone\nsecond line");
			writer.close();
			// Hiding the engine pauses the listener and showing it again resumes it, which rereads
			// the file.
			engine.onVisibilityChanged(false);
			engine.onVisibilityChanged(true);
			// Only the first line is used, split at spaces, and the shown text restarts empty.
			assertArrayEquals(new String[] { "hello", "phone" }, screen().oldSchoolFxStrings.toArray(String.class));
			assertEquals("", screen().customText);
		} finally {
			file.delete();
			for (File dir = file.getParentFile(); !dir.equals(made.getParentFile()); dir = dir.getParentFile()) {
				dir.delete();
			}
		}
	}

	void touch(float x, float y) {
		// Down, one frame, then up 50 ms later at the same point, followed by 100 ms of frames to
		// handle the release.
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(16);
		engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(100);
	}

	@Test
	public void tapInUpperRightRestartsFinishedText() throws InterruptedException {
		loaded();
		frames(12000);
		assertEquals(2, screen().changeWord);
		// A tap low on the left leaves the finished text alone, while a tap near the top right of
		// the 720x1280 surface restarts it at word 0.
		touch(100, 1200);
		assertEquals(2, screen().changeWord);
		assertTrue(screen().oldSchoolTypeFxFinished);
		touch(700, 50);
		assertFalse(screen().oldSchoolTypeFxFinished);
		assertEquals(0, screen().changeWord);
	}

	@Test
	public void resizeFitsTheCameraToTheSurface() {
		// Landscape 1280x720 gives a 1024x576 viewport, both scaled by 0.8, with the camera's up
		// along x; portrait swaps the sizes, and 800x1000 gives 640x800 by the same factor.
		engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 1280, 720);
		OrthographicCamera camera = field("camera");
		assertEquals(1024, camera.viewportWidth, 1e-3f);
		assertEquals(576, camera.viewportHeight, 1e-3f);
		assertEquals(1, camera.up.x, 1e-3f);
		engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 720, 1280);
		camera = field("camera");
		assertEquals(576, camera.viewportWidth, 1e-3f);
		assertEquals(1024, camera.viewportHeight, 1e-3f);
		assertEquals(1, camera.up.y, 1e-3f);
		engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 800, 1000);
		camera = field("camera");
		assertEquals(640, camera.viewportWidth, 1e-3f);
		assertEquals(800, camera.viewportHeight, 1e-3f);
	}
}
