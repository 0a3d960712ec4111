package me.ixvelin.android.IxvelinMe.data.cache;

import me.ixvelin.framework.dao.ViewContentCache;

/** The content of a home page tab (rank, category, members). */
public class MainContentCache extends ViewContentCache {
}
