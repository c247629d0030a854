/*
 * Serializable holder of the form's values. The registration fragment builds it, the commands read
 * it, and it travels in an Intent extra. Names, login, domain, sex and birthday are fixed at
 * construction; password, phone and JWS can be set later.
 */
package ru.pelraro.registration.ui;

import java.io.Serializable;
import java.util.Calendar;

/** What the registration form holds for the new mailbox: its address, password and owner. */
public class AccountData implements Serializable {

    public enum Sex {
        MAN, WOMAN
    }

    private final String login;
    private final String domain;
    private String password;
    private final String firstName;
    private final String lastName;
    private final Sex sex;
    /**
     * The Calendar is kept as given, so a caller changing that object later changes this data too.
     */
    private final Calendar birthday;
    /** The confirmed phone of a sign-up by phone, and the device check (JWS) sent with it. */
    private String phone;
    private String jwsVerification;

    public AccountData(String login, String domain, String password, String firstName, String lastName, Sex sex,
            Calendar birthday) {
        this.login = login;
        this.domain = domain;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.sex = sex;
        this.birthday = birthday;
    }

    public String getLogin() {
        return login;
    }

    public String getDomain() {
        return domain;
    }

    /** The new mailbox's address: the login at the chosen domain. */
    public String getEmail() {
        return login + "@" + domain;
    }

    public String getPassword() {
        return password;
    }

    /** The password that the server gave the new mailbox (a sign-up by phone has none in the form). */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Sex getSex() {
        return sex;
    }

    public Calendar getBirthday() {
        return birthday;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJwsVerification() {
        return jwsVerification;
    }

    public void setJwsVerification(String jwsVerification) {
        this.jwsVerification = jwsVerification;
    }
}
