package com.fenmenix.activity.base.event;

/**
 * EventBus event: the swap market favourites were saved, so lists showing them read them again.
 */
public class FavChangeEvent {
}
