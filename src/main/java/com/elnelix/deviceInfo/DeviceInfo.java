package com.elnelix.deviceInfo;

import com.badlogic.gdx.Game;

/**
 * The wallpaper's libGDX listener: shows MainScreen, which reads the phone through
 * actionResolver.
 */
public class DeviceInfo extends Game {
	public ActionResolver actionResolver;

	public DeviceInfo(ActionResolver actionResolver) {
		this.actionResolver = actionResolver;
	}

	@Override
	public void create() {
		setScreen(new MainScreen(this));
	}
}
