package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.tallaro.seguridad360.R;
import com.tallaro.seguridad360.Terminos;

import permission.IntroFragment;

/**
 * Comprobación de términos de uso, localización y clave de bloqueo
 */
public class PermissionCheckFragment extends IntroFragment {

	public static PermissionCheckFragment newInstance(String clave, boolean mostrarTerminos) {
		Bundle args = new Bundle();
		args.putString("clave", clave);
		args.putBoolean("mostrarTerminos", mostrarTerminos);
		PermissionCheckFragment fragment = new PermissionCheckFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String clave = requireArguments().getString("clave");
		if (clave != null) ((EditText) view.findViewById(R.id.editTextClave)).setText(clave);
		if (savedInstanceState != null) return;
		boolean aceptados = requireContext().getSharedPreferences("parametros_pre", Context.MODE_PRIVATE).getBoolean("terminos", false);
		if (requireArguments().getBoolean("mostrarTerminos") && !aceptados) {
			startActivityForResult(new Intent(getContext(), Terminos.class), 2);
		}
		if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 3);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Términos rechazados: cerrar
		if (requestCode == 2 && resultCode != Activity.RESULT_OK) requireActivity().finish();
	}
}
