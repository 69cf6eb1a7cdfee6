/*
 * Keeps a static list of package watchers and fans each package event out to them. Each notify
 * method walks the shared Vector and calls the matching callback on every watcher with the same
 * package name. addWatcher and removeWatcher lock the list while they check and change it. A
 * watcher appears at most once, judged by its equals.
 */
package com.dalritra.android.me.app;

import java.util.ListIterator;
import java.util.Vector;

/**
 * 设备应用事件分发
 */
public class AppPackage {
	/**
	 * Callbacks run on the caller's thread, in registration order.
	 */
	public static void notifyPackageAdded(String packageName) {
		ListIterator<AppPackageWatcher> ite = watchers.listIterator();
		while (ite.hasNext()) {
			AppPackageWatcher watcher = ite.next();
			watcher.onPackageAdded(packageName);
		}
	}

	public static void notifyPackageRemoved(String packageName) {
		ListIterator<AppPackageWatcher> ite = watchers.listIterator();
		while (ite.hasNext()) {
			AppPackageWatcher watcher = ite.next();
			watcher.onPackageRemoved(packageName);
		}
	}

	public static void notifyPackageChanged(String packageName) {
		ListIterator<AppPackageWatcher> ite = watchers.listIterator();
		while (ite.hasNext()) {
			AppPackageWatcher watcher = ite.next();
			watcher.onPackageChanged(packageName);
		}
	}

	public static void notifyPackageReplaced(String packageName) {
		ListIterator<AppPackageWatcher> ite = watchers.listIterator();
		while (ite.hasNext()) {
			AppPackageWatcher watcher = ite.next();
			watcher.onPackageReplaced(packageName);
		}
	}
	public static void notifyPackageRestart(String packageName) {
		ListIterator<AppPackageWatcher> ite = watchers.listIterator();
		while (ite.hasNext()) {
			AppPackageWatcher watcher = ite.next();
			watcher.onPackageRestart(packageName);
		}
	}
	public static void notifyPackageInstall(String packageName) {
		ListIterator<AppPackageWatcher> ite = watchers.listIterator();
		while (ite.hasNext()) {
			AppPackageWatcher watcher = ite.next();
			watcher.onPackageInstall(packageName);
		}
	}

	/**
	 * Static, so every caller in the process shares the same set of watchers.
	 */
	private static final Vector<AppPackageWatcher> watchers = new Vector<AppPackageWatcher>();

	public static void addWatcher(AppPackageWatcher watcher) {
		synchronized (watchers) {
			// The contains check stops a second registration of an equal watcher, so it is never
			// called twice per event.
			if (!watchers.contains(watcher))
				watchers.add(watcher);
		}
	}

	public static void removeWatcher(AppPackageWatcher watcher) {
		synchronized (watchers) {
			// Removing a watcher that is not registered does nothing.
			if (watchers.contains(watcher))
				watchers.remove(watcher);
		}
	}

	public static interface AppPackageWatcher {
		void onPackageAdded(String packageName);

		void onPackageRemoved(String packageName);

		void onPackageChanged(String packageName);

		void onPackageReplaced(String packageName);

		void onPackageRestart(String packageName);

		void onPackageInstall(String packageName);
	}
}
