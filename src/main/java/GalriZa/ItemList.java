/*
 * Wraps an ArrayList and keeps insertion order: add appends, and get, size and iterator read the
 * list directly.
 */
package GalriZa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of items.
 */
public class ItemList<T> implements Iterable<T> {
    protected List<T> items = new ArrayList<T>();

    public void add(T item) {
        items.add(item);
    }

    /**
     * An index outside 0 to size() - 1 throws the list's IndexOutOfBoundsException.
     */
    public T get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
