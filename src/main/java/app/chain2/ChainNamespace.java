/*
 * String constants naming the chain namespaces the program tells apart.
 */
package app.chain2;

public interface ChainNamespace {
    String EIP155_NAMESPACE = "eip155";
    String SOLANA_NAMESPACE = "solana";
    String TRON_NAMESPACE = "tron";
    String BIP122_NAMESPACE = "bip122";
}
