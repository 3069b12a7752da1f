package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions (the library is not served): it answers at once for the permissions the device has
 * granted, and asks the device for the others, passing on the user's answer.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        // Each permission that is still missing is asked for in its own request, one after another
        // through concatMap, while RxPermissions asks for all the missing ones in a single
        // request.
        return Observable.fromArray(permissions).concatMap(name ->
                ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED
                        ? Observable.just(new Permission(name, true, false))
                        : requester().ask(name));
    }

    private Requester requester() {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Requester requester = (Requester) fragments.findFragmentByTag(TAG);
        if (requester == null) {
            requester = new Requester();
            fragments.beginTransaction().add(requester, TAG).commitNow();
        }
        return requester;
    }

    /**
     * A fragment without a view that asks the device and receives the user's answers.
     */
    public static class Requester extends Fragment {

        private final Map<String, PublishSubject<Permission>> asked = new HashMap<>();

        Observable<Permission> ask(String name) {
            PublishSubject<Permission> answer = PublishSubject.create();
            asked.put(name, answer);
            requestPermissions(new String[]{name}, 1);
            return answer;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> answer = asked.remove(permissions[i]);
                if (answer != null) {
                    boolean granted = results[i] == PackageManager.PERMISSION_GRANTED;
                    answer.onNext(new Permission(permissions[i], granted,
                            !granted && shouldShowRequestPermissionRationale(permissions[i])));
                    answer.onComplete();
                }
            }
        }
    }
}
