/*
 * Content provider base that gets the shared application object by casting its context to the
 * wrapper.
 */
package com.dalritra.android;

import android.content.ContentProvider;

public abstract class UltraContentProvider extends ContentProvider {

    protected UltraApplication getUltraApplication() {
        return ((UltraApplocationWapper) getContext()).getApp();
    }
}
