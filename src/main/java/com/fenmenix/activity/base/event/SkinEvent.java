package com.fenmenix.activity.base.event;

/**
 * Posted on EventBus when a wallet's NFT skin (the background of a page such as the receive page)
 * was chosen or removed.
 */
public class SkinEvent {
}
