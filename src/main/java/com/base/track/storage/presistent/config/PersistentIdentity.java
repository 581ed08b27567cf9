/*
 * Keeps one value of type T in memory, backed by a string stored under persistentKey in
 * SharedPreferences that arrive through a Future. get() loads lazily on first use and turns the
 * stored string into T with the serializer, or has the serializer create a new value when nothing
 * is stored or loading fails. commit(T) replaces the cached value and writes it back. Both methods
 * lock on the Future.
 */
package com.base.track.storage.presistent.config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.base.track.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

@SuppressLint("CommitPrefEdits")
public abstract class PersistentIdentity<T> {

    private final Future<SharedPreferences> loadStoredPreferences;
    private final String persistentKey;
    private final PersistentSerializer<T> serializer;

    private T item;

    public PersistentIdentity(Future<SharedPreferences> storedPreferences,
                              String persistentKey, PersistentSerializer<T> serializer) {
        this.loadStoredPreferences = storedPreferences;
        this.serializer = serializer;
        this.persistentKey = persistentKey;
    }

    public T get() {
        //lazy initialization, don't load the preferences unless we need to
        if(this.item == null) {
            synchronized (this.loadStoredPreferences) {
                String value = null;
                try {
                    // Waits for the preferences to load; a failed Future is ignored and leaves
                    // value null, so a default is created below.
                    SharedPreferences prefs = loadStoredPreferences.get();
                    if (prefs != null) {
                        value = prefs.getString(persistentKey, null);
                    }
                } catch (ExecutionException | InterruptedException e) { }

                if(value == null) {
                    this.item = serializer.create();
                } else {
                    this.item = serializer.load(value);
                }
            }
        }

        return this.item;
    }

    public void commit(T item) {
        this.item = item;
        SharedPreferences prefs = null;
        synchronized (loadStoredPreferences) {
            try {
                prefs = loadStoredPreferences.get();
            } catch (ExecutionException | InterruptedException e) {
            }

            if (prefs != null) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // Committing null caches and stores a freshly created default rather than removing
                // the entry.
                if (this.item == null) {
                    this.item = serializer.create();
                }
                prefsEditor.putString(persistentKey, serializer.save(this.item));
                // apply() writes to disk in the background, so commit returns without waiting for
                // the write.
                prefsEditor.apply();
            }
        }
    }
}
