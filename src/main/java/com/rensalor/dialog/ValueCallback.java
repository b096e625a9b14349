package com.rensalor.dialog;

/**
 * Receives a sentence together with the reaction expected for it.
 */
public interface ValueCallback {
	void onResult(String sentence, String expectedReaction);
}
