/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.IExtensionModule), written only from the calls this project makes.
 * The stand-in has no chat input bar, so an extension module has nothing to provide; the project only lists,
 * removes and adds modules through RongExtensionManager.
 */
package io.rong.imkit;

public interface IExtensionModule {
}
