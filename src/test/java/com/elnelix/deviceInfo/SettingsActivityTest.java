/*
 * Drives the settings screen under Robolectric against the recommended apps listed in
 * data/apps.json: which apps the four slots show, which slots and categories drop once apps are
 * installed, where a click leads, and what the custom text setting writes. readApps indexes the
 * list by title before each test, and slot maps a slot back to its app while checking its icon.
 */
package com.elnelix.deviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.badlogic.gdx.utils.Json;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * JUnit builds a new instance per test, so this fills afresh each time; a repeated title would
	 * replace the earlier entry.
	 */
	Map<String, RecommendedApp> appsByTitle = new HashMap<String, RecommendedApp>();

	@Before
	public void readApps() throws Exception {
		for (RecommendedApp app : new Json().fromJson(RecommendedApp[].class, Phone.context().getAssets().open("data/apps.json"))) {
			appsByTitle.put(app.title, app);
		}
	}

	/**
	 * Starts the settings screen as the wallpaper picker does.
	 */
	static SettingsActivity open() {
		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(Phone.context(), SettingsActivity.class));
		// setup runs the lifecycle through resume, so the preferences exist when this returns.
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/**
	 * Gives the package manager a launcher activity of each app but the one named.
	 */
	void install(String except) {
		ShadowPackageManager packages = shadowOf(Phone.context().getPackageManager());
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		for (RecommendedApp app : appsByTitle.values()) {
			// Null installs every app, because no package name equals null.
			if (!app.packageName.equals(except)) {
				ComponentName activity = new ComponentName(app.packageName, app.packageName + ".Main");
				packages.addActivityIfNotPresent(activity);
				packages.addIntentFilterForActivity(activity, launcher);
			}
		}
	}

	/**
	 * The app whose title the slot shows; its icon is that app's drawable.
	 */
	RecommendedApp slot(SettingsActivity activity, int slot) {
		IconPreference preference = (IconPreference) activity.findPreference("recommended_app" + slot);
		RecommendedApp app = appsByTitle.get(preference.getTitle().toString());
		// getView binds the preference into a fresh view, so the icon seen here comes through
		// onBindView.
		ImageView icon = preference.getView(null, new FrameLayout(activity)).findViewById(R.id.icon);
		// Resolves the app's iconName to a drawable id in this package; the assert ties the shown
		// icon to that id.
		int drawable = activity.getResources().getIdentifier(app.iconName, "drawable", activity.getPackageName());
		assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
		return app;
	}

	@Test
	public void fourSlotsShowDifferentApps() {
		SettingsActivity activity = open();
		Set<String> shown = new HashSet<String>();
		for (int i = 1; i <= 4; i++) {
			shown.add(slot(activity, i).packageName);
		}
		// Four distinct package names, so no app fills two slots.
		assertEquals(4, shown.size());
	}

	@Test
	public void installedAppsAreLeftOut() {
		// Every app except this one counts as installed.
		install("com.elnelix.river");
		SettingsActivity activity = open();
		assertEquals("com.elnelix.river", slot(activity, 1).packageName);
		// The second slot and the second category are gone, while the first category stays.
		assertNull(activity.findPreference("recommended_app2"));
		assertNull(activity.findPreference("cat_recommended2"));
		assertNotNull(activity.findPreference("cat_recommended1"));

		// With every app installed, neither category remains.
		install(null);
		activity = open();
		assertNull(activity.findPreference("cat_recommended1"));
		assertNull(activity.findPreference("cat_recommended2"));
	}

	@Test
	public void clickOpensTheStorePage() {
		SettingsActivity activity = open();
		for (int i = 1; i <= 4; i++) {
			IconPreference preference = (IconPreference) activity.findPreference("recommended_app" + i);
			preference.getOnPreferenceClickListener().onPreferenceClick(preference);
			// getNextStartedActivity also removes the intent, so each click is checked on its own.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			// The store page belongs to the same app whose title the slot shows.
			assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + slot(activity, i).packageName), started.getData());
		}
	}

	@Test
	public void customTextIsWrittenForTheWallpaper() throws Exception {
		SettingsActivity activity = open();
		EditTextPreference text = (EditTextPreference) activity.findPreference("custom_text");
		// Calls the listener directly, as a value changed in the dialog would.
		text.getOnPreferenceChangeListener().onPreferenceChange(text, "hello phone");
		// The new value followed by a newline, in UTF-8.
		assertEquals("hello phone\n", new String(Files.readAllBytes(new File(activity.getFilesDir(), "internalStorageFile.txt").toPath()), StandardCharsets.UTF_8));
	}
}
