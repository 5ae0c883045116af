/*
 * Stand-in for libGDX's older Android live wallpaper backend, whose API MainActivity overrides
 * (createConfig, createListener, offsetChange); it is not served, as 0.9.9 changed that API.
 */
package com.badlogic.gdx.backends.android;

import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.ApplicationListener;

public abstract class AndroidLiveWallpaperService extends WallpaperService {

	public abstract AndroidApplicationConfiguration createConfig();

	public abstract ApplicationListener createListener(boolean isPreview);

	public abstract void offsetChange(ApplicationListener listener, float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);

	/**
	 * A plain engine, which runs no listener yet.
	 */
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}
}
