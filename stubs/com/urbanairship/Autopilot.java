package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the push SDK's Autopilot (the push service cannot be had here): the app names its subclass in
 * the manifest meta-data "com.urbanairship.autopilot"; it is told when the SDK is ready.
 */
public abstract class Autopilot {

    public void onAirshipReady(UAirship airship) {
    }

    static void automaticTakeOff(Context context) {
        Application application = (Application) context.getApplicationContext();
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString("com.urbanairship.autopilot");
            // Takes off without config options, unlike the push SDK, which reads them from
            // airshipconfig.properties or the Autopilot.
            UAirship airship = UAirship.takeOff(application);
            if (name != null) {
                ((Autopilot) Class.forName(name).getDeclaredConstructor().newInstance()).onAirshipReady(airship);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Autopilot failed", e);
        }
    }
}
