package functions;

import io.reactivex.functions.Consumer;

/**
 * The success half of a subscription.
 */
public interface ResponseConsumer<T> extends Consumer<T> {
}
