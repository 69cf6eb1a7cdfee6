/*
 * Plays one session message's audio file at a time through a MediaPlayer and reports start and end
 * to the Session. play stops the current message first, so the session gets onPlayEnd for it
 * before onPlayStart for the next. Natural completion also goes through stop, which calls
 * onPlayEnd and clears the current message. playMessageItem is the shared state that marks whether
 * anything is playing.
 */
package dalrevo.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.im.Session;
import com.dalritra.android.me.im.SessionMessage;

import java.io.File;
import java.io.FileInputStream;

public class AudioPlayer {
	public interface MusicPlayListener {
		public void onPlayStateChange();
	}

	private MediaPlayer m_player = null;
	private AudioManager am;
	private SessionMessage playMessageItem;
	private Session session;

	public AudioPlayer(Context ctx, Session session) {
		DebugUtil.d("AudioPlayer create");
		am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		this.session = session;
	}

	/**
	 * Drops the current message without stopping the player or calling onPlayEnd, so a later stop
	 * returns early.
	 */
	public void free_inst() {
		playMessageItem = null;
	}

	public void play(SessionMessage vp) {
		DebugUtil.d("AudioPlayer play");
		// Compared by identity, so an equal but distinct message object restarts playback.
		if (playMessageItem == vp) {
			DebugUtil.d("playMessageItem == vp so return");
		} else {
			if (playMessageItem != null) {
				DebugUtil.d("(playMessageItem != null)");
				stop();
			}
			playMessageItem = vp;
			set_volume();

			File src = new File(vp.getFilePath());
			play_file(src);
		}
	}

	public void stop() {
		DebugUtil.d("audioplayer stop");
		if (playMessageItem == null) {
			DebugUtil.d("audioplayer stop playMessageItem == null so return");
		} else {
			stop_play_file();

			if (session != null && playMessageItem != null) {
				session.onPlayEnd(playMessageItem);
			}
			playMessageItem = null;
		}
	}

	boolean play_file(File dest) {
		boolean bret = false;
		try {
			DebugUtil.d("play_file " + dest.getPath());
			m_player = new MediaPlayer();
			m_player.reset();
			m_player.setDataSource(new FileInputStream(dest).getFD());
			m_player.prepare();
			m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							OnCompletion();
						}
					});
			m_player.setLooping(false);
			// onPlayStart fires only after prepare succeeded; if an earlier step throws,
			// playMessageItem is cleared and false is returned with neither session callback.
			session.onPlayStart(playMessageItem);
			m_player.start();
			bret = true;
		} catch (Exception e) {
			playMessageItem = null;
			DebugUtil.d(e);
		}
		return bret;
	}

	void stop_play_file() {
		try {
			if (m_player != null) {
				m_player.stop();
				m_player.release();
				m_player = null;
			}
		} catch (Exception e) {
			DebugUtil.d(e);
		}
	}

	void update_play_state() {
		if (m_player != null) {
			int max = m_player.getDuration();
			int value = m_player.getCurrentPosition();
		}
	}

	void OnCompletion() {

		stop();

	}

	void set_volume() {
		if (playMessageItem != null) {
			if (playMessageItem.getFilePath() == null) {

			}
		}
	}
}
