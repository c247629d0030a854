/*
 * An immutable pair of a typed value and the account name it belongs to; both are set at
 * construction and neither is checked for null.
 */
package ru.pelraro.network;

/**
 * The params of a request about one value (a message id, a filter name, ...) of one account.
 */
public class AccountBoundParams<T> {

    private final T value;
    private final String accountName;

    public AccountBoundParams(T value, String accountName) {
        this.value = value;
        this.accountName = accountName;
    }

    public T getValue() {
        return value;
    }

    public String getAccountName() {
        return accountName;
    }
}
