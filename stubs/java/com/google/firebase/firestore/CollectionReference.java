// Stand-in for Firebase Firestore (see FirebaseFirestore): a collection is a query over all its documents.
package com.google.firebase.firestore;

import java.util.List;
import java.util.Map;

public class CollectionReference extends Query {

    CollectionReference(List<Map<String, Object>> documents) {
        super(documents);
    }
}
