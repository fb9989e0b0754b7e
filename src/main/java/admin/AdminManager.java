package admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tallaro.seguridad360.MyAdmin;
import com.tallaro.seguridad360.R;

/**
 * Gestión de Seguridad360 como administrador del dispositivo
 */
public class AdminManager {

	public static final Companion Companion = new Companion();

	private static AdminManager instancia;

	private final Context context;
	private final DevicePolicyManager dpm;
	private final ComponentName admin;

	private AdminManager(Context context) {
		this.context = context;
		dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		admin = new ComponentName(context, MyAdmin.class);
	}

	public static final class Companion {
		public AdminManager getInstance(Context context) {
			Context aplicacion = context.getApplicationContext();
			if (instancia == null || instancia.context != aplicacion) instancia = new AdminManager(aplicacion);
			return instancia;
		}
	}

	public boolean isActive() {
		return dpm.isAdminActive(admin);
	}

	public Intent createAdminIntent() {
		return new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
			.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin)
			.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, context.getString(R.string.device_admin_info));
	}

	public void lockDevice(Context context, String clave, boolean bloquear) {
		try {
			dpm.resetPassword(clave, 0);
			if (bloquear) dpm.lockNow();
		} catch (SecurityException ex) {
			ex.printStackTrace();
		}
	}
}
