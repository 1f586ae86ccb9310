package com.quaretro.dong.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's TabHost shadow, so tabs start their activities. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
