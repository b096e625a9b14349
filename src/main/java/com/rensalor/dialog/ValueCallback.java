package com.rensalor.dialog;

/**
 * Receives a picked date together with the tag of the field it is for.
 */
public interface ValueCallback {
	void onResult(String date, String tag);
}
