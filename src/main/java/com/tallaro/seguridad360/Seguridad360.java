package com.tallaro.seguridad360;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import admin.AdminManager;

/**
 * Servicio Seguridad360: intérprete de comandos, sincronización y localización
 */
public class Seguridad360 extends Service {

	static SharedPreferences preferencias(Context context) {
		return context.getSharedPreferences("parametros_pre", Context.MODE_PRIVATE);
	}

	public static void savePreference(Context context, String clave, String valor) {
		preferencias(context).edit().putString(clave, valor).apply();
	}

	public static String getLockCode(Context context) {
		return preferencias(context).getString("clave", null);
	}

	public static boolean isMonitoringEnabled(Context context) {
		return preferencias(context).getBoolean("bloqueo", false);
	}

	static void setMonitoringEnabled(Context context, boolean activo) {
		preferencias(context).edit().putBoolean("bloqueo", activo).apply();
	}

	public static String[] getBlockedApps(Context context) {
		return context.getResources().getStringArray(R.array.blocked_apps);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startForeground(1, new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher).build());
		String accion = (intent != null && intent.getAction() != null) ? intent.getAction() : "";
		switch (accion) {
		case "com.tallaro.seguridad360.PUSH_COMMAND":
		case "com.tallaro.seguridad360.Interprete":
			interpretar(intent.getStringExtra("comando"));
			break;
		case "com.tallaro.seguridad360.DO_SYNC":
			new SecureServerClient(this).connect(null);
			break;
		case "com.tallaro.seguridad360.GPS":
		case "com.tallaro.seguridad360.GPS_FORM":
			enviarPosicion(accion.substring(accion.lastIndexOf('.') + 1), intent.getStringExtra("origen"));
		}
		return START_STICKY;
	}

	// Comando de la forma *ORDEN#clave
	private void interpretar(String comando) {
		String[] partes = (comando != null && comando.startsWith("*")) ? comando.substring(1).split("#", 2) : new String[0];
		if (partes.length == 2 && partes[1].equals(getLockCode(this)) && "BLOQUEAR".equals(partes[0])) {
			AdminManager.Companion.getInstance(this).lockDevice(this, partes[1], true);
			setMonitoringEnabled(this, true);
		}
	}

	private void enviarPosicion(String tipo, String origen) {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location posicion;
		try {
			posicion = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException ex) {
			return;
		}
		if (posicion == null) return;
		SecureServerClient client = new SecureServerClient(this);
		new Thread(() -> {
			try {
				client.syncSend(tipo, posicion.getLatitude() + "," + posicion.getLongitude(), origen, posicion.getTime());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}).start();
	}
}
