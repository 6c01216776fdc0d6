/* Stand-in for Firestore's QueryDocumentSnapshot (see FirebaseFirestore): a document found by a query. */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(Map<String, Object> data) {
        super(data);
    }
}
