package com.evrafen.damigamemarket;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** ShadowEmbeddedActivity for MainActivity's ActivityGroup too (its own shadow would otherwise be Robolectric's). */
@Implements(ActivityGroup.class)
public class ShadowEmbeddedActivityGroup extends ShadowEmbeddedActivity {
}
