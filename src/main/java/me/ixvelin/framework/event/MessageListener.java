/*
 * Receives an EventBus value and its source on the main thread.
 */
package me.ixvelin.framework.event;

public interface MessageListener {

	void onMessage(Object value, Object source);
}
