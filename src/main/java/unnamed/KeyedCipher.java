package unnamed;

/**
 * The score request's encoding: each byte XOR the key byte at the same position modulo the key
 * length, so applying it twice gives the input back.
 */
final class KeyedCipher {

	private final byte[] key;

	KeyedCipher(byte[] key) {
		this.key = key;
	}

	final byte[] apply(byte[] data) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// With a 3-byte key, data byte 4 uses key[1]; the output is as long as the input.
			result[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return result;
	}
}
