/*
 * Minimal closing contract with one close method that throws no checked exceptions.
 */
package com.dalritra.android;

public interface Closeable {
    public void close();
}
