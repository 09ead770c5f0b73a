/* Stand-in for Firebase Authentication (see FirebaseAuth): a successful sign-in. */
package com.google.firebase.auth;

public class AuthResult {
}
