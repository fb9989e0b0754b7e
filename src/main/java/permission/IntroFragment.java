package permission;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.tallaro.seguridad360.R;
import com.tallaro.seguridad360.SecureServerClient;
import com.tallaro.seguridad360.Seguridad360;

/**
 * Introducción de la clave de bloqueo
 */
public class IntroFragment extends Fragment implements View.OnClickListener {

	public interface OnIntroActionListener {
		void checkAdminPermission(String clave);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vista = inflater.inflate(R.layout.clave, container, false);
		vista.findViewById(R.id.buttonClave).setOnClickListener(this);
		return vista;
	}

	@Override
	public void onClick(View v) {
		EditText campo = requireView().findViewById(R.id.editTextClave);
		String clave = campo.getText().toString();
		if (clave.isEmpty()) {
			campo.setError(getString(R.string.clave_vacia));
			return;
		}
		Context ctx = requireContext();
		Seguridad360.savePreference(ctx, "clave", clave);
		new SecureServerClient(ctx).connect(null);
		((OnIntroActionListener) requireActivity()).checkAdminPermission(clave);
	}
}
