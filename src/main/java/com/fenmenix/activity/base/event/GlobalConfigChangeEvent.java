package com.fenmenix.activity.base.event;

/**
 * Posted on EventBus when the remote config (version config, inter-chain tokens) has changed.
 */
public class GlobalConfigChangeEvent {
}
