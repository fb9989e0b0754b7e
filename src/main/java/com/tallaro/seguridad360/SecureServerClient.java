package com.tallaro.seguridad360;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.FutureTask;

/**
 * Cliente del servidor de Seguridad360 (dirección: server_url)
 */
public class SecureServerClient {

	private final Context context;

	public SecureServerClient(Context context) {
		this.context = context;
	}

	/**
	 * Registra el dispositivo; callback, si no es null, tras la respuesta
	 */
	public void connect(Runnable callback) {
		new Thread(() -> {
			try {
				enviar("registro", "token", Seguridad360.preferencias(context).getString("FCM_TOKEN", null),
						"clave", Seguridad360.getLockCode(context));
				if (callback != null) callback.run();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}).start();
	}

	/**
	 * Envía un mensaje al servidor y espera su respuesta
	 */
	public void syncSend(String tipo, String mensaje, String origen, long fecha) throws Exception {
		FutureTask<Void> tarea = new FutureTask<>(() -> {
			enviar("mensaje", "tipo", tipo, "mensaje", mensaje, "origen", origen, "fecha", String.valueOf(fecha));
			return null;
		});
		new Thread(tarea).start();
		tarea.get();
	}

	private void enviar(String ruta, String... campos) throws IOException {
		StringBuilder cuerpo = new StringBuilder();
		for (int i = 0; i < campos.length; i += 2) {
			if (i > 0) cuerpo.append('&');
			cuerpo.append(campos[i]).append('=').append(campos[i + 1] != null ? URLEncoder.encode(campos[i + 1], "UTF-8") : "");
		}
		HttpURLConnection conexion = (HttpURLConnection) new URL(context.getString(R.string.server_url) + ruta).openConnection();
		conexion.setRequestMethod("POST");
		conexion.setDoOutput(true);
		conexion.getOutputStream().write(cuerpo.toString().getBytes("UTF-8"));
		int codigo = conexion.getResponseCode();
		conexion.disconnect();
		if (codigo != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + codigo);
	}
}
