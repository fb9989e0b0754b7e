package com.tallaro.seguridad360;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import util.ServiceStarter;

import java.util.Map;

public class FcmReceiver extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> datos = remoteMessage.getData();
        Intent intent = new Intent();
        for (String key : datos.keySet()) {
            intent.putExtra(key, datos.get(key));
        }
        intent.setAction("com.tallaro.seguridad360.PUSH_COMMAND").setClass(this, Seguridad360.class);
        ServiceStarter.start(this, intent);
    }

    // Recibe el nuevo token FCM
    @Override
    public void onNewToken(String token) {
        try {
            Seguridad360.savePreference(this, "FCM_TOKEN", token);
            if (!TextUtils.isEmpty(Seguridad360.getLockCode(getApplicationContext()))) {
                // Registrar device, si existe clave de bloqueo
                SecureServerClient client = new SecureServerClient(getApplicationContext());
                client.connect(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
