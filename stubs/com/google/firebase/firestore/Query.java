/* Stand-in for Firestore's Query (see FirebaseFirestore): the documents of one collection, optionally ordered by a field. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore db, String path, String orderField, Direction direction) {
        this.db = db;
        this.path = path;
        this.orderField = orderField;
        this.direction = direction;
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(db, path, field, direction);
    }

    public Task<QuerySnapshot> get() {
        // Without orderBy, documents come in hash-map order here, unlike Firestore, which returns
        // them by document ID.
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : db.documents.entrySet()) {
            String key = document.getKey();
            boolean inCollection = key.startsWith(path + "/") && key.indexOf('/', path.length() + 1) < 0;
            // as in Firestore, ordering by a field leaves out the documents that lack it
            if (inCollection && (orderField == null || document.getValue().get(orderField) != null)) {
                found.add(new QueryDocumentSnapshot(document.getValue()));
            }
        }
        if (orderField != null) {
            Comparator<QueryDocumentSnapshot> order = new Comparator<QueryDocumentSnapshot>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                    // Values of different types throw ClassCastException here, whereas Firestore
                    // orders them by type.
                    return ((Comparable<Object>) a.get(orderField)).compareTo(b.get(orderField));
                }
            };
            Collections.sort(found, direction == Direction.DESCENDING ? Collections.reverseOrder(order) : order);
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
