package me.ixvelin.framework.dao;

import de.greenrobot.dao.Property;

public class ChatDao$Properties {
	public static final Property Content = new Property(3, String.class, "content", false, "CONTENT");
	public static final Property Id = new Property(0, Long.class, "id", true, "_id");
	public static final Property Reciver = new Property(2, String.class, "reciver", false, "RECIVER");
	public static final Property Send = new Property(1, String.class, "send", false, "SEND");
	public static final Property Time = new Property(4, Long.class, "time", false, "TIME");
}
