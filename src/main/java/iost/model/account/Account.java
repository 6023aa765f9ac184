/*
 * Holds an IOST account's name and balance as parsed from the node.
 */
package iost.model.account;

/**
 * An IOST account as the node's getAccount returns it (the fields the app reads).
 */
public class Account {

    public String name;
    public double balance;
}
