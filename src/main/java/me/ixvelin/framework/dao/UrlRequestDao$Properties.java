package me.ixvelin.framework.dao;

import de.greenrobot.dao.Property;

public class UrlRequestDao$Properties {
	public static final Property Id = new Property(0, Long.class, "id", true, "_id");
	public static final Property Json = new Property(2, String.class, "json", false, "JSON");
	public static final Property Key = new Property(1, String.class, "key", false, "KEY");
	public static final Property Time = new Property(3, Long.TYPE, "requestTime", false, "TIME");

}
