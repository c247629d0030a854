/*
 * Immutable wrapper around one name; equals, hashCode and toString all go through it. A category
 * can therefore key maps and sets and print as the server's name.
 */
package ru.pelraro.logic.content;

import java.io.Serializable;

/**
 * The transaction category the server put a mail in (orders, finance, travel ...), kept under the
 * name the server gives it. Two categories are the same when their names are equal. It is passed
 * between screens as a Serializable extra.
 */
public final class MailItemTransactionCategory implements Serializable {

    private static final long serialVersionUID = -2613931738457016458L;

    private final String name;

    public MailItemTransactionCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MailItemTransactionCategory)) {
            return false;
        }
        // The class is final, so instanceof is an exact type check here. The comparison calls
        // name.equals, so a category is expected to have a non-null name.
        return name.equals(((MailItemTransactionCategory) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
