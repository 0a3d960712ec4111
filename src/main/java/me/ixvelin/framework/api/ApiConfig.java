/*
 * Keeps the channel, version and token as static fields that the setters overwrite; all three
 * start empty.
 */
package me.ixvelin.framework.api;

public class ApiConfig {

	public static String channel = "";
	public static String version = "";
	/** The signed-in user's token, sent with every request. */
	public static String token = "";

	public static void setChannel(String channel) {
		ApiConfig.channel = channel;
	}

	public static void setToken(String token) {
		ApiConfig.token = token;
	}

	public static void setVersion(String version) {
		ApiConfig.version = version;
	}
}
