/*
 * Fills up to four recommended-app slots on a preference screen with apps the device lacks. The
 * constructor reads RecommendedApp entries from data/apps.json, drops any whose package has a
 * launcher activity, and shuffles the rest. Slots recommended_app1 and 2 sit in category
 * cat_recommended1, and slots 3 and 4 in cat_recommended2. Slot n takes the n-th shuffled app, and
 * a slot with no app is removed. Emptied categories are then removed from the screen, so the
 * preferences must already be on the activity, found by key.
 */
package com.elnelix.deviceInfo;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.badlogic.gdx.utils.Json;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendedAppsManager {
	
	public RecommendedAppsManager(final PreferenceActivity context) {
		Json js = new Json();
		AssetManager am = context.getAssets();

		InputStream is = null;
		
		try {
			is = am.open("data/apps.json");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// libGDX Json fills each entry by field name, so the JSON keys must be title, iconName and
		// packageName.
		final RecommendedApp[] raArray = js.fromJson(RecommendedApp[].class, is);
		
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		//getting all apps on phone
		final List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities( mainIntent, 0);

		//creating list of recommended apps that are not yet installed
		final ArrayList<RecommendedApp> raList = new ArrayList<RecommendedApp>();
		for (RecommendedApp recommendedApp : raArray) {
			boolean appInstalled = false;
			// Scans every launcher entry for each recommended app and stops at the first package
			// match.
			for (ResolveInfo rInfo : pkgAppsList) {
				if (recommendedApp.packageName.equals(rInfo.activityInfo.packageName)) {
					appInstalled = true;
					break;
				}
			}
			if (!appInstalled) {
				raList.add(recommendedApp);
			}
		}
		//shuffling list
		Collections.shuffle(raList);
				
		// After the shuffle, slot 1 shows index 0, so which apps appear can change each time this
		// runs.
		IconPreference recommended1Pref = (IconPreference)context.findPreference("recommended_app1");
		
		//setting style of preference (icon and title)
		if (raList.size() > 0) {
			recommended1Pref.setTitle(raList.get(0).title);
			// getIdentifier looks up the drawable by name at runtime and yields 0 when no drawable
			// has that name.
			recommended1Pref.setIconResource(context.getResources().getIdentifier(raList.get(0).iconName, "drawable", context.getPackageName()));			
		
			// raList is not changed after this point, so at click time index 0 is still the app
			// shown in this slot.
			recommended1Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Opens the app's store page by appending the package name as the id
					// parameter.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+raList.get(0).packageName)));
					// Returning false reports the click as not handled.
					return false;
				}
			});
		} else {
			PreferenceCategory mCategory = (PreferenceCategory)context.findPreference("cat_recommended1");
			// Slots 1 and 2 belong to cat_recommended1, so an unused slot is removed from there.
			mCategory.removePreference(recommended1Pref);
		}
		
		IconPreference recommended2Pref = (IconPreference)context.findPreference("recommended_app2");
		
		//setting style of preference (icon and title)
		if (raList.size() > 1) {
			recommended2Pref.setTitle(raList.get(1).title);
			recommended2Pref.setIconResource(context.getResources().getIdentifier(raList.get(1).iconName, "drawable", context.getPackageName()));			
		
			recommended2Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+raList.get(1).packageName)));
					return false;
				}
			});
		} else {
			PreferenceCategory mCategory = (PreferenceCategory)context.findPreference("cat_recommended1");
			mCategory.removePreference(recommended2Pref);
		}

		IconPreference recommended3Pref = (IconPreference)context.findPreference("recommended_app3");
		
		//setting style of preference (icon and title)
		if (raList.size() > 2) {
			recommended3Pref.setTitle(raList.get(2).title);
			recommended3Pref.setIconResource(context.getResources().getIdentifier(raList.get(2).iconName, "drawable", context.getPackageName()));			
		
			recommended3Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+raList.get(2).packageName)));
					return false;
				}
			});
		} else {
			// Slots 3 and 4 belong to cat_recommended2.
			PreferenceCategory mCategory = (PreferenceCategory)context.findPreference("cat_recommended2");
			mCategory.removePreference(recommended3Pref);
		}
		
		IconPreference recommended4Pref = (IconPreference)context.findPreference("recommended_app4");
		
		//setting style of preference (icon and title)
		if (raList.size() > 3) {
			recommended4Pref.setTitle(raList.get(3).title);
			recommended4Pref.setIconResource(context.getResources().getIdentifier(raList.get(3).iconName, "drawable", context.getPackageName()));			
		
			recommended4Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+raList.get(3).packageName)));
					return false;
				}
			});
		} else {
			PreferenceCategory mCategory = (PreferenceCategory)context.findPreference("cat_recommended2");
			mCategory.removePreference(recommended4Pref);
		}
		
		// Trace: 0 apps removes both categories. 1 or 2 apps remove cat_recommended2, whose slots
		// are already gone. 3 apps keep it with slot 3 alone, and 4 or more keep everything.
		if (raList.size() < 3) {
			PreferenceScreen preferenceScreen = context.getPreferenceScreen();
			PreferenceGroup preferenceGroup = (PreferenceGroup)context.findPreference("cat_recommended2");
			
			// findPreference yields null when no preference has the key, and the removal is then
			// skipped.
			if (preferenceGroup != null) {
				preferenceScreen.removePreference(preferenceGroup);
			}

			if (raList.size() < 1) {
				preferenceGroup = (PreferenceGroup)context.findPreference("cat_recommended1");
				
				if (preferenceGroup != null) {
					preferenceScreen.removePreference(preferenceGroup);
				}
			}

		}
		
		
		

	}

}
