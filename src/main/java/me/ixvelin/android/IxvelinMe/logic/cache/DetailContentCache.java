package me.ixvelin.android.IxvelinMe.logic.cache;

import me.ixvelin.framework.dao.ViewContentCache;

/** The content of an image's detail page. */
public class DetailContentCache extends ViewContentCache {
}
