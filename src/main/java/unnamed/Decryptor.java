package unnamed;

/**
 * Hands the resource bytes back unchanged: the resources ship as plain text.
 */
final class Decryptor {

	/**
	 * The key is not kept; any key gives the same output.
	 */
	Decryptor(byte[] key) {
	}

	final byte[] decrypt(byte[] data) {
		return data;
	}
}
