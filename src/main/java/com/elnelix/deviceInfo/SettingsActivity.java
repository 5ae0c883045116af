package com.elnelix.deviceInfo;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The wallpaper's settings: recommended apps, and the custom text that MainScreen.loadPrefs
 * reads from internalStorageFile.txt in the files folder.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		new RecommendedAppsManager(this);

		findPreference("custom_text").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// loadPrefs takes the text up to the first newline
				try {
					FileOutputStream out = openFileOutput("internalStorageFile.txt", MODE_PRIVATE);
					out.write((newValue + "\n").getBytes("UTF-8"));
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}
}
