package com.talsatra.market.receiver;

public interface PackageChangeListener {
    /**
     * Called with the broadcast's action (PACKAGE_ADDED, PACKAGE_REMOVED or PACKAGE_REPLACED) and
     * the package's name.
     */
    void onPackageChanged(String action, String packageName);
}
