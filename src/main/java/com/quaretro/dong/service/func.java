package com.quaretro.dong.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class func {
    public static boolean is_apk_install(Context context, String package_name) {
        boolean flag = false;
        // Null or empty names return false without querying the package manager.
        if(!TextUtils.isEmpty(package_name)) {
            try {
                // Throws NameNotFoundException when the package is absent, leaving the flag false.
                context.getPackageManager().getApplicationInfo(package_name, PackageManager.GET_UNINSTALLED_PACKAGES);
                flag = true;
            } catch(android.content.pm.PackageManager.NameNotFoundException e) {
                // package is not installed
            }
        }
        return flag;
    }

}
