/*
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): accounts live in
 * memory in the running app. E-mail accounts are made by createUserWithEmailAndPassword; a Google
 * account is made the first time its credential signs in. Results are real play-services Tasks.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One process-wide instance keeps the accounts, keyed by trimmed lower-cased e-mail, and the
 * current user in memory only. Each call completes at once, and each successful creation or
 * sign-in sets the current user.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> accounts = new ConcurrentHashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ENGLISH);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(key(email))) {
            // Firebase reports this case as FirebaseAuthUserCollisionException, not
            // IllegalStateException.
            return Tasks.forException(new IllegalStateException("The e-mail address is already in use"));
        }
        if (password.length() < 6) {
            return Tasks.forException(new IllegalArgumentException("The password is weaker than 6 characters"));
        }
        FirebaseUser user = new FirebaseUser(email.trim(), null, password);
        accounts.put(key(email), user);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(key(email));
        if (user == null || !password.equals(user.getPassword())) {
            return Tasks.forException(new IllegalArgumentException("Unknown e-mail address or wrong password"));
        }
        return signIn(user);
    }

    /** The Google account named by the credential; its first sign-in creates it. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email = credential.getIdToken();
        if (email == null || !email.contains("@")) {
            return Tasks.forException(new IllegalArgumentException("The credential names no account"));
        }
        FirebaseUser user = accounts.get(key(email));
        if (user == null) {
            user = new FirebaseUser(email, email.substring(0, email.indexOf('@')), null);
            accounts.put(key(email), user);
        }
        return signIn(user);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(key(email))) {
            return Tasks.forException(new IllegalArgumentException("There is no account for " + email));
        }
        return Tasks.forResult(null);
    }
}
