package com.minobex.ns.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Runtime permissions for fragments: the check, the request, and the answer handed to the
 * fragment's method annotated {@link PermissionSuccess} or {@link PermissionFail} for the request
 * code.
 */
public class PermissionUtil {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void needPermission(Fragment fragment, int requestCode, String... permissions) {
        if (hasPermissions(fragment.requireContext(), permissions)) {
            invoke(fragment, requestCode, true);
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        invoke(fragment, requestCode, granted);
    }

    private static void invoke(Object target, int requestCode, boolean granted) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation a = granted ? method.getAnnotation(PermissionSuccess.class) : method.getAnnotation(PermissionFail.class);
            int code = a == null ? -1 : granted ? ((PermissionSuccess) a).requestCode() : ((PermissionFail) a).requestCode();
            if (a != null && code == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
