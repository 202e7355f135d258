// Stand-in for Firebase Crashlytics (not served): only the members the app calls, and they do nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setUserId(String id) {
    }

    public void setCustomKey(String key, boolean value) {
    }

    public void setCustomKey(String key, String value) {
    }
}
