package com.tallaro.seguridad360;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import admin.AdminManager;

import java.util.List;

/**
 * Servicio de accesibilidad WindowChangeDetectingService de Seguridad360 (bloqueo de aplicaciones)
 */
@TargetApi (Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class WindowChangeDetectingService extends AccessibilityService implements AccessibilityManager.AccessibilityStateChangeListener {

    /*
     * (non-Javadoc)
     * 
     * @see android.accessibilityservice.AccessibilityService#onAccessibilityEvent (android.view.accessibility.AccessibilityEvent)
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (Seguridad360.isMonitoringEnabled(this) && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
        	ComponentName cName = (event.getPackageName()!=null && event.getClassName()!=null)? new ComponentName(event.getPackageName().toString(), event.getClassName().toString()) : null;
            if (cName!=null && getActivityInfoOrNull(cName) != null) {
                checkForBlockedApp(cName);
            }
            Log.i("CurrentActivity", cName != null? cName.flattenToShortString() : "");
        }
    }

    /* (non-Javadoc)
	 * @see android.accessibilityservice.AccessibilityService#onInterrupt()
	 */
	@Override
	public void onInterrupt() {
		
	}
	/*
     * (non-Javadoc)
     * 
     * @see android.accessibilityservice.AccessibilityService#onServiceConnected()
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        info.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        setServiceInfo(info);
        
        // Acciones a realizar cuando se (des)activa el servicio de accesibilidad
        AccessibilityManager access = (AccessibilityManager)getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (access != null) access.addAccessibilityStateChangeListener(this);
    }
    
    /**
     * Manejador para relock
     */
    public static Handler handler;
    
    /* (non-Javadoc)
	 * @see android.view.accessibility.AccessibilityManager.AccessibilityStateChangeListener#onAccessibilityStateChanged(boolean)
	 */
	public void onAccessibilityStateChanged(boolean enabled) {
		String clave = Seguridad360.getLockCode(this);
		boolean clavePresente = (clave!=null && !clave.isEmpty());
        if (clavePresente && !isAccessibilityServiceEnabled(this)) {
			startActivity(new Intent(this, PopupActivity.class)
			.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("message", getString(R.string.warning_accessibility)));
        	Toast.makeText(this, R.string.warning_accessibility, Toast.LENGTH_LONG).show();
        	// Relock
            handler = new Handler();
            handler.postDelayed(this::relockDevice, DateUtils.MINUTE_IN_MILLIS);
        } else if (handler!=null) {
        	handler.removeCallbacksAndMessages(null);
        	handler = null;
        }
	}

	/**
     * Check the app against the blocked list and show the lock screen on a match.
     * 
    * @param cName - Componente de la actividad en primer plano
    */
    private void checkForBlockedApp(ComponentName cName) {
        String[] blockedApps = Seguridad360.getBlockedApps(this);
        boolean match = false;
        int i = 0;
        while (!match && i < blockedApps.length) {
            match = blockedApps[i].equalsIgnoreCase(cName.getPackageName());
            i++;
        }
        
        if (match) {
        	startActivity(new Intent(this,Clave.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("FromApp", true).putExtra("AppPackage", blockedApps[i-1])
			);
        }
    }

    /**
     * Comprobar servcio de accesibilidad
     * @param context - Contexto de la aplicación a comprobar
     * @return true si está activo
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
    	boolean active = false;
    	
    	AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am!=null) {
			List<AccessibilityServiceInfo> lista = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
			for (AccessibilityServiceInfo aux: lista)
				if ("com.tallaro.seguridad360/.WindowChangeDetectingService".equals(aux.getId())) {
					active = true;
					break;
				}
        }
        
        return active;
    }
    
    /**
     * Obtener información sobre la aplicación pasada por parámetro
     * @param component - Aplicación a comprobar
     * @return La actividad  (aplicación) solicitada en modo objeto (null si no existe)
     */
    private ActivityInfo getActivityInfoOrNull(ComponentName component) {
        if (component == null) return null;
        try {
            return getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
    
    /**
     * Bloquear el dispositivo
     */
    private void relockDevice() {
    	AdminManager adminManager = AdminManager.Companion.getInstance(this);
    	if (adminManager.isActive()) adminManager.lockDevice(this, Seguridad360.getLockCode(this), true);
    };
    
}
