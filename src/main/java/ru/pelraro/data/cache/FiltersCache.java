/*
 * Holds every account's filters in one bounded cache and picks them out by the login kept in a
 * volatile field, so the next getFilters() sees a setLogin() made from any thread.
 */
package ru.pelraro.data.cache;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.Filter;

/** The mail filters of all accounts; getFilters() gives those of the account set by setLogin(). */
public class FiltersCache extends EntityCache<Integer, Filter> {

    public static final int CAPACITY = 500;

    private volatile String login;

    public FiltersCache() {
        super(Filter.class, CAPACITY);
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    public synchronized List<Filter> getFilters() {
        List<Filter> result = new ArrayList<>();
        for (Filter filter : getAll()) {
            // A null login matches no filter and gives an empty list.
            if (login != null && login.equals(filter.getAccount())) {
                result.add(filter);
            }
        }
        return result;
    }
}
