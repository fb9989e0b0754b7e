package com.tallaro.seguridad360;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.ServiceStarter;

/**
 * BroadcastReceiver de acciones seguridad360
 */
public class Seguridad360Launcher extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		    String action = intent.getAction();
			switch (action != null ? action : "") {
			// Reenviar la acción al servicio Seguridad360
			case "com.tallaro.seguridad360.DO_SYNC":
			case "com.tallaro.seguridad360.GPS_FORM":
			case "com.tallaro.seguridad360.GPS":
				ServiceStarter.start(context, intent.setClass(context, Seguridad360.class));
				break;
			// Acción por defecto: arrancar el servicio Seguridad360
			default:
				Intent service = new Intent(context,Seguridad360.class);
				service.setAction("com.tallaro.seguridad360.START_Seguridad360");
				if (!Intent.ACTION_BOOT_COMPLETED.equals(action)) service.putExtra("tipoArranque", "no boot");
				ServiceStarter.start(context, service);
			}
	}
}
