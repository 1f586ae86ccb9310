package com.quaretro.dong.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's TabActivity shadow, so the real getTabHost() runs. */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends RealActivityGroupShadow {
}
