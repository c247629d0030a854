/*
 * Keeps the values entered in a registration form as Serializable return params, copying the
 * string entries of an account Bundle into its own map. appendRegisterParams writes them back as
 * intent extras for the registration screen. getName gives "mycom_register" as the flow's name.
 */
package ru.pelraro.logic.navigation.restoreauth;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * The registration form of a my.com account as the user left it: e-mail, first and last name, the
 * phone confirmation token and the account data (string values) to register with.
 */
public class MyComRegisterParams extends RegisterReturnParams {

    private static final long serialVersionUID = -2315472038219427170L;

    public static final String EXTRA_EMAIL = "extra_email";
    public static final String EXTRA_FIRST_NAME = "extra_first_name";
    public static final String EXTRA_LAST_NAME = "extra_last_name";
    public static final String EXTRA_PHONE_TOKEN = "extra_phone_token";

    private final String email;
    private final String firstName;
    private final String lastName;
    private final String phoneToken;
    /**
     * A map of strings keeps these params Serializable; the Bundle itself is never kept.
     */
    private final HashMap<String, String> accountData = new HashMap<>();

    public MyComRegisterParams(String email, String firstName, String lastName, String phoneToken, Bundle accountBundle) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneToken = phoneToken;
        // A null bundle leaves the map empty. Values that are not strings, such as numbers or
        // parcelables, are dropped.
        if (accountBundle != null) {
            for (String key : accountBundle.keySet()) {
                Object value = accountBundle.get(key);
                if (value instanceof String) {
                    accountData.put(key, (String) value);
                }
            }
        }
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneToken() {
        return phoneToken;
    }

    @Override
    public String getName() {
        return "mycom_register";
    }

    @Override
    public void appendRegisterParams(Intent intent) {
        // A null field is written as a null extra under its key.
        intent.putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_FIRST_NAME, firstName)
                .putExtra(EXTRA_LAST_NAME, lastName)
                .putExtra(EXTRA_PHONE_TOKEN, phoneToken);
        // Written after the named extras, so a bundle key equal to one of them, such as
        // extra_email, replaces the form value. HashMap gives no fixed order for the rest.
        for (java.util.Map.Entry<String, String> entry : accountData.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
    }
}
