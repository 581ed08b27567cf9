package com.base.track.storage.presistent.interfaces;

/**
 * Turns a stored value to and from the text kept in the preferences.
 */
public interface PersistentSerializer<T> {
    /** The value used when nothing is stored. */
    T create();

    T load(String value);

    String save(T item);
}
