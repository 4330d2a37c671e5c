/*
 * Base for activities that need every permission the app declares before they continue. onCreate
 * reads the declared permission list from the package info. handleMessage checks a stored status
 * for the message and then either requests whatever is still denied or calls the subclass's
 * onPermissionsGranted. When the system's reply leaves everything granted, message 0 goes back
 * through permissionHandler for another check.
 */
package com.norvalin.tagalbum.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ads.AdUtils;
import app.util.CancelableHandler;

import store.AgreementStatusStore;

import java.util.ArrayList;

public abstract class PermissionRequestActivity extends AppCompatActivity implements Handler.Callback {
	public final CancelableHandler permissionHandler = new CancelableHandler(this);
	public String[] requiredPermissions;
	
	public abstract void onPermissionsGranted();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] permissions;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			// If the lookup throws, the list is empty, and hasAllPermissions then returns true at
			// once.
			permissions = info.requestedPermissions;
		} catch (Exception ex) {
			permissions = new String[0];
		}
		requiredPermissions = permissions;
	}
	
	public static boolean hasAllPermissions(Context context, String[] permissions) {
		boolean ready = true;
		// Stops at the first permission that is not granted; an empty array counts as all granted.
		for (int i = 0; ready && i < permissions.length; i++) {
			ready &= (ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED);
		}
		return ready;
	}
	
	@Override
	public boolean handleMessage(Message message) {
		// message.what indexes the returned array, and nothing happens unless the stored status
		// for that entry is 0.
		if (AgreementStatusStore.statusOf(AdUtils.getArrayOfTwentyThree()[message.what]) == 0) {
			if (!hasAllPermissions(this, requiredPermissions)) {
				java.util.List<String> deniedList = new ArrayList<String>();
				// Builds the list of still-denied permissions and asks for just those, using
				// request code 1.
				for (String p : requiredPermissions) {
					ContextCompat.checkSelfPermission(this, p);
					if (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_DENIED) {
						deniedList.add(p);
					}
				}
				String[] denied = deniedList.toArray(new String[deniedList.size()]);
				ActivityCompat.requestPermissions(this, denied, 1);
			} else {
				onPermissionsGranted();
			}
		}
		// Returns false in every case.
		return false;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Re-run the check with message 0 once all are granted, which leads to
		// onPermissionsGranted. A denial does not lead to another request.
		if (hasAllPermissions(this, requiredPermissions)) {
			permissionHandler.obtainMessage(0).sendToTarget();
		}
    }
}
