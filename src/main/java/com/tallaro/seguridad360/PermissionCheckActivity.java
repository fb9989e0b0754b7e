package com.tallaro.seguridad360;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import permission.IntroFragment;
import app.permission.PermissionCheckFragment;

import admin.AdminManager;

/**
 * Actividad de comprobación de permisos de Seguridad360
 */
public class PermissionCheckActivity extends FragmentActivity implements IntroFragment.OnIntroActionListener {

	@Override
	public void checkAdminPermission(String clave) {
		// Comprobar administrador del dispositivo
		AdminManager adminManager = AdminManager.Companion.getInstance(getApplicationContext());
		if (!adminManager.isActive()) {
			new AlertDialog.Builder(this)
				.setIcon(R.mipmap.ic_launcher)
				.setCancelable(false)
				.setMessage(R.string.device_admin_info)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, (d, w) -> launchAdminSettings(adminManager, d, w))
				.show();
		} else finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==1) finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_container);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frameContainer, PermissionCheckFragment.newInstance(null,true), "fragment");
		ft.commit();
	}

	private void launchAdminSettings(AdminManager adminManager, DialogInterface di, int which) {
		startActivityForResult(adminManager.createAdminIntent(), 1);
	}
}
