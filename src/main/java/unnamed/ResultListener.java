package unnamed;

/**
 * JBMIDlet treats every result other than "top:success" as an error.
 */
public interface ResultListener {

	/**
	 * ScoreSubmitter answers "top:success" or "top:error".
	 */
	void onResult(String result);
}
