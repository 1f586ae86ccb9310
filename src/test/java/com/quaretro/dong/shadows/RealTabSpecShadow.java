package com.quaretro.dong.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's TabSpec shadow, so a tab's intent becomes its content. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
