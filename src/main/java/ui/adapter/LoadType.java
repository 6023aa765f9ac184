/*
 * Two paging modes, REFRESH and LOAD_MORE; all() returns both in that order.
 */
package ui.adapter;

public enum LoadType {

    REFRESH,
    LOAD_MORE;

    private LoadType() {
    }

    public static LoadType[] all() {
        return new LoadType[]{REFRESH, LOAD_MORE};
    }
}
