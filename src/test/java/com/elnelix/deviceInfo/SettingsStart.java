package com.elnelix.deviceInfo;

import android.preference.Preference;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Opens the wallpaper's settings screen in Robolectric, as the wallpaper picker does, and prints
 * the titles it shows. Not part of the test suite: mvn test -Dtest=SettingsStart
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStart {
	@Test
	public void run() {
		print(SettingsActivityTest.open().getPreferenceScreen(), "");
	}

	static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference.getTitle() != null) {
				System.out.println(indent + preference.getTitle());
			}
			if (preference instanceof PreferenceGroup) {
				print((PreferenceGroup) preference, indent + "  ");
			}
		}
	}
}
