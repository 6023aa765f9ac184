/*
 * A callback interface whose single method takes nothing and returns nothing.
 */
package callback;

/**
 * A plain continuation: the step to run once the one before it is done.
 */
public interface BlockchainRepository {

    void onDone();
}
