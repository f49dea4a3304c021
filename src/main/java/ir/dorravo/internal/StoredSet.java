/*
 * Mutable Set backed by a lazily loaded in-memory set and persisted as JSON under its key in
 * SharedPreferences. The set and its JSON adapter each come from a PrefsSetLoader, with kind 1 and
 * kind 0. Reads load the set on first use. Every mutating method of this class marks the set dirty
 * and emits TRUE on the storage's change stream. saveTo writes only while dirty and then clears
 * the flag.
 */
package ir.dorravo.internal;

import android.content.SharedPreferences;

import com.squareup.moshi.JsonAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import collections.SetConverter;
import core.LazyValue;
import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.markers.KMutableSet;
import kotlin.jvm.internal.Intrinsics;

public final class StoredSet implements PrefsWritable, Set, KMutableSet {
    public final LazyValue adapterLazy;
    /**
     * Set by markDirty and cleared only by saveTo, so changes made between saves are written once.
     */
    public boolean dirty;
    public final Class elementClass;
    public final String key;
    public final LazyValue setLazy;
    public final MetrixStorage storage;

    @Override
    public final Object[] toArray() {
        return CollectionToArray.toArray(this);
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        Intrinsics.checkNotNullParameter(objArr, "array");
        return CollectionToArray.toArray(this, objArr);
    }

    public StoredSet(MetrixStorage metrixStorage, String str, Class cls) {
        this.storage = metrixStorage;
        this.key = str;
        this.elementClass = cls;
        this.adapterLazy = new LazyValue(new PrefsSetLoader(metrixStorage, this, 0));
        this.setLazy = new LazyValue(new PrefsSetLoader(metrixStorage, this, 1));
    }

    @Override
    public final boolean add(Object obj) {
        // markDirty runs even when add returns false, so an unchanged set still sends a change
        // signal and is rewritten on the next save.
        boolean add = ((Set) this.setLazy.getValue()).add(obj);
        markDirty();
        return add;
    }

    @Override
    public final boolean addAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        boolean addAll = ((Set) this.setLazy.getValue()).addAll(collection);
        markDirty();
        return addAll;
    }

    @Override
    public final void saveTo(SharedPreferences.Editor editor) {
        if (this.dirty) {
            // The set is converted with SetConverter.toList before it is serialized with the
            // lazily loaded adapter.
            editor.putString(this.key, ((JsonAdapter) this.adapterLazy.getValue()).toJson(SetConverter.toList((Set) this.setLazy.getValue())));
            this.dirty = false;
        }
    }

    @Override
    public final void clear() {
        ((Set) this.setLazy.getValue()).clear();
        markDirty();
    }

    @Override
    public final boolean contains(Object obj) {
        return ((Set) this.setLazy.getValue()).contains(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        return ((Set) this.setLazy.getValue()).containsAll(collection);
    }

    public final void markDirty() {
        this.dirty = true;
        // Each mutation emits here, so a batch of n calls emits n times.
        this.storage.changes.emit(Boolean.TRUE);
    }

    @Override
    public final boolean isEmpty() {
        return ((Set) this.setLazy.getValue()).isEmpty();
    }

    @Override
    public final Iterator iterator() {
        // Returns the backing set's iterator, so removals made through it bypass markDirty and are
        // not flagged for saving.
        return ((Set) this.setLazy.getValue()).iterator();
    }

    @Override
    public final boolean remove(Object obj) {
        boolean remove = ((Set) this.setLazy.getValue()).remove(obj);
        markDirty();
        return remove;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        boolean removeAll = ((Set) this.setLazy.getValue()).removeAll(collection);
        markDirty();
        return removeAll;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        boolean retainAll = ((Set) this.setLazy.getValue()).retainAll(collection);
        markDirty();
        return retainAll;
    }

    @Override
    public final int size() {
        return ((Set) this.setLazy.getValue()).size();
    }

    @Override
    public final String toString() {
        // Reading the string form also forces the lazy load.
        return ((Set) this.setLazy.getValue()).toString();
    }
}
