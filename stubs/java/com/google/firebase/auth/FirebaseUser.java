/* Stand-in for Firebase Authentication (see FirebaseAuth): one account. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * One in-memory account. updatePassword replaces the password with no length check or
 * recent-sign-in requirement, unlike Firebase.
 */
public class FirebaseUser {
    private final String email;
    private final String displayName;
    private String password;

    FirebaseUser(String email, String displayName, String password) {
        this.email = email;
        this.displayName = displayName;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    String getPassword() {
        return password;
    }

    public Task<Void> updatePassword(String password) {
        this.password = password;
        return Tasks.forResult(null);
    }
}
