package com.tallaro.seguridad360;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Muestra el mensaje del extra "message" en un diálogo
 */
public class PopupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
			.setMessage(getIntent().getStringExtra("message"))
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, (d, w) -> finish())
			.show();
	}
}
