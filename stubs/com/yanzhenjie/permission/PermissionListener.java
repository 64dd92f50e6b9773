/*
 * Stand-in for AndPermission (com.yanzhenjie.permission), which no registry here serves with the
 * members this app calls: only those members. Told the outcome of a permission request.
 */
package com.yanzhenjie.permission;

import android.support.annotation.NonNull;

import java.util.List;

public interface PermissionListener {

    /** Every permission asked for is granted. */
    void onSucceed(int requestCode, @NonNull List<String> grantPermissions);

    /** At least one is denied; deniedPermissions lists those. */
    void onFailed(int requestCode, @NonNull List<String> deniedPermissions);
}
