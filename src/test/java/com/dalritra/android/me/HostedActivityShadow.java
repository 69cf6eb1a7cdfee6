package com.dalritra.android.me;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's getParent() answers only what a test sets; an activity that a LocalActivityManager starts (a tab's
 * content, a screen inside ActivityGroupNewSchedule) gets its host from Android as it is created. This answers the
 * host Android gave it (Activity.mParent) when a test has set none.
 */
@Implements(Activity.class)
public class HostedActivityShadow extends ShadowActivity {
    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity set = super.getParent();
        // Activity.mParent is the host Android passes in as the activity is attached. A parent
        // that a test has set still takes precedence.
        return set != null ? set : (Activity) ReflectionHelpers.getField(real, "mParent");
    }
}
