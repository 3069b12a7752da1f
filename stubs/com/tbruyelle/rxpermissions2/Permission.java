package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for RxPermissions' answer (the library is not served): a permission, whether it is granted, and whether
 * its rationale should be shown.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
