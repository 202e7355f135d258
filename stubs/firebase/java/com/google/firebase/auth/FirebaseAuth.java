// Stand-in for Firebase Auth (not served): only the members the app calls. Sign-in always succeeds.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<Void> signInWithEmailAndPassword(String email, String password) {
        return Tasks.forResult(null);
    }
}
