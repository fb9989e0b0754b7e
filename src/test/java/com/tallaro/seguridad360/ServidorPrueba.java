package com.tallaro.seguridad360;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

public class ServidorPrueba extends ExternalResource {

	private final BlockingQueue<String> recibidas = new LinkedBlockingQueue<>();
	private HttpServer servidor;

	@Override
	protected void before() throws Exception {
		servidor = HttpServer.create(new InetSocketAddress(new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort()), 0);
		servidor.createContext("/", intercambio -> {
			String peticion = intercambio.getRequestURI().getPath() + "?"
					+ new Scanner(intercambio.getRequestBody(), "UTF-8").nextLine();
			intercambio.sendResponseHeaders(200, -1);
			intercambio.close();
			recibidas.add(peticion);
		});
		servidor.start();
	}

	@Override
	protected void after() {
		servidor.stop(0);
	}

	String recibir() throws InterruptedException {
		return recibidas.poll(10, TimeUnit.SECONDS);
	}
}
