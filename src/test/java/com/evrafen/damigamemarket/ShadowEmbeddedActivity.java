package com.evrafen.damigamemarket;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** A tab embedded in MainActivity's ActivityGroup gets the group from getParent(), as on a device. */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity p = super.getParent();
		// Robolectric's parent wins when set. Otherwise the activity's own mParent field is used,
		// which the group set when it attached the tab.
		return p != null ? p : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
	}
}
