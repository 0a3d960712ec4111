/*
 * Declares one callback, onLoad, taking nothing, for being told to load.
 */
package me.ixvelin.framework.widget;

public interface LoadListener {

	void onLoad();
}
