/* Stand-in for Firestore's DocumentReference (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(db.documents.get(path)));
    }

    // writes the whole document, replacing what was there
    public Task<Void> set(Map<String, Object> data) {
        db.documents.put(path, new HashMap<>(data));
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value) {
        Map<String, Object> document = db.documents.get(path);
        if (document == null) {
            // A missing document fails here with IllegalStateException, whereas Firestore fails
            // with a FirebaseFirestoreException of code NOT_FOUND.
            return Tasks.forException(new IllegalStateException("No document to update: " + path));
        }
        document.put(field, value);
        return Tasks.forResult(null);
    }
}
