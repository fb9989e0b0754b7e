package util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Arranque de servicios: en primer plano desde Android 8
 */
public class ServiceStarter {

	public static void start(Context context, Intent intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}
}
