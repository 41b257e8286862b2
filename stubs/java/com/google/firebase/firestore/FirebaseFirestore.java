// Stand-in for Firebase Firestore, which no package registry serves: a read-only database held in
// the data file firestore.json on the class path (collections of documents), answering queries in
// memory through real Play services Tasks. Only the members the app calls.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Map<String, List<Map<String, Object>>> collections;

    private FirebaseFirestore(Map<String, List<Map<String, Object>>> collections) {
        this.collections = collections;
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            Map<String, List<Map<String, Object>>> data = new HashMap<>();
            try (InputStream in = FirebaseFirestore.class.getResourceAsStream("/firestore.json")) {
                if (in != null) {
                    data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            instance = new FirebaseFirestore(data);
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        List<Map<String, Object>> documents = collections.get(path);
        return new CollectionReference(documents == null ? new ArrayList<>() : documents);
    }
}
