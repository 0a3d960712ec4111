/*
 * Holds the path of the Camera folder under the shared DCIM directory.
 */
package me.ixvelin.framework.system;

import android.os.Environment;

public class SystemConfig {

	public static String photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
}
