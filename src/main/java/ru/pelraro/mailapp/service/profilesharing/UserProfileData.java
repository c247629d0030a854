/*
 * Holds six profile strings fixed at construction. The getters return them unchanged, and nothing
 * checks them for null or format. Because the class is Serializable, an instance can be stored or
 * passed on as one object.
 */
package ru.pelraro.mailapp.service.profilesharing;

import java.io.Serializable;

/**
 * The user's profile as the mail server describes it, kept to be shared with the user's other
 * apps: name, surname, avatar URL, address, phone and gender.
 */
public final class UserProfileData implements Serializable {

    /**
     * A fixed id: changing the fields without changing it breaks the reading of copies serialized
     * earlier.
     */
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String surname;
    private final String avatar;
    private final String email;
    private final String phone;
    private final String gender;

    public UserProfileData(String name, String surname, String avatar, String email, String phone, String gender) {
        this.name = name;
        this.surname = surname;
        this.avatar = avatar;
        this.email = email;
        this.phone = phone;
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getGender() {
        return gender;
    }
}
