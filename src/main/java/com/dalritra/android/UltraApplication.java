/*
 * Root contract for the application object, requiring only close, which the wrapper calls on
 * termination.
 */
package com.dalritra.android;

public interface UltraApplication {
    public void close();
}
