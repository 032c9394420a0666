/*
 * Callback that hands a caller an integer result code plus typed data.
 */
package com.evvalor.network;

public interface ResultCallback<T> {
	void onResult(int resultCode, T data);
}
