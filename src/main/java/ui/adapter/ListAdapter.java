/*
 * Base for Android list adapters that hold a List of items and expose it to a list view through
 * BaseAdapter. The add and insert methods create the list lazily. Each method that changes the
 * list calls notifyDataSetChanged so attached views re-query the count and the items. Subclasses
 * build the row views with the shared inflater.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<T> items;

    public ListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void insertItem(int index, T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The index must lie within 0..size, or the List throws IndexOutOfBoundsException.
        items.add(index, item);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        notifyDataSetChanged();
    }

    public void insertAll(int index, List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(index, items);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void prependAll(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(0, items);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void removeItem(int position) {
        if (items != null) {
            // remove(int) removes by position, and an out-of-range position throws. When items is
            // null, nothing happens and no notification is sent.
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay the same across inserts or removals.
        return items == null ? 0 : position;
    }

    public void clear() {
        if (items != null) {
            // Calling removeAll with the list itself empties it in place and keeps the same list
            // object.
            items.removeAll(items);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> items) {
        this.items = new ArrayList<>();
        // The caller's list is stored directly, so later changes to it show through the adapter.
        // Passing null makes getCount return 0.
        this.items = items;
        notifyDataSetChanged();
    }
}
