/*
 * Callback interface that receives a single integer index from its caller.
 */
package com.dormetia.callback;

public interface IndexCallback {
	void onIndex(int index);
}
