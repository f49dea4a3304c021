/*
 * Keeps an ordered list that is saved to SharedPreferences as JSON under the fixed key
 * "user_session_flow". Each List call goes to a backing list obtained from listLazy. Each mutating
 * call then runs markDirty, which raises the dirty flag and signals owner.changes with TRUE.
 * saveTo writes only when the list is dirty: it encodes a copy of the list with the adapter from
 * adapterLazy, then clears the flag. Iterators and subList views reach the backing list directly,
 * so changes made through them do not raise the flag.
 */
package ir.dorravo.internal;

import android.content.SharedPreferences;

import com.squareup.moshi.JsonAdapter;

import collections.CollectionConversions;
import dispatch.DispatchLambda;
import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.markers.KMutableList;
import runtime.LazyValue;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class UserSessionFlow implements PrefsWritable, List, KMutableList {
    /**
     * Built by AdapterLoader; here it is used only by saveTo.
     */
    public final LazyValue adapterLazy;
    /**
     * Raised by every mutating call, even one that changes nothing, such as removing an absent
     * element; only saveTo clears it.
     */
    public boolean dirty;
    /**
     * Built by a DispatchLambda given the owner and this instance; every List method here reads
     * through it.
     */
    public final LazyValue listLazy;
    public final MetrixStorage owner;

    /**
     * Index rules are those of the backing list. An out-of-range index throws before markDirty
     * runs, so a failed call leaves the flag unchanged; the same holds for the index-based addAll,
     * remove and set.
     */
    @Override
    public final void add(int i, Object obj) {
        ((List) listLazy.getValue()).add(i, obj);
        Unit unit = Unit.INSTANCE;
        markDirty();
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        boolean addAll = ((List) listLazy.getValue()).addAll(i, collection);
        markDirty();
        return addAll;
    }

    /**
     * Writes made through this iterator reach the backing list but skip markDirty.
     */
    @Override
    public final ListIterator listIterator() {
        return ((List) listLazy.getValue()).listIterator();
    }

    @Override
    public final Object remove(int i) {
        Object remove = ((List) listLazy.getValue()).remove(i);
        markDirty();

        return remove;
    }

    @Override
    public final Object[] toArray() {
        return CollectionToArray.toArray(this);
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        // Follows the Collection.toArray rules: the given array is filled if it is large enough,
        // otherwise a new array of the same type is returned.
        Intrinsics.checkNotNullParameter(objArr, "array");
        return CollectionToArray.toArray(this, objArr);
    }

    @Override
    public final ListIterator listIterator(int i) {
        return ((List) listLazy.getValue()).listIterator(i);
    }

    @Override
    public final boolean add(Object obj) {
        boolean add = ((List) listLazy.getValue()).add(obj);
        markDirty();
        return add;
    }

    @Override
    public final boolean addAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        boolean addAll = ((List) listLazy.getValue()).addAll(collection);
        markDirty();

        return addAll;
    }

    /**
     * Removes only the first equal element.
     */
    @Override
    public final boolean remove(Object obj) {
        boolean remove = ((List) listLazy.getValue()).remove(obj);
        markDirty();

        return remove;
    }

    /**
     * Both loaders receive the owning storage, and the list loader also receives this instance.
     */
    public UserSessionFlow(MetrixStorage metrixStorage) {
        this.owner = metrixStorage;
        AdapterLoader adapterLoader = new AdapterLoader(metrixStorage, this);
        this.adapterLazy = new LazyValue(adapterLoader);
        DispatchLambda dispatchLambda = new DispatchLambda(metrixStorage, 16, this);
        this.listLazy = new LazyValue(dispatchLambda);
    }

    @Override
    public final void saveTo(SharedPreferences.Editor editor) {
        // A clean list writes nothing, so calling this on every save costs no encoding.
        if (this.dirty) {
            // The key is fixed, so two instances saving into the same editor would overwrite each
            // other's entry.
            editor.putString("user_session_flow", ((JsonAdapter) this.adapterLazy.getValue()).toJson(CollectionConversions.copyToList((List) this.listLazy.getValue())));

            this.dirty = false;
        }
    }

    @Override
    public final void clear() {
        ((List) listLazy.getValue()).clear();
        // Marks the list dirty even when it was already empty, so the next save writes an empty
        // JSON array.
        markDirty();
    }

    @Override
    public final boolean contains(Object obj) {
        return ((List) listLazy.getValue()).contains(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        return ((List) listLazy.getValue()).containsAll(collection);
    }

    /**
     * Shared by all mutators: sets the flag before emitting TRUE on owner.changes.
     */
    public final void markDirty() {
        dirty = true;
        owner.changes.emit(Boolean.TRUE);
    }

    @Override
    public final Object get(int i) {
        return ((List) listLazy.getValue()).get(i);
    }

    @Override
    public final int indexOf(Object obj) {
        return ((List) listLazy.getValue()).indexOf(obj);
    }

    @Override
    public final boolean isEmpty() {
        return ((List) listLazy.getValue()).isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return ((List) listLazy.getValue()).iterator();
    }

    @Override
    public final int lastIndexOf(Object obj) {
        return ((List) listLazy.getValue()).lastIndexOf(obj);
    }

    @Override
    public final boolean removeAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        boolean removeAll = ((List) listLazy.getValue()).removeAll(collection);
        markDirty();

        return removeAll;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        // An empty collection leaves the list empty, because no element is retained.
        boolean retainAll = ((List) listLazy.getValue()).retainAll(collection);
        markDirty();

        return retainAll;
    }

    @Override
    public final Object set(int i, Object obj) {
        // Returns the element that was previously at position i.
        Object obj2 = ((List) listLazy.getValue()).set(i, obj);
        markDirty();

        return obj2;
    }

    @Override
    public final int size() {
        return ((List) listLazy.getValue()).size();
    }

    @Override
    public final List subList(int i, int i2) {
        // The result is a live view of the backing list; structural changes made through it are
        // not tracked by the dirty flag.
        return ((List) listLazy.getValue()).subList(i, i2);
    }

    @Override
    public final String toString() {
        // Prints the backing list's elements, for example [a, b].
        return ((List) listLazy.getValue()).toString();
    }
}
