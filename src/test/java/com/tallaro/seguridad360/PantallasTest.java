package com.tallaro.seguridad360;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import java.lang.reflect.Proxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

	@Rule
	public ServidorPrueba servidor = new ServidorPrueba();

	private final Application app = RuntimeEnvironment.getApplication();

	private void aceptarDialogo() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void configuracionDesdeElLanzador() throws Exception {
		PermissionCheckActivity actividad = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
		assertNotNull(actividad.getSupportFragmentManager().findFragmentByTag("fragment"));
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(actividad).getNextStartedActivity().getAction());
		Intent terminos = shadowOf(actividad).getNextStartedActivity();
		assertEquals(Terminos.class.getName(), terminos.getComponent().getClassName());
		shadowOf(actividad).receiveResult(terminos, Activity.RESULT_OK, null);
		EditText campo = actividad.findViewById(R.id.editTextClave);
		actividad.findViewById(R.id.buttonClave).performClick();
		assertNotNull(campo.getError());
		assertNull(Seguridad360.getLockCode(app));
		campo.setText("1234");
		actividad.findViewById(R.id.buttonClave).performClick();
		assertEquals("1234", Seguridad360.getLockCode(app));
		assertEquals("/registro?token=&clave=1234", servidor.recibir());
		aceptarDialogo();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(actividad).getNextStartedActivity().getAction());
	}

	@Test
	public void terminosAceptados() {
		Terminos terminos = Robolectric.buildActivity(Terminos.class).setup().get();
		WebView web = terminos.findViewById(R.id.webView);
		assertEquals(app.getString(R.string.terminos_web_url), shadowOf(web).getLastLoadedUrl());
		terminos.findViewById(R.id.buttonAceptoTerminos).performClick();
		assertTrue(app.getSharedPreferences("parametros_pre", 0).getBoolean("terminos", false));
		assertEquals(Activity.RESULT_OK, shadowOf(terminos).getResultCode());
	}

	@Test
	public void terminosCanceladosAlSalir() {
		Terminos terminos = Robolectric.buildActivity(Terminos.class).setup().get();
		terminos.findViewById(R.id.buttonCancelarTerminos).performClick();
		aceptarDialogo();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(terminos).getResultCode());
		assertTrue(terminos.isFinishing());
	}

	@Test
	public void errorDeCargaPermiteReintentar() {
		Terminos terminos = Robolectric.buildActivity(Terminos.class).setup().get();
		WebView web = terminos.findViewById(R.id.webView);
		String url = app.getString(R.string.terminos_web_url);
		View reintentar = terminos.findViewById(R.id.retryLayout);
		shadowOf(web).getWebViewClient().onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] {WebResourceRequest.class}, (p, m, a) -> false), null);
		assertEquals(View.GONE, reintentar.getVisibility());
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "sin red", url);
		assertEquals("Error: sin red", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, reintentar.getVisibility());
		web.loadUrl("about:blank");
		terminos.findViewById(R.id.buttonRetry).performClick();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, reintentar.getVisibility());
	}

	@Test
	public void claveDesbloqueaSoloConLaCorrecta() {
		Seguridad360.savePreference(app, "clave", "1234");
		Seguridad360.setMonitoringEnabled(app, true);
		Clave clave = Robolectric.buildActivity(Clave.class, new Intent(app, Clave.class).putExtra("FromApp", true)).setup().get();
		EditText campo = clave.findViewById(R.id.editTextClave);
		campo.setText("9999");
		clave.findViewById(R.id.buttonClave).performClick();
		assertNotNull(campo.getError());
		clave.onBackPressed();
		assertTrue(shadowOf(clave).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(clave.isFinishing());
		campo.setText("1234");
		clave.findViewById(R.id.buttonClave).performClick();
		assertFalse(Seguridad360.isMonitoringEnabled(app));
		assertTrue(clave.isFinishing());
	}

	@Test
	public void popupMuestraMensaje() {
		Activity popup = Robolectric.buildActivity(PopupActivity.class, new Intent(app, PopupActivity.class).putExtra("message", "hola")).setup().get();
		assertEquals("hola", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		aceptarDialogo();
		assertTrue(popup.isFinishing());
	}
}
