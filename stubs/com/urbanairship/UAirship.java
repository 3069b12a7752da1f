package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.urbanairship.push.PushManager;

/**
 * Stand-in for the push SDK's entry point: the application it runs in and its push settings.
 */
public final class UAirship {

    private static UAirship shared;
    private static Application application;
    private final PushManager pushManager = new PushManager();

    static UAirship takeOff(Application app) {
        application = app;
        shared = new UAirship();
        return shared;
    }

    /**
     * Gives null before takeOff, unlike the push SDK, whose shared() waits for takeOff to finish.
     */
    public static UAirship shared() {
        return shared;
    }

    public static Context getApplicationContext() {
        return application;
    }

    public static PackageManager getPackageManager() {
        return application.getPackageManager();
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
