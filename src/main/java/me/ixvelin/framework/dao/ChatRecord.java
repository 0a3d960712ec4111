/*
 * Declares an empty class whose no-argument constructor only calls Object's constructor, so
 * instances hold no state.
 */
package me.ixvelin.framework.dao;

public class ChatRecord {

  public ChatRecord() {
    super();
  }
}
