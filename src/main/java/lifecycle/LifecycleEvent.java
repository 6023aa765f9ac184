/*
 * Lists the three events that LifecycleBinder emits and bindUntil can wait for.
 */
package lifecycle;

/**
 * The activity events a subscription can be bound to.
 */
public enum LifecycleEvent {
    PAUSE,
    STOP,
    DESTROY
}
