/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.DefaultExtensionModule), written only from the calls this project
 * makes: the module that RongExtensionManager holds at start. It provides nothing (the stand-in has no input bar);
 * a project module may extend it.
 */
package io.rong.imkit;

public class DefaultExtensionModule implements IExtensionModule {
}
