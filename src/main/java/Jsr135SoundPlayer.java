/*
 * Plays sounds through MMAPI Player objects, one per sound, keeping each sound's state in the
 * SoundManager.soundInfo array it shares by reference, 11 ints per sound. prepare creates and
 * prefetches a player, play sets its volume and starts it, and stop releases it unless the sound
 * is flagged to stay loaded. End-of-media events go back to SoundManager.retrigger, queueAll and
 * playQueued pause and resume whatever was playing, and refresh loads or frees players by each
 * sound's load mark.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class Jsr135SoundPlayer implements PlayerListener, SoundSink {

	// //////////////////////////////////
	// 11 ints per sound: [0] play state (0 playing, 1 stopped, 3 queued), [1] flags,
	// [2] format, [7] volume channel (-1 none), [9] load mark
	private static int[] STATES = null;
	/**
	 * Both arrays are static, so constructing another instance replaces them for every instance.
	 */
	private static Player[] PLAYERS = null;
	private static int tempPlayerVolume = 0;

	// //////////////////////////////////
	public Jsr135SoundPlayer() {

		STATES = SoundManager.soundInfo;
		PLAYERS = new Player[STATES.length / 11];

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see SoundSink#stop(int)
	 */
	public void stop(int id) {

		try {
			int offset = id * 11;

			Player player = PLAYERS[id];

			// The stopped mark is written before any player check, so it is set even when the
			// sound has no player.
			STATES[offset + 0] = 1;

			if (player != null && player.getState() != Player.CLOSED) {

				// ONLY STOP WHEN NECESSARY
				if (player.getState() == Player.STARTED) {
					player.stop();
				}

				// CLOSE WHEN NECESSARY
				if ((STATES[offset + 1] & 2) == 0) {
					try {
						player.removePlayerListener(this);
						if (player.getState() == Player.PREFETCHED)
							player.deallocate();
						if (player.getState() == Player.REALIZED || player.getState() == Player.UNREALIZED)
							player.close();
						PLAYERS[id] = null;
					} catch (Throwable thr) {
						HG.logError(thr, "JSR135Sound.stop(" + id + ")#close");
					}
				}
			}

		} catch (Throwable thr) {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see SoundSink#prepare(int)
	 */
	public void prepare(int id) {

		try {
			int offset = id * 11;
			int flags = STATES[offset + 1];

			if (PLAYERS[id] == null && flags != -1) { // <- -1 FOR SILENT OR FORBIDDEN SOUNDS

				// INIT CONTENT TYPE
				String mimeType = null;
				// Format codes without a case leave mimeType null.
				switch (STATES[offset + 2]) {
					case 1:
						mimeType = "audio/midi";
						break;
					case 2:
						mimeType = "audio/amr";
						break;
					case 4:
						mimeType = "audio/mmf";
						break;
					case 6:
						mimeType = "audio/x-wav";
						break;
					case 7:
						mimeType = "audio/mpeg";
						break;
				}
				Player player;
				PLAYERS[id] = player = Manager.createPlayer(SoundManager.openSoundFile(id), mimeType);

				/* LOAD AND QUEUE */

				try {
					// Each loading step has its own catch so one failure does not skip the next; a
					// loop count of 1 plays the sound once, after which endOfMedia reaches
					// playerUpdate.
					player.realize();
				} catch (Throwable t) {
				}

				try {
					player.prefetch();
				} catch (Throwable t) {
				}

				try {
					player.setLoopCount(1);
				} catch (Throwable t) {
				}

				player.addPlayerListener(this);
			}

		} catch (Throwable thr) {
			HG.logError(thr, "JSR135Sound.prepare(" + id + ")");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see SoundSink#play(int)
	 */
	public void play(int id) {

		try {
			Player player = PLAYERS[id];
			int status = Player.CLOSED;
			if (player != null) {
				status = player.getState();
			}
			// play never creates a player; a sound without one from prepare is skipped without
			// logging.
			if (player == null)
				return;

			// INIT
			try {
				if (status != Player.PREFETCHED && status != Player.CLOSED && status != Player.STARTED) {
					prepare(id);
				}
			} catch (Throwable thr) {
				HG.logError(thr, "JSR135Sound.prefetch(" + id + ")# before play");
			}

			// SET VOLUME
			VolumeControl vc = null;
			try {
				int offset = id * 11;

				if (STATES[offset + 7] != -1) {

					int gain;
					// When both bits of 0x30 are set, the louder of options 4 and 5 is used (60
					// and 80 give 80); otherwise the option indexed by the volume channel in slot
					// 7.
					if ((STATES[offset + 1] & 0x30) == 0x30) {

						// GET BREAKING VOLUME
						gain = Math.max(HG.getOption(4), HG.getOption(5));
					} else {

						gain = HG.getOption(STATES[offset + 7]);
					}

					vc = (VolumeControl) player.getControl("VolumeControl");
					vc.setLevel(gain);
				}
			} catch (Throwable thr) {
				HG.logError(thr, "JSR135Sound.VolumeControl(" + id + ")# set Volume level");
			}

			player.start();
			vc = null;

			// MARK AS PLAYING
			STATES[id * 11 + 0] = 0;

		} catch (Throwable thr) {
			HG.logError(thr, "JSR135Sound.PLAY" + id + "(#" + thr + ")");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see SoundSink#queueAll()
	 */
	public void queueAll() {
		/*
		 * INTERRUPT ALL PLAYING SOUNDS
		 * REMEMBER TO CALL PLAY QUEUED AFTER GOT BACK!
		 */
		for (int i = 0; i < SoundManager.soundCount; i++) {

			int offset = i * 11;
			if (STATES[offset + 0] == 0) {

				SoundManager.stopSound(i);

				// Marked after the stop call; stop in this class writes 1 to this slot, and the
				// later 3 is what playQueued looks for.
				STATES[offset + 0] = 3;

			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see SoundSink#playQueued()
	 */
	public void playQueued() {
		for (int i = 0; i < SoundManager.soundCount; i++) {
			if (STATES[i * 11 + 0] == 3) {
				SoundManager.playSound(i);
			}
		}
	}

	public void playerUpdate(Player player, String event, Object eventData) {

		try {

			// PLAY EVENT RECEIVED
			int id = -1;
			// Players are matched by identity to recover the sound index; events from players not
			// in the table are ignored.
			for (int i = 0; i < SoundManager.soundCount; i++) {
				if (PLAYERS[i] == player) {
					id = i;
					break;
				}
			}
			if (id != -1) {

				if (event.equals("endOfMedia")) {
					// RETRIGGER
					SoundManager.retrigger(id);
				}
			}

		} catch (Throwable thr) {
			HG.logError(thr, "JSR135Sound.playerUpdate(?, " + event + ", " + eventData + ")");
		}
	}

	public void onEvent(int eventID, int soundId) {

		// RECYCLE BREAKING PLAYS
		Player playerToBeUsed = null;
		int id = -1;

		// Event 4 keeps the first playing sound flagged with 0x10 instead of starting the
		// requested one; only when none is playing is soundId played, and either way that sound's
		// volume is refreshed from its channel option.
		if (eventID == 4) {
			// LOOK FOR A PLAYING SOUND FLAGGED FOR REUSE

			for (int i = 0; i < PLAYERS.length; i++) {

				int offset = i * 11;
				if (STATES[offset + 0] == 0
						&& (STATES[offset + 1] & 0x10) != 0) {
					id = i;
					break;
				}
			}
			if (id == -1) {
				// fall back to the requested sound
				id = soundId;
				SoundManager.playSound(soundId);
			}

			// SET VOLUME
			VolumeControl vc = null;
			if (id != -1) {
				int offset = id * 11;
				// An empty slot or a player without a volume control is left alone.
				if (STATES[offset + 7] != -1 && PLAYERS[id] != null) {

					vc = (VolumeControl) PLAYERS[id].getControl("VolumeControl");
					if (vc != null) {
						vc.setLevel(HG.getOption(STATES[offset + 7]));
					}
				}
			}
		} else {
			SoundManager.playSound(soundId);
		}
	}

public void refresh() {

	int current = 66;
	int next = 0;

	// FAKE LOAD FILES ON GC-ITEMS
	for (int i = 0; i < PLAYERS.length; i++) {
		int offset = i * 11;
		// MARKED FOR REMOVE ?
		if (STATES[offset + 9] == 0) {
			if (PLAYERS[i] != null) {
				PLAYERS[i].close();
			}
			PLAYERS[i] = null;

		} else if (STATES[offset + 9] == 1) { // MARKED FOR INIT
			if (PLAYERS[i] == null) {
				prepare(i);
			}
		}

		// Progress runs from 66 toward 100 by integer division: with 10 sounds, i = 5 gives 34 * 5
		// / 10 + 66 = 83 and the last sound gives 96.
		next = (100 - current) * i / PLAYERS.length + current;
		HG.setLoaderProgress(next);
	}
}

	/*
	 * (non-Javadoc)
	 * 
	 * @see SoundSink#applyVolume()
	 */
	public void applyVolume() {
		// ONLY WHEN VOLUME IS ABOVE ZERO
		if (HG.getOption(4) > 0) {

			// SET VOLUME
			VolumeControl vc = null;
			int id = -1;
			// Only the first playing sound flagged with 0x10 gets its volume reset, and only while
			// option 4 is above zero; a random sound from the current id's group is then played.
			for (int i = 0; i < PLAYERS.length; i++) {

				int offset = i * 11;
				if (STATES[offset + 0] == 0
						&& (STATES[offset + 1] & 0x10) != 0) {
					id = i;
					break;
				}
			}

			if (id != -1) {
				int offset = id * 11;
				if (STATES[offset + 7] != -1) {
					vc = (VolumeControl) PLAYERS[id].getControl("VolumeControl");
					if (vc != null) {
						vc.setLevel(HG.getOption(STATES[offset + 7]));
					}
				}
			}

			SoundManager.playRandomOfGroup(SoundManager.getCurrentId());

			vc = null;
		}
	}
}
