/*
 * Static I/O helpers: splitting a string on one character, reading an HTTP URL into a string, and
 * reading a packaged resource that Decryptor decrypts before it is returned as text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class IoUtil {

	/**
	 * Each pass takes the text before the first delimiter and drops it along with the delimiter,
	 * so "a,,b" gives ["a", "", "b"] and a trailing delimiter gives an empty last part.
	 */
	public static final String[] split(String str, char delim) {
		if (str.indexOf(delim) == -1) {
			return new String[] { str };
		}
		Vector v = new Vector();
		while (str.indexOf(delim) != -1) {
			v.addElement(str.substring(0, str.indexOf(delim)));
			str = str.substring(str.indexOf(delim) + 1);
		}
		v.addElement(str);

		return toArray(v);
	}

	private static String[] toArray(Vector v) {
		String[] array = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			array[i] = (String) v.elementAt(i);
		}
		return array;
	}

	public static String readUrl(String url) {
		try {
			HttpConnection httpConnection = (HttpConnection) Connector.open(url);
			InputStream inputStream = httpConnection.openInputStream();
			StringBuffer buffer = new StringBuffer();

			int b;
			while ((b = inputStream.read()) != -1) {
				// Each byte becomes one char, so only single-byte text comes through as sent.
				buffer.append((char) b);
			}
			inputStream.close();
			httpConnection.close();
			return buffer.toString();
		} catch (Throwable tr) {
			// Any failure, checked or not, reaches the caller as the original exception.
			throw rethrow(tr);
		}
	}

	private static Class loaderClass;

	public static String readResource(String resource) throws IOException {
		// this class is looked up by name to resolve the resource
		Class resClass = loaderClass == null ? loaderClass = loadClass("unnamed.IoUtil") : loaderClass;
		InputStream inputStream = resClass.getResourceAsStream(resource);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int b;
		while ((b = inputStream.read()) != -1) {
			baos.write(b);
		}
		inputStream.close();
		baos.close();
		// The whole resource is buffered before decryption; the result is decoded with the
		// platform's default charset.
		Decryptor decryptor = new Decryptor("REPLACE_WITH_RESOURCE_KEY".getBytes());
		return new String(decryptor.decrypt(baos.toByteArray()));
	}

	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	// passes the original exception on unchanged, checked or not
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Never returns; the RuntimeException return type only lets callers write throw
		// rethrow(...).
		throw (T) thrown;
	}
}
