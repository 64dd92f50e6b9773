/*
 * Stand-in for AndPermission (com.yanzhenjie.permission), which no registry here serves with the
 * members this app calls (the served 1.0.7 and 1.1.x lack the static onRequestPermissionsResult):
 * only those members, over the platform's permission request. with(fragment)...send() asks through
 * Fragment.requestPermissions, so the answer comes back to the fragment's
 * onRequestPermissionsResult, which hands it to onRequestPermissionsResult(..., listener) here;
 * when everything is granted already, send() calls the fragment's onRequestPermissionsResult at once.
 */
package com.yanzhenjie.permission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AndPermission {

    public static Request with(Fragment fragment) {
        return new Request(fragment);
    }

    /** Calls listener.onSucceed when every permission is granted, else onFailed with the denied ones. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    /** True when a denied permission is one the platform will no longer ask for ("don't ask again"). */
    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** A dialog whose button opens this app's page in the system settings, started for requestCode. */
    public static SettingDialog defaultSettingDialog(Fragment fragment, int requestCode) {
        return new SettingDialog(fragment, requestCode);
    }

    public static class Request {

        private final Fragment mFragment;
        private int mRequestCode;
        private String[] mPermissions = new String[0];

        private Request(Fragment fragment) {
            mFragment = fragment;
        }

        public Request requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public void send() {
            int[] results = new int[mPermissions.length];
            boolean allGranted = true;
            for (int i = 0; i < mPermissions.length; i++) {
                results[i] = ContextCompat.checkSelfPermission(mFragment.getContext(), mPermissions[i]);
                allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted) {
                mFragment.onRequestPermissionsResult(mRequestCode, mPermissions, results);
            } else {
                mFragment.requestPermissions(mPermissions, mRequestCode);
            }
        }
    }

    public static class SettingDialog {

        private final Fragment mFragment;
        private final int mRequestCode;
        private final AlertDialog.Builder mBuilder;

        private SettingDialog(Fragment fragment, int requestCode) {
            mFragment = fragment;
            mRequestCode = requestCode;
            mBuilder = new AlertDialog.Builder(fragment.getContext());
        }

        public SettingDialog setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public SettingDialog setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public SettingDialog setPositiveButton(String text) {
            mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", mFragment.getContext().getPackageName(), null));
                    mFragment.startActivityForResult(intent, mRequestCode);
                }
            });
            return this;
        }

        public void show() {
            mBuilder.show();
        }
    }
}
