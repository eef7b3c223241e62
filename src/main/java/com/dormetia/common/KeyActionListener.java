/*
 * Receives the primary code and code array of each pressed on-screen key.
 */
package com.dormetia.common;

public interface KeyActionListener {

	void onKey(int primaryCode, int[] keyCodes);

}
