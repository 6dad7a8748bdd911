package com.solrodor.walkingchallenge.app

import android.widget.TabHost
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * Lets Android's own TabHost and TabSpec run (named in robolectric.properties): Robolectric's ShadowTabHost looks the tab
 * widget up in the activity, which a fragment's view being created is not yet part of, so it answers null there.
 */
@Implements(TabHost::class)
class RealTabHost : ShadowViewGroup()

@Implements(TabHost.TabSpec::class)
class RealTabSpec
