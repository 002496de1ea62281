/*
 * Stand-in for the phone's sound device: this machine has none, and MicroEmulator's own player
 * gives no VolumeControl. Players read the WAV header, "play" silently for the sound's length and
 * tell their listeners END_OF_MEDIA and CLOSED. Ahead of MicroEmulator on the class path, never in
 * the suite jar.
 */
package javax.microedition.media;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

public final class Manager {

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		return new SilentPlayer(stream, type);
	}

	private static final class SilentPlayer implements Player, VolumeControl {

		private final String type;
		private final long duration;
		private final Vector listeners = new Vector();
		private int state = UNREALIZED;
		private long mediaTime;
		private long startedAt;
		private Thread playing;
		private int level = 100;
		private boolean muted;

		/**
		 * Duration in microseconds: the data chunk's length over the format's bytes a second.
		 */
		SilentPlayer(InputStream stream, String type) throws IOException, MediaException {
			this.type = type;
			DataInputStream in = new DataInputStream(stream);
			byte[] header = new byte[44];
			in.readFully(header);
			if (header[0] != 'R' || header[8] != 'W')
				throw new MediaException("not a WAV stream");
			duration = littleEndian(header, 40) * 1000000L / littleEndian(header, 28);
			in.close();
		}

		private static long littleEndian(byte[] b, int at) {
			return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (long) (b[at + 3] & 0xff) << 24;
		}

		private void send(String event, Object data) {
			for (int i = 0; i < listeners.size(); i++)
				((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
		}

		public void realize() {
			if (state == UNREALIZED)
				state = REALIZED;
		}

		public void prefetch() {
			realize();
			if (state == REALIZED)
				state = PREFETCHED;
		}

		/**
		 * Unlike JSR-135, which throws IllegalStateException on a closed player and posts STARTED,
		 * this stub returns silently when closed and posts no STARTED event.
		 */
		public synchronized void start() {
			prefetch();
			if (state != PREFETCHED)
				return;
			state = STARTED;
			startedAt = System.currentTimeMillis() - mediaTime / 1000;
			playing = new Thread() {
				public void run() {
					try {
						Thread.sleep((duration - mediaTime) / 1000);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (SilentPlayer.this) {
						if (playing != this)
							return;
						state = PREFETCHED;
						mediaTime = duration;
						playing = null;
					}
					send(PlayerListener.END_OF_MEDIA, new Long(duration));
				}
			};
			playing.start();
		}

		/**
		 * Posts no STOPPED event, unlike JSR-135.
		 */
		public synchronized void stop() {
			if (state == STARTED) {
				mediaTime = getMediaTime();
				state = PREFETCHED;
				playing.interrupt();
				playing = null;
			}
		}

		/**
		 * A prefetched player stays PREFETCHED here, while JSR-135 returns it to REALIZED.
		 */
		public void deallocate() {
			stop();
		}

		public void close() {
			if (state == CLOSED)
				return;
			stop();
			state = CLOSED;
			send(PlayerListener.CLOSED, null);
		}

		public synchronized long setMediaTime(long time) {
			mediaTime = Math.max(0, Math.min(time, duration));
			startedAt = System.currentTimeMillis() - mediaTime / 1000;
			return mediaTime;
		}

		public synchronized long getMediaTime() {
			return state == STARTED ? Math.min(duration, (System.currentTimeMillis() - startedAt) * 1000) : mediaTime;
		}

		public int getState() {
			return state;
		}

		public long getDuration() {
			return duration;
		}

		public String getContentType() {
			return type;
		}

		/**
		 * Ignored, so a sound plays once. JSR-135 rejects a count of 0 with
		 * IllegalArgumentException.
		 */
		public void setLoopCount(int count) {
		}

		public void addPlayerListener(PlayerListener listener) {
			listeners.addElement(listener);
		}

		public void removePlayerListener(PlayerListener listener) {
			listeners.removeElement(listener);
		}

		public Control[] getControls() {
			return new Control[] { this };
		}

		public Control getControl(String name) {
			return name.endsWith("VolumeControl") ? this : null;
		}

		public void setMute(boolean mute) {
			muted = mute;
		}

		public boolean isMuted() {
			return muted;
		}

		public int setLevel(int level) {
			this.level = Math.max(0, Math.min(level, 100));
			return this.level;
		}

		public int getLevel() {
			return level;
		}
	}
}
