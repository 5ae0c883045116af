/*
 * Stand-in for the phone's GL renderer, its libGDX graphics and its libGDX application: the GL
 * calls draw nothing and answer 0, false or null. Graphics reports the wallpaper surface's size,
 * the time between frames and the display's size, with GL 1.x only (isGL20Available is false).
 */
package com.badlogic.gdx.backends.android;

import android.util.DisplayMetrics;
import android.util.Log;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.graphics.GLCommon;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

public class NullRenderer {
	interface Answer {
		Object answer(String method, Object[] args);
	}

	/**
	 * An object of the given interfaces whose methods ask answer first, then give 0, false or
	 * null. It equals only itself, as libGDX keys its managed resources by Gdx.app.
	 */
	static Object proxy(final Answer answer, Class<?>... types) {
		return Proxy.newProxyInstance(NullRenderer.class.getClassLoader(), types, (proxy, method, args) -> {
			if (method.getName().equals("equals")) {
				return proxy == args[0];
			}
			if (method.getName().equals("hashCode")) {
				return System.identityHashCode(proxy);
			}
			Object result = answer.answer(method.getName(), args);
			Class<?> type = method.getReturnType();
			if (result == null && type.isPrimitive() && type != void.class) {
				return Array.get(Array.newInstance(type, 1), 0);
			}
			return result;
		});
	}

	/**
	 * Sets Gdx.gl, gl10, gl11, graphics and app to stand-ins over the engine's surface and the
	 * phone's display.
	 */
	static void install(final AndroidLiveWallpaperService.GdxEngine engine, final DisplayMetrics display) {
		final Object gl = proxy((method, args) -> method.equals("glGetString") ? "none (stand-in)" : null, GL11.class);
		final Graphics graphics = (Graphics) proxy((method, args) -> {
			switch (method) {
				case "getWidth": return engine.width;
				case "getHeight": return engine.height;
				case "getDeltaTime": return engine.deltaTime;
				case "getDesktopDisplayMode": return new Graphics.DisplayMode(display.widthPixels, display.heightPixels, 60, 32) {
				};
				default: return null;
			}
		}, Graphics.class);
		Gdx.app = (Application) proxy((method, args) -> {
			switch (method) {
				case "getApplicationListener": return engine.listener;
				case "getGraphics": return graphics;
				case "log": Log.i((String) args[0], (String) args[1]); return null;
				case "error": Log.e((String) args[0], (String) args[1]); return null;
				default: return null;
			}
		}, Application.class);
		Gdx.graphics = graphics;
		Gdx.gl = (GLCommon) gl;
		Gdx.gl10 = (GL10) gl;
		Gdx.gl11 = (GL11) gl;
		Gdx.gl20 = null;
	}
}
