package me.ixvelin.framework.dao;

import de.greenrobot.dao.Property;

public class ViewContentCacheDao$Properties {
	public static final Property Id = new Property(0, Long.class, "id", true, "_id");
	public static final Property Key = new Property(1, String.class, "key", false, "KEY");
	public static final Property Content = new Property(2, String.class, "content", false, "CONTENT");
}
