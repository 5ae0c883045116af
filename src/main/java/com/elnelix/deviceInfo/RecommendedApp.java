/*
 * One recommended app read from data/apps.json: display title, drawable name and package name.
 */
package com.elnelix.deviceInfo;

public class RecommendedApp {
	
	public String title;
	public String iconName;
	public String packageName;

	public RecommendedApp() {
		
	}
	
	public RecommendedApp(String title, String resourceName, String appPackage) {
		this.title = title;
		this.iconName = resourceName;
		this.packageName = appPackage;
	}
	


}
