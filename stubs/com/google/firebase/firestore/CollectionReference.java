/* Stand-in for Firestore's CollectionReference (see FirebaseFirestore). */
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, null, null);
    }

    /**
     * Any id is accepted here; Firestore rejects invalid document paths.
     */
    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }
}
