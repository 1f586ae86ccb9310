package com.quaretro.dong.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces Robolectric's ActivityGroup shadow, so the real LocalActivityManager runs. */
@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends ShadowActivity {
}
