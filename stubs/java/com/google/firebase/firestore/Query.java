// Stand-in for Firebase Firestore (see FirebaseFirestore): filters documents in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {

    private final List<Map<String, Object>> documents;

    Query(List<Map<String, Object>> documents) {
        this.documents = documents;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> document : documents) {
            if (value != null && value.equals(document.get(field))) {
                matching.add(document);
            }
        }
        return new Query(matching);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map<String, Object> document : documents) {
            result.add(new QueryDocumentSnapshot(document));
        }
        return Tasks.forResult(new QuerySnapshot(result));
    }
}
