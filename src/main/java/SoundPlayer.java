import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The game's sounds, one MMAPI player per GameConstants.soundNames entry, made when the sound is
 * first played. Music (FLAG_BYTES 1) is MIDI, "/<name>.mid"; effects are sampled, "/<name>.wav".
 * A device without audio plays nothing, and nothing here throws.
 */
public class SoundPlayer {
	Player[] players;
	/** Each sound's loop count, given to its player at every start; -1 loops until stopped. */
	int[] loops;
	/**
	 * Volume level 0..5, 0 silent. A new SoundPlayer is silent until the game gives it a level, so
	 * the music started before that (at the sound question, or on a resume with sound off) is not heard.
	 */
	int level;
	/** The sound played last: setLoops and setRepeat apply to it. */
	int current;

	public SoundPlayer(int count) {
		players = new Player[count];
		loops = new int[count];
		for (int i = 0; i < count; i++) {
			loops[i] = 1;
		}
	}

	/**
	 * Starts sound index from its beginning. A closed player is made anew: MicroEmulator's players
	 * close themselves when they reach their end.
	 */
	public synchronized void play(int index) {
		current = index;
		Player player = players[index];
		if (player == null || player.getState() == Player.CLOSED) {
			player = create(index);
		}
		if (player == null) {
			return;
		}
		try {
			player.stop();
			player.setMediaTime(0);
			// 1 is a new player's own count; MicroEmulator's sampled player starts its clip at
			// setLoopCount.
			if (loops[index] != 1) {
				player.setLoopCount(loops[index]);
			}
			player.start();
		} catch (Exception e) {
		}
	}

	private Player create(int index) {
		if (players[index] != null) {
			players[index].close();
			players[index] = null;
		}
		boolean music = GameConstants.FLAG_BYTES[index] == 1;
		try {
			InputStream in = getClass().getResourceAsStream("/" + GameConstants.soundNames[index] + (music ? ".mid" : ".wav"));
			Player player = Manager.createPlayer(in, music ? "audio/midi" : "audio/x-wav");
			player.prefetch();
			players[index] = player;
			applyVolume(player);
		} catch (Exception e) {
		}
		return players[index];
	}

	/** Rewinds sound index to its beginning. */
	public synchronized void reset(int index) {
		if (players[index] != null) {
			try {
				players[index].setMediaTime(0);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sets the loop count of the sound played last. MMAPI allows no change while a player is
	 * started, so a started player is stopped, given the count and started again.
	 */
	public synchronized void setLoops(int count) {
		if (loops[current] == count) {
			return;
		}
		loops[current] = count;
		Player player = players[current];
		if (player != null && player.getState() == Player.STARTED) {
			try {
				player.stop();
				player.setLoopCount(count);
				player.start();
			} catch (Exception e) {
			}
		}
	}

	public void setRepeat(int count) {
		setLoops(count);
	}

	/** Sets the volume of every sound: level 0..5 is VolumeControl level * 20, 0 silent. */
	public synchronized void setVolume(int level) {
		this.level = level;
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				applyVolume(players[i]);
			}
		}
	}

	/** MicroEmulator's sampled players have no VolumeControl. */
	private void applyVolume(Player player) {
		try {
			VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
			if (volume != null) {
				volume.setLevel(level * 20);
			}
		} catch (Exception e) {
		}
	}

	/** Stops whatever plays. */
	public synchronized void stop() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				try {
					players[i].stop();
				} catch (Exception e) {
				}
			}
		}
	}

	/** Closes every player. */
	public synchronized void release() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				players[i].close();
				players[i] = null;
			}
		}
	}
}
