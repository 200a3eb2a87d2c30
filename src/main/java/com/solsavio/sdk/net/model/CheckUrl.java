/*
 * Holds a single connectivity flag that is set and read through a plain getter and setter.
 */
package com.solsavio.sdk.net.model;

public class CheckUrl {
	private boolean isConnected;

	public boolean isConnected() {
		return isConnected;
	}

	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}
}
