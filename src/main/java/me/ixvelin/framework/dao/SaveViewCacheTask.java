/*
 * Holds one ViewContentCache reference; both private methods have empty bodies.
 */
package me.ixvelin.framework.dao;

public class SaveViewCacheTask {

  private ViewContentCache mViewContentCache;

  private void appendCache() {
  }

  private void newCache() {

  }
}
