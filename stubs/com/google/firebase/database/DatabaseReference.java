// Stand-in for a Firebase Realtime Database reference: a path into the local JSON file that
// FirebaseDatabase names; a listener gets the value at that path on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** The child at the given path ("a/b"), relative to this reference. */
    public DatabaseReference child(String childPath) {
        // Segments are not checked here, while Firebase's child throws on a path containing '.',
        // '#', '$', '[' or ']'.
        String joined = path.isEmpty() ? childPath : path + "/" + childPath;
        return new DatabaseReference(joined);
    }

    /**
     * Reads the file now and posts the value at this path to the main thread: onDataChange with
     * the value (null when the path leads nowhere), or onCancelled when the property is unset or
     * the file is missing, unreadable or not JSON.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        // The file is read once, on the calling thread, and the listener hears once. Firebase
        // keeps the listener and calls it again on every change until it is removed.
        Object value = null;
        DatabaseError error = null;
        try {
            value = valueAt(readFile(), path);
        } catch (Exception ex) {
            error = new DatabaseError("Cannot read the database file: " + ex.getMessage(), ex);
        }
        final Object result = value;
        final DatabaseError failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(new DataSnapshot(result));
                }
            }
        });
        return listener;
    }

    private static Object readFile() throws Exception {
        String fileName = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (fileName == null || fileName.isEmpty()) {
            throw new IllegalStateException("system property " + FirebaseDatabase.FILE_PROPERTY + " is not set");
        }
        byte[] bytes = Files.readAllBytes(new File(fileName).toPath());
        JSONTokener tokener = new JSONTokener(new String(bytes, StandardCharsets.UTF_8));
        Object root = tokener.nextValue();
        if (tokener.nextClean() != 0) {
            throw new IllegalArgumentException("trailing text after the JSON value");
        }
        return root;
    }

    private static Object valueAt(Object node, String path) {
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).opt(segment);
            } else if (node instanceof JSONArray) {
                try {
                    node = ((JSONArray) node).opt(Integer.parseInt(segment));
                } catch (NumberFormatException ex) {
                    node = null;
                }
            } else {
                node = null;
            }
            if (node == null) {
                return null;
            }
        }
        return toPlain(node);
    }

    /** org.json values to plain Java: List, Map, String, Long, Double, Boolean or null. */
    private static Object toPlain(Object node) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toPlain(object.opt(key)));
            }
            return map;
        }
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            List<Object> list = new ArrayList<>();
            for (int index = 0; index < array.length(); index++) {
                list.add(toPlain(array.opt(index)));
            }
            return list;
        }
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        if (node instanceof Integer || node instanceof Long || node instanceof Short || node instanceof Byte) {
            return ((Number) node).longValue();
        }
        if (node instanceof Number) {
            return ((Number) node).doubleValue();
        }
        return node;
    }
}
