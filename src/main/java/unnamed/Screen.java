package unnamed;

import java.util.Vector;

/**
 * One step of a level: its elements as SpriteFrames, the answers it expects and its timings in
 * seconds.
 */
final class Screen {

	int id;
	String xml;
	boolean checkpoint;
	String type;
	/**
	 * Id of the level the step belongs to; its images lie in the level's subfolder.
	 */
	int levelNumber;
	/**
	 * For a checkpoint step, the id of its level, read as a moron meter band and restart point.
	 */
	int threshold;
	Vector frames = new Vector();
	Vector expected = new Vector();
	int count;
	boolean current;
	boolean timing;
	double successDelay;
	double failDelay;
	double delay;

	Screen(int id, String xml, boolean checkpoint, String type, int levelId) {
		this.id = id;
		this.xml = xml;
		this.checkpoint = checkpoint;
		this.type = type;
		levelNumber = levelId;
	}

	/**
	 * Creates one player per frame, so player i holds frame i's sound; frames without a sound get
	 * no player.
	 */
	final void playSounds() {
		// Indexed like frames so player numbers match frame numbers; null entries stay in place.
		String[] paths = new String[frames.size()];
		for (int i = 0; i < paths.length; i++) {
			String sound = ((SpriteFrame) frames.elementAt(i)).soundName;
			if (sound != null) {
				paths[i] = "/sounds/" + sound;
			}
		}
		SoundManager.getInstance().createPlayers(paths, "audio/x-wav", 1);
	}

	/**
	 * Hands player i to SoundManager's loop, which plays it on its next pass.
	 */
	static void playClick(int i) {
		// i is a frame index, since playSounds() makes players per frame.
		SoundManager.getInstance().pendingIndex = i;
		SoundManager.getInstance().playing = true;
	}
}
