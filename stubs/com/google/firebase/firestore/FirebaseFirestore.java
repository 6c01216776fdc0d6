/*
 * Stand-in for the Cloud Firestore SDK (served by no registry here, and its cloud server can't be had):
 * one in-memory document store per process, seeded from data.json beside this file with the app's
 * server-side settings. Each call answers with a real, completed play-services Task, so listeners run
 * later on the main thread, as with the real SDK.
 */
package com.google.firebase.firestore;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    // document path ("Users/a@b.c/History/2020-01-01 10:00:00") -> its fields
    final Map<String, Map<String, Object>> documents = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.load();
        }
        return instance;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    private void load() {
        try (InputStream in = FirebaseFirestore.class.getResourceAsStream("data.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> paths = data.keys(); paths.hasNext(); ) {
                String path = paths.next();
                JSONObject fields = data.getJSONObject(path);
                Map<String, Object> document = new HashMap<>();
                for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                    String name = names.next();
                    document.put(name, fields.getString(name));
                }
                documents.put(path, document);
            }
        } catch (IOException | org.json.JSONException e) {
            throw new IllegalStateException("Cannot read the store's data file", e);
        }
    }
}
