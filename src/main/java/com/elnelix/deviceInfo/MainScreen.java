/*
 * Draws a fixed 640 by 1024 dashboard of device readings with libGDX: storage, RAM, SD card and
 * battery bars, a stepped CPU bar with a graph of recent samples, a compass, a tilt gauge, a
 * clock, a date and an animated custom text. The constructor only queues the assets. render shows
 * one blank frame, then polls the AssetManager until loading ends and calls processLoadedAssets
 * once. From then on, each frame it refreshes the readings from the application's actionResolver
 * and draws them. processLoadedAssets ends with loadPrefs, which reads the custom text and,
 * through customTextProcessing, builds the word arrays that render's two text effects step
 * through. All layout positions are relative to the screen centre, because the camera sits at the
 * origin.
 */
package com.elnelix.deviceInfo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainScreen implements Screen, Runnable {

	DeviceInfo application;
	private OrthographicCamera camera;
	private SpriteBatch batch;
	private AssetManager assetMgr;

	/**
	 * Set once all queued assets are processed; until then render only clears the screen and
	 * drives loading.
	 */
	private boolean assetsLoaded = false;
	/**
	 * Lets render show one blank frame before the first loading poll, so the screen is cleared
	 * before any asset work begins.
	 */
	private boolean oneFrameRendered = false;

	private Texture textureBg;
	private Sprite background;

	private TextureAtlas pack;

	BitmapFont fontClock;
	BitmapFont fontDate;

	private Image storageProgress;
	private Image ramProgress;
	private Image sdcardProgress;
	private TextureRegion storageTRFull;
	private TextureRegion storageTR;
	private TextureRegion ramTRFull;
	private TextureRegion ramTR;
	private TextureRegion sdcardTRFull;
	private TextureRegion sdcardTR;
	private Image batteryProgressBorder;
	private Image batteryProgress;
	private TextureRegion batteryTR;
	private TextureRegion batteryTRFull;
	private Image cpuProgressPassive;
	private Image cpuProgressActive;
	private TextureRegion cpuTR;
	private TextureRegion cpuTRFull;
	private Image alarmIndicator;
	private Image alarmOff;
	private Image alarmOn;
	private Image compassBg;
	private Image compassArrow;
	private Image clockIndicator;
	private Image tiltIndicator;
	private Image deviceInfo;
	private Image cpu;
	private Image tilt;
	private Image battery;
	private Image compass;
	private Image storageRamSdcard;
	private Image glow;

	String[] time;

	PhoneInfo info;

	/**
	 * Seconds since the last CPU sample; render takes a new sample and rebuilds the graph each
	 * time this passes 1.
	 */
	float cpuTime = 0;

	/**
	 * Horizontal step between CPU graph points, and the height that a sample of 1 spans; a sample
	 * of 0.5 sits 71.675 units above the graph base at 317.44.
	 */
	static final float CELL_WIDTH = 17.216f;
	static final float CELL_MAX_HEIGHT = 143.35f;

	Texture lineTexture;
	/**
	 * Eleven usage samples, oldest at index 0 and newest at index 10, and the line segments that
	 * join neighbouring samples.
	 */
	Line[] cpuUsageLines;
	float[] cpuUsageStats;

	BitmapFont font;

	String customText = "studio.example Device Info Live Wallpaper";
	Array<String> oldSchoolFxStrings;
	/**
	 * Rows 0 to 2 hold scrambled letters for each column and row 3 holds the real text; the second
	 * effect shows one column at a time, stepping down the rows.
	 */
	String[][] drawTextMatrix;
	float textTime = 0;
	/**
	 * startLetter and endLetter bound the substring of the current typing word that is shown;
	 * currentWord indexes oldSchoolFxStrings.
	 */
	int startLetter = 0, endLetter = 0, currentWord = 0;
	float cursorBlinkingTime = 0;
	boolean textPause = false; // pauses after every word and at the end of
								// string
	float customTextAlpha = 1;
	/**
	 * Column of drawTextMatrix being revealed and the row it currently shows; changeWord equal to
	 * the column count means the reveal is done, which touch checks before restarting.
	 */
	int changeWord;
	int changeWordIterations;
	boolean oldSchoolTypeFxFinished = false;

	final static String FREE = "Free:";
	final static String USAGE = "Usage:";
	final static String TOTAL = "Total:";

	static final float SCREEN_WIDTH = 640;
	static final float SCREEN_HEIGHT = 1024;

	/**
	 * Reused for every tap, so touch allocates nothing.
	 */
	Vector3 touchPoint = new Vector3();

	/**
	 * Only queues the assets; nothing is read from the AssetManager until render sees that loading
	 * has finished.
	 */
	public MainScreen(DeviceInfo application) {
		this.application = application;
		batch = new SpriteBatch();
		assetMgr = new AssetManager();
		camera = new OrthographicCamera(SCREEN_WIDTH, SCREEN_HEIGHT);
		initiateAssetLoading();
	}

	/**
	 * Each path queued here must match the one processLoadedAssets reads back with get, which
	 * fails for an asset that was never loaded.
	 */
	public void initiateAssetLoading() {
		assetMgr.load("images/bg.jpg", Texture.class);
		assetMgr.load("images/pack.txt", TextureAtlas.class);
		assetMgr.load("images/spot.png", Texture.class);
		assetMgr.load("fonts/bender.fnt", BitmapFont.class);
		assetMgr.load("fonts/crystal.fnt", BitmapFont.class);
		assetMgr.load("fonts/crystalDate.fnt", BitmapFont.class);
	}

	/**
	 * Must run after every queued asset is loaded. It builds all images from the atlas, seeds the
	 * CPU history, starts the clock and glow actions, and ends with loadPrefs, whose text arrays
	 * render needs from its first drawing frame.
	 */
	public void processLoadedAssets() {
		textureBg = assetMgr.get("images/bg.jpg", Texture.class);
		textureBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		TextureRegion region = new TextureRegion(textureBg, 0, 0, 640, 1024);
		background = new Sprite(region);
		// The sprite's centre is placed at the origin to match the camera, which is centred on
		// 0,0.
		background.setOrigin(background.getWidth() / 2,
				background.getHeight() / 2);
		background.setPosition(-background.getWidth() / 2,
				-background.getHeight() / 2);

		pack = assetMgr.get("images/pack.txt", TextureAtlas.class);
		storageTRFull = pack.findRegion("storage_progress");
		// Each bar keeps its full atlas region plus a copy whose width render shrinks; the image
		// is scaled by the same ratio so only the filled part is drawn.
		storageTR = new TextureRegion(storageTRFull, 0, 0,
				storageTRFull.getRegionWidth(),
				storageTRFull.getRegionHeight());
		storageProgress = new Image(storageTR);
		storageProgress.setPosition(-279.03998f, -256f);

		ramTRFull = pack.findRegion("ram_progress");
		ramTR = new TextureRegion(ramTRFull, 0, 0, ramTRFull.getRegionWidth(),
				ramTRFull.getRegionHeight());
		ramProgress = new Image(ramTR);
		ramProgress.setPosition(-88.32f, -259.072f);

		sdcardTRFull = pack.findRegion("sdcard_progress");
		sdcardTR = new TextureRegion(sdcardTRFull, 0, 0,
				sdcardTRFull.getRegionWidth(),
				sdcardTRFull.getRegionHeight());
		sdcardProgress = new Image(sdcardTR);
		sdcardProgress.setPosition(103.68f, -257.024f);

		batteryProgressBorder = new Image(pack.findRegion("battery_progress_01"));
		batteryProgressBorder.setPosition(-92.799995f, -462.848f);

		batteryTRFull = pack.findRegion("battery_progress_02");
		batteryTR = new TextureRegion(batteryTRFull, 0, 0,
				batteryTRFull.getRegionWidth(), batteryTRFull.getRegionHeight());
		batteryProgress = new Image(batteryTR);
		batteryProgress.setPosition(-93.44f, -463.872f);

		cpuProgressPassive = new Image(pack.findRegion("CPU_progress_passive"));
		cpuProgressPassive.setPosition(94.08f, 269.312f);

		cpuTRFull = pack.findRegion("CPU_progress_active");
		cpuTR = new TextureRegion(cpuTRFull, 0, 0, cpuTRFull.getRegionWidth(),
				cpuTRFull.getRegionHeight());
		cpuProgressActive = new Image(cpuTR);
		cpuProgressActive.setPosition(94.08f, 269.312f);

		// These float arguments select setRegion's texture-coordinate form, not the pixel form that
		// updateCPUUsage uses, so the bar is only right from the first sample, about one second in.
		float cpuTRwidth = 0.000f; // initial region width

		cpuTR.setRegion(193f - cpuTRwidth, 178f, cpuTRwidth, 102f);
		cpuProgressActive.setX(cpuProgressPassive.getX()
				+ (191f - cpuTRwidth));

		cpuProgressActive.setScaleX((float) cpuTR.getRegionWidth()
				/ cpuTRFull.getRegionWidth());

		alarmIndicator = new Image(pack.findRegion("alarm_indicator"));
		alarmIndicator.setPosition(-243.2f, 81.92f);
		// Alpha 0 hides the alarm indicator and the off icon; only the on icon starts visible.
		alarmIndicator.setColor(1f, 1f, 1f, 0f);

		alarmOff = new Image(pack.findRegion("alarm_off"));
		alarmOff.setPosition(-320.63998f, -22.528f);
		alarmOff.setColor(1f, 1f, 1f, 0f);

		alarmOn = new Image(pack.findRegion("alarm_on"));
		alarmOn.setPosition(-320.63998f, -22.528f);
		alarmOn.setColor(1f, 1f, 1f, 1f);

		compassBg = new Image(pack.findRegion("compass_background"));
		compassBg.setPosition(119.04f, -462.848f);

		TextureRegion compassArrowRegion = pack.findRegion("compass_arrow");
		compassArrow = new Image(compassArrowRegion);
		compassArrow.setPosition(177.92f, -443.392f);
		// The arrow rotates about its centre, so setting the azimuth as its rotation spins it in
		// place.
		compassArrow.setOrigin(compassArrowRegion.getRegionWidth() / 2,
				compassArrowRegion.getRegionHeight() / 2);

		clockIndicator = new Image(pack.findRegion("clock_indicator"));
		clockIndicator.setPosition(-51.84f, 55.296f);

		tiltIndicator = new Image(pack.findRegion("tilt_indicator"));
		tiltIndicator.setPosition(-64f, 69.632f);
		tiltIndicator.setOrigin(tiltIndicator.getWidth() / 2,
				tiltIndicator.getHeight() / 2);
		// This second call sets the final position; the origin set just before stays at the image
		// centre, so tilt rotation and vertical scaling pivot there.
		tiltIndicator.setPosition(-254.72f, -462.848f);

		glow = new Image(pack.findRegion("glow"));
		glow.setPosition(-313.6f, -220.16f);

		deviceInfo = new Image(pack.findRegion("device_info"));
		deviceInfo.setPosition(-286.72f, 437.248f);

		cpu = new Image(pack.findRegion("cpu"));
		cpu.setPosition(228.48f, 441.344f);

		tilt = new Image(pack.findRegion("tilt"));
		tilt.setPosition(-285.44f, -313.344f);

		battery = new Image(pack.findRegion("battery"));
		battery.setPosition(-49.920002f, -317.44f);

		compass = new Image(pack.findRegion("compass"));
		compass.setPosition(176f, -317.44f);

		storageRamSdcard = new Image(pack.findRegion("string_two"));
		storageRamSdcard.setPosition(-286.72f, -109.568f);

		font = assetMgr.get("fonts/bender.fnt", BitmapFont.class);
		fontClock = assetMgr.get("fonts/crystal.fnt", BitmapFont.class);
		fontDate = assetMgr.get("fonts/crystalDate.fnt", BitmapFont.class);
		font.getRegion().getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		fontClock.getRegion().getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		fontDate.getRegion().getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// Random samples fill the history until real ones replace them, one per second, over the
		// next eleven seconds.
		cpuUsageStats = new float[11];
		for (int i = 0; i < cpuUsageStats.length; i++) {
			cpuUsageStats[i] = (float) Math.random();
		}

		lineTexture = assetMgr.get("images/spot.png", Texture.class);
		cpuUsageLines = new Line[11];

		for (int i = 0; i < cpuUsageLines.length; i++) {
			cpuUsageLines[i] = new Line(lineTexture);
		}

		// Blinks on a 1.4 second cycle: 0.1 s fade in, 0.6 s shown, 0.1 s fade out, 0.6 s hidden.
		// The glow fades out and back in over 6 seconds. Both actions advance only through the act
		// calls in render.
		clockIndicator.addAction(Actions.forever(Actions.sequence(
				Actions.fadeIn(.1f), Actions.delay(.6f), Actions.fadeOut(.1f),
				Actions.delay(.6f))));

		glow.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(3f),
				Actions.fadeIn(3f))));

		Actions.run(this);

		// Builds the custom text arrays, which render reads on every drawing frame.
		loadPrefs();
	}

	@Override
	public void render(float delta) {
		// Loading phase: clears to black and submits an empty batch, so a frame is shown while
		// waiting.
		if (!assetsLoaded) {
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			batch.setProjectionMatrix(camera.combined);
			batch.begin();
			batch.end();

			// The first call only marks a frame as shown. Later calls poll update, which loads
			// part of the queue and returns true once everything is loaded.
			if (oneFrameRendered) {
				if (assetMgr.update()) {
					assetMgr.finishLoading();
					processLoadedAssets();
					assetsLoaded = true;
				}
			} else {
				oneFrameRendered = true;
			}
		} else if (assetMgr.update()) {

			Gdx.gl.glClearColor(0.2f, 0.2f, 0.2f, 1);
			Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

			touch();

			cpuTime += delta;

			// Once per second a new sample is shifted in and ten graph segments are rebuilt.
			// Segment i runs from sample i+1 at x = 86.4 − 17.216·(i+1) to sample i at x = 86.4 −
			// 17.216·i. For i = 0 that is x 69.184 to 86.4, so the newest sample, index 10, lands
			// leftmost at x −85.76.
			if (cpuTime > 1) {
				cpuTime = 0;
				updateCPUUsage();
				for (int i = 0; i < cpuUsageLines.length - 1; i++) {
					cpuUsageLines[i].setCoords(
							new Vector2(86.4f - CELL_WIDTH * (i + 1),
									317.44f + cpuUsageStats[i + 1]
											* CELL_MAX_HEIGHT), new Vector2(
									86.4f - CELL_WIDTH * i, 317.44f
											+ cpuUsageStats[i]
											* CELL_MAX_HEIGHT));
				}
			}

			info = application.actionResolver.getPhoneInfo();

			compassArrow.setRotation(Gdx.input.getAzimuth());

			clockIndicator.act(delta);
			glow.act(delta);

			// Bars fill by usage over total. With a 200 pixel region, usage 8 and total 32 give a
			// width of 50 and a scale of 0.25; the int cast rounds the width down.
			storageTR
					.setRegionWidth((int) (storageTRFull
							.getRegionWidth() * (info.storageUsage / info.storageTotal)));
			storageProgress.setScaleX((float) storageTR.getRegionWidth()
					/ storageTRFull.getRegionWidth());

			// The float cast keeps the RAM ratio fractional even if both fields are whole numbers.
			ramTR.setRegionWidth((int) (ramTRFull.getRegionWidth() * ((float) info.ramUsage / info.ramTotal)));
			ramProgress.setScaleX((float) ramTR.getRegionWidth()
					/ ramTRFull.getRegionWidth());

			sdcardTR
					.setRegionWidth((int) (sdcardTRFull
							.getRegionWidth() * (info.sdCardUsage / info.sdCardTotal)));
			sdcardProgress.setScaleX((float) sdcardTR.getRegionWidth()
					/ sdcardTRFull.getRegionWidth());

			// batteryLevel is used as a 0 to 1 fraction here and is multiplied by 100 for the
			// text.
			batteryTR.setRegionWidth((int) (batteryTRFull.getRegionWidth() * info.batteryLevel));
			batteryProgress.setScaleX((float) batteryTR.getRegionWidth()
					/ batteryTRFull.getRegionWidth());

			// The X accelerometer reading times 9 gives degrees, so 5 gives 45. Changes of 1
			// degree or less are ignored, so the needle does not jitter.
			float angle = Gdx.input.getAccelerometerX() * 9;
			if (Math.abs(tiltIndicator.getRotation() - angle) > 1) {
				tiltIndicator.setRotation(angle);
			}

			// A Z reading of 9.8 gives 0.02, flattening the gauge, while −5 gives 1.5, which is
			// clamped to 1. The scale stays within −1 to 1 and is only changed when it moves by
			// more than 0.1.
			float scale = 1 - Gdx.input.getAccelerometerZ() / 10;
			if (scale > 1)
				scale = 1;
			if (scale < -1)
				scale = -1;
			if (Math.abs(tiltIndicator.getScaleY() - scale) > 0.1f) {
				tiltIndicator.setScaleY(scale);
			}

			batch.setProjectionMatrix(camera.combined);
			batch.begin();

			// Drawn in painter's order: later images cover earlier ones, and glow sits on top of
			// everything.
			background.draw(batch);
			storageProgress.draw(batch, 1);
			ramProgress.draw(batch, 1);
			sdcardProgress.draw(batch, 1);
			batteryProgressBorder.draw(batch, 1);
			batteryProgress.draw(batch, 1);
			cpuProgressPassive.draw(batch, 1);
			cpuProgressActive.draw(batch, 1);
			alarmIndicator.draw(batch, 1);
			alarmOff.draw(batch, 1);
			alarmOn.draw(batch, 1);
			compassBg.draw(batch, 1);
			compassArrow.draw(batch, 1);
			clockIndicator.draw(batch, 1);
			tiltIndicator.draw(batch, 1);
			deviceInfo.draw(batch, 1);
			cpu.draw(batch, 1);
			tilt.draw(batch, 1);
			battery.draw(batch, 1);
			compass.draw(batch, 1);
			storageRamSdcard.draw(batch, 1);
			glow.draw(batch, 1);

			// text
			font.draw(batch, "Os: Android " + info.osVersion, -281.6f, 428.032f);
			font.draw(batch, "Min freq: " + String.format("%.1f", info.minFreq)
					+ " ghz", -281.6f, 397.312f);
			font.draw(batch, "Max freq: " + String.format("%.1f", info.maxFreq)
					+ " ghz", -281.6f, 366.592f);
			font.draw(batch, "Video: " + Gdx.gl.glGetString(GL10.GL_RENDERER),
					-281.6f, 335.872f);

			// CPU text
			font.draw(batch, "Processor: " + info.processor, 97.28f, 428.032f);

			// customized text fx processing
			textTime += delta;
			// The cursor shows during the first 0.3 s of each 0.6 s blink cycle.
			cursorBlinkingTime += delta;
			if (cursorBlinkingTime > .6f) {
				cursorBlinkingTime = 0;
			}
			// A pause ends once a second has passed since the last step, because each step resets
			// textTime.
			if (textTime > 1) {
				textPause = false;
			}

			// Typing step, every 80 ms, reveals one more letter. Reaching the word length starts a
			// pause. The first step after the pause overshoots the length, resets endLetter and
			// moves to the next word. For "Info" that means letters 1 to 4, a one second pause,
			// then an empty start on the next word.
			if (!textPause && !oldSchoolTypeFxFinished && textTime > .080f
					&& changeWord < oldSchoolFxStrings.size) {
				startLetter = 0;
				endLetter++;
				if (endLetter == oldSchoolFxStrings.get(currentWord).length())
					textPause = true;

				if (!textPause
						&& endLetter >= oldSchoolFxStrings.get(currentWord)
								.length()) {
					endLetter = 0;
					currentWord++;
				}
				textTime = 0;
			}

			// Sets the shown substring. Once currentWord passes the last word, typing is marked
			// finished and the reveal effect takes over.
			if (!oldSchoolTypeFxFinished) {
				if (currentWord < oldSchoolFxStrings.size) {
					if (oldSchoolFxStrings.get(currentWord).length() > 0
							&& endLetter <= oldSchoolFxStrings
									.get(currentWord).length()) {
						if (cursorBlinkingTime < .300f)
							customText = oldSchoolFxStrings.get(currentWord)
									.substring(startLetter, endLetter)
									+ "\u2116";
						else
							customText = oldSchoolFxStrings.get(currentWord)
									.substring(startLetter, endLetter);
					}
				} else
					oldSchoolTypeFxFinished = true;
			}

			// 2 type projection fx
			if (!textPause && oldSchoolTypeFxFinished && textTime > .080f
					&& changeWord < drawTextMatrix[0].length) {
				// Reveal step, every 80 ms, shows only column changeWord, at row
				// changeWordIterations. After row 3, the real word, it moves to the next column
				// and pauses; setting -1 before the increment below leaves the row at 0. Each
				// column thus shows three scrambles and then its text.
				textTime = 0;
				customText = "";
				for (int i = 0; i < drawTextMatrix[0].length; i++) {
					if (i == changeWord) {
						customText = customText
								+ drawTextMatrix[changeWordIterations][i] + " ";
						if (changeWordIterations == 3) {
							changeWord++;
							changeWordIterations = -1;
							textPause = true;
							break;
						}
					}
				}
				changeWordIterations++;
			}

			// Left aligned while typing, right aligned during the reveal.
			if (oldSchoolTypeFxFinished)
				font.drawWrapped(batch, customText, 97.28f, 397.312f, 192,
						HAlignment.RIGHT);
			else
				font.drawWrapped(batch, customText, 97.28f, 397.312f, 192,
						HAlignment.LEFT);

			// usage/total/free text
			font.drawMultiLine(batch, USAGE + " "
					+ String.format("%.2f", info.storageUsage) + " gb" + "\n" + FREE + " "
					+ String.format("%.2f", info.storageFree) + " gb" + "\n" + TOTAL + " "
					+ String.format("%.2f", info.storageTotal) + " gb",
					-281.6f, -118.784f, 100, HAlignment.LEFT);

			// The RAM text is centred across the full layout width, starting at the background's
			// left edge.
			font.drawMultiLine(
					batch,
					USAGE + " " + info.ramUsage + " mb" + "\n" + FREE + " " + info.ramFree + " mb" + "\n" + TOTAL + " " + info.ramTotal + " mb",
					background.getX(), -118.784f, SCREEN_WIDTH, HAlignment.CENTER);

			// SDCard drawing processing
			String sdcardStr = USAGE + " " + String.format("%.2f", info.sdCardUsage) + " gb" + "\n" + FREE + " "
					+ String.format("%.2f", info.sdCardFree) + " gb" + "\n" + TOTAL + " "
					+ String.format("%.2f", info.sdCardTotal) + " gb";

			// The SD card text is measured so that its right edge lines up with the right end of
			// the full SD card bar: x = bar x + full region width − text width.
			BitmapFont.TextBounds tb = font.getBounds(sdcardStr);
			font.drawMultiLine(batch, sdcardStr, sdcardProgress.getX()
					+ sdcardTRFull.getRegionWidth() - tb.width, -118.784f,
					tb.width, HAlignment.RIGHT);

			// battery text
			font.drawMultiLine(batch, "Level: " + info.batteryLevel * 100 + "%"
					+ "\n" + "Temperature: " + info.batteryTemperature + " C"
					+ "\n" + "Volt: " + info.batteryVolt + " mv",
					background.getX(), -332.8f, SCREEN_WIDTH, HAlignment.CENTER);

			// clock indicator text
			time = application.actionResolver.getTime();
			// The first two entries of getTime are drawn at the two clock positions.
			fontClock.draw(batch, time[0], -217.6f, 250.880f);
			fontClock.draw(batch, time[1], 6.3999996f, 250.880f);

			// fontDate
			fontDate.draw(batch, application.actionResolver.getDate(), -121.6f,
					51.2f);

			batch.end();

			// The graph lines are rendered after the batch ends, with texturing and blending
			// enabled around the loop.
			Gdx.gl.glEnable(GL11.GL_TEXTURE_2D);
			Gdx.gl.glEnable(GL11.GL_BLEND);

			for (Line line : cpuUsageLines) {
				line.render(delta);
			}

			Gdx.gl.glDisable(GL11.GL_BLEND);
		}
	}

	@Override
	public void resize(int width, int height) {
		// Portrait keeps the 640 by 1024 layout and shrinks one side of the view to match the
		// screen's aspect, so the layout is cropped, not stretched. On 720 by 1280 the ratio
		// 0.5625 is below 0.625, so the width becomes 1024 × 0.5625 = 576.
		if (width < height) {
			float virtualRatioW = SCREEN_WIDTH;
			float virtualRatioH = SCREEN_HEIGHT;
			float virtualRatio = virtualRatioW / virtualRatioH;
			float screenRatio = (float) width / height;
			if (virtualRatio < screenRatio) {
				virtualRatioH = virtualRatioW / (screenRatio);
			} else {
				virtualRatioW = virtualRatioH * screenRatio;
			}
			camera = new OrthographicCamera(virtualRatioW, virtualRatioH);
			camera.position.set(0, 0, 0);
		} else {
			// Landscape swaps the virtual sides to 1024 by 640 and rotates the camera −90 degrees
			// about z, so the portrait layout appears turned. update makes the combined matrix
			// include the rotation.
			float virtualRatioW = SCREEN_HEIGHT;
			float virtualRatioH = SCREEN_WIDTH;
			float virtualRatio = virtualRatioW / virtualRatioH;
			float screenRatio = (float) width / height;
			if (virtualRatio < screenRatio) {
				virtualRatioH = virtualRatioW / (screenRatio);
			} else {
				virtualRatioW = virtualRatioH * screenRatio;
			}
			camera = new OrthographicCamera(virtualRatioW, virtualRatioH);
			camera.position.set(0, 0, 0);
			camera.rotate(-90, 0, 0, 1);
			camera.update();
		}
	}

	/**
	 * Taps are unprojected into layout coordinates. A tap above y 300 and right of x 100 restarts
	 * the text animation, but only after the reveal has shown every column.
	 */
	public void touch() {
		if (Gdx.input.justTouched()) {
			touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			camera.unproject(touchPoint);
			if (touchPoint.y > 300 && touchPoint.x > 100) {
				if (changeWord == drawTextMatrix[0].length) {
					restartCustomTextAnim();
				}
			}
		}
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		// Rereads the custom text on every resume, so a changed text takes effect and the
		// animation restarts.
		loadPrefs();
	}

	@Override
	public void dispose() {
		if (assetMgr != null) {
			assetMgr.dispose();
		}

		if (batch != null)
			batch.dispose();

	}

	@Override
	public void run() {
	}

	/**
	 * Reads CPU use as a fraction, appends it to the history and resizes the stepped bar.
	 */
	public void updateCPUUsage() {
		float cpuUsage = application.actionResolver.readCPUUsage();

		// Shifts samples toward index 0, dropping the oldest, so index 10 can take the new one.
		for (int i = 0; i < cpuUsageStats.length - 1; i++) {
			cpuUsageStats[i] = cpuUsageStats[i + 1];
		}

		cpuUsageStats[10] = cpuUsage;

		int cpuTRwidth;
		// Usage maps to a fixed width in 0.1 steps; for example, 0.55 gives 90.
		if (cpuUsage >= .9f)
			cpuTRwidth = 191;
		else if (cpuUsage >= .8f)
			cpuTRwidth = 160;
		else if (cpuUsage >= .7f)
			cpuTRwidth = 135;
		else if (cpuUsage >= .6f)
			cpuTRwidth = 115;
		else if (cpuUsage >= .5f)
			cpuTRwidth = 90;
		else if (cpuUsage >= .4f)
			cpuTRwidth = 65;
		else if (cpuUsage >= .3f)
			cpuTRwidth = 45;
		else if (cpuUsage >= .2f)
			cpuTRwidth = 25;
		else if (cpuUsage >= .1f)
			cpuTRwidth = 15;
		else
			cpuTRwidth = 0;

		// The int form of setRegion takes pixel positions in the atlas texture. The region grows
		// leftward from x 193, and the image moves right by 191 − width so the bar's right edge
		// stays put. For a width of 90 that is x 103 and a shift of 101.
		cpuTR.setRegion(193 - cpuTRwidth, 178, cpuTRwidth, 102);
		cpuProgressActive.setX(cpuProgressPassive.getX()
				+ (191 - cpuTRwidth));

		cpuProgressActive.setScaleX((float) cpuTR.getRegionWidth()
				/ cpuTRFull.getRegionWidth());
	}

	/**
	 * Splits customText on single spaces into the word list for typing and the column matrix for
	 * the reveal, then restarts the animation. Consecutive spaces yield empty words, which typing
	 * passes over without changing the shown text.
	 */
	public void customTextProcessing() {
		String[] words = customText.split(" ");
		oldSchoolFxStrings = new Array<String>();

		int i = 0;
		int j;

		// substitution first and second lines words if three words length >4
		if (words.length > 4) {
			// With five or more words, typing pairs words 1 and 2 and words 3 and 4, while the
			// reveal merges words 1 to 4 into one column. "A B C D E F" types A, "B C", "D E", F
			// and reveals A, "B C D E", F.
			oldSchoolFxStrings.add(words[0]);

			oldSchoolFxStrings.add(words[1] + " " + words[2]);

			oldSchoolFxStrings.add(words[3] + " " + words[4]);

			for (i = 5; i < words.length; i++) {
				oldSchoolFxStrings.add(words[i]);
			}
		} else {
			for (i = 0; i < words.length; i++) {
				oldSchoolFxStrings.add(words[i]);
			}
		}

		changeWordIterations = 0;
		changeWord = 0;
		char[] lettersArr = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
				'j', 'k', 'l', 'm', 'n', 'o', 'p', 'r', 's', 't', 'u', 'v',
				'w', 'x', 'y', 'z', 'u', 'v', 'w', 'x', 'y', 'z' };
		ArrayList<Character> letters = new ArrayList<Character>();

		for (char letter : lettersArr) {
			letters.add(letter);
		}

		if (words.length > 4) {
			// initialization of dynamic array of strings
			drawTextMatrix = new String[4][words.length - 3];

			// substitution first and second lines words if three words length
			// >4
			String[] newWords = new String[words.length - 3];
			newWords[0] = words[0];
			newWords[1] = words[1] + " " + words[2] + " " + words[3] + " "
					+ words[4];
			for (i = 5; i < words.length; i++) {
				newWords[i - 3] = words[i];
			}

			// Each column gets three independent scrambles in rows 0 to 2, with its real text in
			// row 3.
			for (i = 0; i < newWords.length; i++) {
				int wordLength = newWords[i].length();
				for (j = 0; j < 3; j++) {
					Collections.shuffle(letters);
					// Each scrambled word is a prefix of the shuffled 31-character pool, as long as
					// the column, counting the spaces of the merged column, or the whole pool.
					List<Character> list = letters.subList(0, Math.min(wordLength, letters.size()));
					StringBuilder sb = new StringBuilder();
					for (Character c : list) {
						sb.append(c);
					}
					drawTextMatrix[j][i] = String.valueOf(sb);
				}
				drawTextMatrix[3][i] = newWords[i];
			}
		} else {
			// initialization of dynamic array of strings
			drawTextMatrix = new String[4][words.length];

			for (i = 0; i < words.length; i++) {
				int wordLength = words[i].length();
				for (j = 0; j < 3; j++) {
					Collections.shuffle(letters);
					List<Character> list = letters.subList(0, Math.min(wordLength, letters.size()));
					StringBuilder sb = new StringBuilder();
					for (Character c : list) {
						sb.append(c);
					}
					drawTextMatrix[j][i] = String.valueOf(sb);
				}
				drawTextMatrix[3][i] = words[i];
			}
		}
		restartCustomTextAnim();
	}

	/**
	 * Resets both effects to the first word with nothing shown; customTextProcessing must already
	 * have built the arrays.
	 */
	public void restartCustomTextAnim() {
		textTime = 0;
		changeWordIterations = 0;
		changeWord = 0;
		oldSchoolTypeFxFinished = false;
		currentWord = 0;
		startLetter = 0;
		endLetter = 0;
		customText = "";
	}

	/**
	 * Takes the custom text from a fixed absolute file, using the part before the first newline,
	 * so the file must contain one. Without the file, the default text is used. In both cases the
	 * arrays are rebuilt and the animation restarts.
	 */
	public void loadPrefs() {
		FileHandle file = Gdx.files
				.absolute("/data/data/com.elnelix.deviceInfo/files/internalStorageFile.txt");
		if (file.exists()) {
			String contents = file.readString();
			customText = contents.substring(0, contents.indexOf("\n"));
			customTextProcessing();
		} else {
			customText = "studio.example Device Info Live Wallpaper";
			customTextProcessing();
		}
	}

}
