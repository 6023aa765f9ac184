/*
 * Pairs one row's payload with its row type, so one list can hold both kinds of row. Readers
 * choose the cast for getData from getItemType.
 */
package adapter;

/**
 * One row of the favourites list: type 1 holds a DAppFolder, type 2 a DAppCollect.
 */
public class DappListItem {

    private final Object data;
    private final int itemType;

    public DappListItem(Object data, int itemType) {
        this.data = data;
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public Object getData() {
        return data;
    }
}
