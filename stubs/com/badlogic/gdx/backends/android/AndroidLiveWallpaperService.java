/*
 * Stand-in for libGDX's older Android live wallpaper backend, whose API MainActivity overrides
 * (createConfig, createListener, offsetChange); it is not served, as 0.9.9 changed that API. Its
 * engine does for the listener what that backend did, over the served AndroidFiles and
 * AndroidInput and the stand-ins of NullRenderer.
 */
package com.badlogic.gdx.backends.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;

public abstract class AndroidLiveWallpaperService extends WallpaperService {

	public abstract AndroidApplicationConfiguration createConfig();

	public abstract ApplicationListener createListener(boolean isPreview);

	public abstract void offsetChange(ApplicationListener listener, float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);

	@Override
	public Engine onCreateEngine() {
		return new GdxEngine();
	}

	/**
	 * Runs the listener on the main looper, about 60 frames a second while visible.
	 */
	class GdxEngine extends Engine implements Runnable {
		AndroidApplicationConfiguration config;
		AndroidInput input;
		ApplicationListener listener;
		final Handler handler = new Handler(Looper.getMainLooper());
		int width, height;
		float deltaTime;
		long lastFrame;
		boolean paused;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			config = createConfig();
			setTouchEventsEnabled(config.getTouchEventsForLiveWallpaper);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			GdxNativesLoader.load();
			NullRenderer.install(this, getResources().getDisplayMetrics());
			Gdx.files = new AndroidFiles(getAssets(), getFilesDir().getAbsolutePath());
			input = new AndroidInput(Gdx.app, AndroidLiveWallpaperService.this, null, config);
			Gdx.input = input;
			listener = createListener(preview());
			listener.create();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.width = width;
			this.height = height;
			listener.resize(width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			handler.removeCallbacks(this);
			if (visible) {
				input.registerSensorListeners();
				if (paused) {
					listener.resume();
				}
				paused = false;
				lastFrame = SystemClock.uptimeMillis();
				handler.post(this);
			} else {
				input.unregisterSensorListeners();
				listener.pause();
				paused = true;
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			offsetChange(listener, xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (config.getTouchEventsForLiveWallpaper) {
				input.onTouch(null, event);
			}
		}

		@Override
		public void onDestroy() {
			handler.removeCallbacks(this);
			listener.dispose();
			super.onDestroy();
		}

		/**
		 * isPreview(), where an engine that no wallpaper host attached (as under Robolectric)
		 * counts as no preview.
		 */
		boolean preview() {
			try {
				return isPreview();
			} catch (NullPointerException e) {
				return false;
			}
		}

		/**
		 * One frame: the input events since the last one, then the listener's render().
		 */
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			deltaTime = (now - lastFrame) / 1000f;
			lastFrame = now;
			input.processEvents();
			listener.render();
			handler.postDelayed(this, 1000 / 60);
		}
	}
}
