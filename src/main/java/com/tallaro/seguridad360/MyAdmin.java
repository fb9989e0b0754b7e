package com.tallaro.seguridad360;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import admin.AdminManager;

import util.ServiceStarter;

public class MyAdmin extends DeviceAdminReceiver {
	
	
	/**
	 * Mensaje de aviso al usuario al desactivar Seguridad360 como administrador de dispositivo
	 */
	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
		CharSequence resultado;
		String clave = Seguridad360.getLockCode(context);
		if (clave!=null && !clave.isEmpty()) {
			resultado = context.getString(R.string.device_admin_waring);
		} else {
			resultado = super.onDisableRequested(context, intent);
		}
		return resultado;
	}
	
	
	@Override
	public void onDisabled(Context context, Intent intent) {
		
		String clave = Seguridad360.getLockCode(context);
		if (clave!=null && !clave.isEmpty()) {
	    	AdminManager adminManager = AdminManager.Companion.getInstance(context);
				adminManager.lockDevice(context, clave, true);
				
				// Activar el bloqueo de terminales
				try {
					ServiceStarter.start(context, new Intent(context,Seguridad360.class)
	                .setAction("com.tallaro.seguridad360.Interprete")
	                .putExtra("origen", context.getString(R.string.clave_device))
	                .putExtra("comando", "*BLOQUEAR#" + clave));
					new SecureServerClient(context).syncSend(
						"ALERT",
						context.getString(R.string.device_admin_desactivado), context.getString(R.string.clave_device), 0L);
				} catch (Exception ex) {ex.printStackTrace();}
		}
	}
    
}
