/*
 * An iterable list of strings with indexed access, appending, array conversion and slicing.
 */
package app.tron.core;

public interface StringList extends Iterable<String> {

    String get(int index);

    boolean add(String item);

    String[] toArray();

    String[] slice(int from, int end);

    int size();
}
