/*
 * A serializable ReturnParams whose only state is one flag; its name is fixed and hasAccounts()
 * reports the flag.
 */
package ru.pelraro.logic.navigation.restoreauth;

/**
 * Return params of the mail service chooser: the user is brought back to choosing the service to
 * sign in with; whether a my.com account is on the device decides what it offers.
 */
public class ServiceChooserParams extends ReturnParams {

    /**
     * Must stay the same so that params stored by ReturnParamsStorage still deserialize; if it
     * changes, load() drops the stored value and returns null.
     */
    private static final long serialVersionUID = 4627106873951216532L;

    private final boolean hasMyComAccount;

    public ServiceChooserParams(boolean hasMyComAccount) {
        this.hasMyComAccount = hasMyComAccount;
    }

    @Override
    public String getName() {
        return "service_chooser";
    }

    @Override
    public boolean hasAccounts() {
        return hasMyComAccount;
    }
}
