// Stand-in for the Xiaomi push SDK's result codes (com.xiaomi.mipush.sdk.a_2).
package com.xiaomi.mipush.sdk;

public class a_2 {
	/** The command succeeded. */
	public static final long a = 0L;
}
