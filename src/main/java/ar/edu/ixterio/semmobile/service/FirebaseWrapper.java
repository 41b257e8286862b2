package ar.edu.ixterio.semmobile.service;

import android.content.Context;

import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Gives access to the Firestore database that maps each municipality to its servers.
 */
public class FirebaseWrapper {

    public FirebaseFirestore getInstance(Context context) {
        return FirebaseFirestore.getInstance();
    }
}
