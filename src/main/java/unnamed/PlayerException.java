/*
 * Checked exception carrying only a message; the SoundManager argument is discarded.
 */
package unnamed;

public final class PlayerException extends Exception {
	
  public PlayerException(SoundManager source, String s) {
    super(s);
  }
}
