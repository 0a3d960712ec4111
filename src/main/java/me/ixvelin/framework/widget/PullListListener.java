/*
 * Hears the same refresh and load-more calls as ChildViewListener, under another name.
 */
package me.ixvelin.framework.widget;

public interface PullListListener extends ChildViewListener {
}
