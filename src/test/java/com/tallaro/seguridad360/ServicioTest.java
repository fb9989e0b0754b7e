package com.tallaro.seguridad360;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.accessibility.AccessibilityEvent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicioTest {

	@Rule
	public ServidorPrueba servidor = new ServidorPrueba();

	private final Application app = RuntimeEnvironment.getApplication();

	private void arrancar(Intent intent) {
		Robolectric.buildService(Seguridad360.class, intent).create().startCommand(0, 1);
	}

	private boolean bloqueado() {
		return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
	}

	@Test
	public void arranqueDesdeLauncher() {
		new Seguridad360Launcher().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent servicio = shadowOf(app).getNextStartedService();
		assertEquals("com.tallaro.seguridad360.START_Seguridad360", servicio.getAction());
		assertFalse(servicio.hasExtra("tipoArranque"));
		new Seguridad360Launcher().onReceive(app, new Intent("otra"));
		assertEquals("no boot", shadowOf(app).getNextStartedService().getStringExtra("tipoArranque"));
		new Seguridad360Launcher().onReceive(app, new Intent("com.tallaro.seguridad360.GPS"));
		servicio = shadowOf(app).getNextStartedService();
		assertEquals("com.tallaro.seguridad360.GPS", servicio.getAction());
		assertEquals(Seguridad360.class.getName(), servicio.getComponent().getClassName());
	}

	@Test
	public void comandoPushBloquea() {
		Seguridad360.savePreference(app, "clave", "1234");
		Robolectric.setupService(FcmReceiver.class).onMessageReceived(
				new RemoteMessage.Builder("servidor").addData("comando", "*BLOQUEAR#1234").build());
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals("com.tallaro.seguridad360.PUSH_COMMAND", intent.getAction());
		arrancar(intent);
		assertTrue(Seguridad360.isMonitoringEnabled(app));
		assertTrue(bloqueado());
	}

	@Test
	public void interpreteIgnoraClaveErroneaYOrdenDesconocida() {
		Seguridad360.savePreference(app, "clave", "1234");
		for (String comando : new String[] {"*BLOQUEAR#9999", "*BORRAR#1234", null}) {
			arrancar(new Intent("com.tallaro.seguridad360.Interprete").putExtra("comando", comando));
		}
		assertFalse(Seguridad360.isMonitoringEnabled(app));
		assertFalse(bloqueado());
	}

	@Test
	public void nuevoTokenRegistraDispositivo() throws Exception {
		Seguridad360.savePreference(app, "clave", "1234");
		Robolectric.setupService(FcmReceiver.class).onNewToken("token1");
		assertEquals("/registro?token=token1&clave=1234", servidor.recibir());
	}

	@Test
	public void sincronizacionRegistraDispositivo() throws Exception {
		Seguridad360.savePreference(app, "FCM_TOKEN", "token2");
		arrancar(new Intent("com.tallaro.seguridad360.DO_SYNC"));
		assertEquals("/registro?token=token2&clave=", servidor.recibir());
	}

	@Test
	public void localizacionEnviada() throws Exception {
		Location posicion = new Location(LocationManager.GPS_PROVIDER);
		posicion.setLatitude(40.5);
		posicion.setLongitude(-3.25);
		posicion.setTime(1000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, posicion);
		arrancar(new Intent("com.tallaro.seguridad360.GPS_FORM").putExtra("origen", "web"));
		assertEquals("/mensaje?tipo=GPS_FORM&mensaje=40.5%2C-3.25&origen=web&fecha=1000", servidor.recibir());
	}

	@Test
	public void avisoAlDesactivarAdministrador() {
		assertNull(new MyAdmin().onDisableRequested(app, new Intent()));
		Seguridad360.savePreference(app, "clave", "1234");
		assertEquals(app.getString(R.string.device_admin_waring), new MyAdmin().onDisableRequested(app, new Intent()));
	}

	@Test
	public void administradorDesactivadoBloqueaYAvisa() throws Exception {
		Seguridad360.savePreference(app, "clave", "1234");
		new MyAdmin().onDisabled(app, new Intent());
		assertTrue(bloqueado());
		Intent interprete = shadowOf(app).getNextStartedService();
		assertEquals("com.tallaro.seguridad360.Interprete", interprete.getAction());
		assertEquals("*BLOQUEAR#1234", interprete.getStringExtra("comando"));
		assertTrue(servidor.recibir().startsWith("/mensaje?tipo=ALERT&"));
	}

	@Test
	public void appBloqueadaAbreClave() {
		ActivityInfo ajustes = new ActivityInfo();
		ajustes.packageName = "com.android.settings";
		ajustes.name = "com.android.settings.Settings";
		shadowOf(app.getPackageManager()).addOrUpdateActivity(ajustes);
		AccessibilityEvent evento = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		evento.setPackageName(ajustes.packageName);
		evento.setClassName(ajustes.name);
		WindowChangeDetectingService servicio = Robolectric.setupService(WindowChangeDetectingService.class);
		servicio.onAccessibilityEvent(evento);
		assertNull(shadowOf(app).getNextStartedActivity());
		Seguridad360.setMonitoringEnabled(app, true);
		servicio.onAccessibilityEvent(evento);
		Intent clave = shadowOf(app).getNextStartedActivity();
		assertEquals(Clave.class.getName(), clave.getComponent().getClassName());
		assertTrue(clave.getBooleanExtra("FromApp", false));
		assertEquals("com.android.settings", clave.getStringExtra("AppPackage"));
	}

	@Test
	public void accesibilidadDesactivadaAvisaYBloquea() {
		Seguridad360.savePreference(app, "clave", "1234");
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(app, MyAdmin.class));
		Robolectric.setupService(WindowChangeDetectingService.class).onAccessibilityStateChanged(false);
		String aviso = app.getString(R.string.warning_accessibility);
		assertEquals(aviso, shadowOf(app).getNextStartedActivity().getStringExtra("message"));
		assertEquals(aviso, ShadowToast.getTextOfLatestToast());
		assertFalse(bloqueado());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertTrue(bloqueado());
	}
}
