/*
 * Immutable value holder, filled once through the constructor and read through getters. It has no
 * equals or hashCode of its own, so two items with equal fields are still different objects.
 */
package ru.pelraro.ui.fragments.view;

/**
 * A contact bubble in a letter's From/To/Cc line: the contact's name and address, the account
 * the letter belongs to, and how the bubble is shown.
 */
public final class BannerItem {

    private final String name;
    private final String email;
    private final String account;
    private final boolean full;
    private final boolean muted;
    private final boolean expanded;

    /**
     * None of the values is checked, so a null name, email or account is kept as given.
     */
    public BannerItem(String name, String email, String account, boolean full, boolean muted, boolean expanded) {
        this.name = name;
        this.email = email;
        this.account = account;
        this.full = full;
        this.muted = muted;
        this.expanded = expanded;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Whether the contact is known in full (from the address book), not just by address.
     */
    public boolean isFull() {
        return full;
    }

    /**
     * Passed through as given at construction; nothing here derives it from the other fields.
     */
    public boolean isMuted() {
        return muted;
    }

    /**
     * Whether the line the bubble is in is shown expanded.
     */
    public boolean isExpanded() {
        return expanded;
    }
}
