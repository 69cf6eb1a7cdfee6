/*
 * Plays a chosen raw sound and vibrates for new messages, each time posting the work to the
 * application's other thread with a 300 ms delay. Any pending post of the same runnable is removed
 * first, so a burst of calls inside the delay collapses into one alert. Sound plays only in normal
 * or unknown ringer modes, and vibration happens in every mode except silent. setNewMessageRaw
 * must be called before ringnewmsg has any audible effect.
 */
package com.dalritra.android.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.dalritra.android.me.UltraMeApplication;

public class NewMessageNotifyUtil {
	private UltraMeApplication mApp;
	private Vibrator vibrator;
	private AudioManager audioManager;

	private MediaPlayer mediaPlayer;

	/**
	 * A vibration pattern alternates off and on durations in milliseconds, starting with off: wait
	 * 100, vibrate 300, wait 100, vibrate 300.
	 */
	private final static long[] pattern = { 100, 300, 100, 300 };

	public NewMessageNotifyUtil(UltraMeApplication app) {

		mApp = app;
		vibrator = (Vibrator) app.getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		audioManager = (AudioManager) mApp.getContext().getSystemService(
				Context.AUDIO_SERVICE);
	}

	/**
	 * If MediaPlayer.create returns null, for example for a resource it cannot play, ringRunnable
	 * does nothing.
	 */
	public void setNewMessageRaw(int rawid) {
		mediaPlayer = MediaPlayer.create(this.mApp.getContext(), rawid);

	}

	public void ringnewmsg() {
		if (canRing()) {
			// Removes the pending post before adding a new one, so that repeated calls restart the
			// 300 ms delay instead of queuing several rings.
			mApp.removeOnOtherThread(ringRunnable);
			mApp.runOnOtherThreadDelay(ringRunnable, 300);
		}
	}

	private boolean canRing() {
		int ringerMode = audioManager.getRingerMode();
		switch (ringerMode) {
		case AudioManager.RINGER_MODE_SILENT:
			return false;

		// Vibrate mode blocks the sound here, but canShake still allows vibration.
		case AudioManager.RINGER_MODE_VIBRATE:
			return false;

		case AudioManager.RINGER_MODE_NORMAL:
			return true;
		default:
			return true;
		}
	}

	private boolean canShake() {

		int ringerMode = audioManager.getRingerMode();
		switch (ringerMode) {
		case AudioManager.RINGER_MODE_SILENT:
			return false;
		default:
			return true;

		}
	}

	public void shakenewmsg() {

		if (canShake()) {
			mApp.removeOnOtherThread(shakeRunnable);
			mApp.runOnOtherThreadDelay(shakeRunnable, 300);
		}
	}

	Runnable ringRunnable = new Runnable() {

		public void run() {
			if (mediaPlayer != null) {
				synchronized (mediaPlayer) {
					// Skips start while the sound is already playing, so overlapping alerts do not
					// restart it.
					if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
						mediaPlayer.start();
					}
				}
			}

		}
	};

	Runnable shakeRunnable = new Runnable() {
		public void run() {
			if (vibrator != null) {
				synchronized (vibrator) {
					// A repeat index of -1 plays the pattern once without looping.
					vibrator.vibrate(pattern, -1);
				}
			}
		}
	};


}
