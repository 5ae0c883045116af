/*
 * Shows a drawable beside a preference's title: setIconResource stores the resource id and asks
 * for a rebind, and onBindView puts that id into the icon view of the preference's own layout.
 */
package com.elnelix.deviceInfo;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A preference that shows a drawable beside its title, in R.layout.icon_preference.
 */
public class IconPreference extends Preference {
	int iconResource;

	public IconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.icon_preference);
	}

	public void setIconResource(int iconResource) {
		this.iconResource = iconResource;
		// Rebinds any views already shown, so an icon set after they were built still appears.
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(iconResource);
	}
}
