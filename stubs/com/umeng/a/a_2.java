// Stand-in for the Umeng analytics SDK's session calls (com.umeng.a.a_2): analytics are not rebuilt;
// it only keeps the count of activities in front.
package com.umeng.a;

import android.content.Context;

public class a_2 {
	static int resumed;

	/** An activity paused. */
	public static void a(Context context) {
		resumed = Math.max(0, resumed - 1);
	}

	/** An activity resumed. */
	public static void b(Context context) {
		resumed++;
	}

	/** The app exits. */
	public static void c(Context context) {
		resumed = 0;
	}
}
