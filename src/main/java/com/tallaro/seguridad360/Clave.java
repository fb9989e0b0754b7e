package com.tallaro.seguridad360;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Pantalla de clave de bloqueo: cubre las aplicaciones bloqueadas
 */
public class Clave extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clave);
		findViewById(R.id.buttonClave).setOnClickListener(this);
	}

	public void onClick(View v) {
		EditText campo = findViewById(R.id.editTextClave);
		if (campo.getText().toString().equals(Seguridad360.getLockCode(this))) {
			Seguridad360.setMonitoringEnabled(this, false);
			finish();
		} else {
			campo.setError(getString(R.string.clave_incorrecta));
		}
	}

	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra("FromApp", false)) {
			// La aplicación bloqueada sigue cubierta
			startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			super.onBackPressed();
		}
	}
}
