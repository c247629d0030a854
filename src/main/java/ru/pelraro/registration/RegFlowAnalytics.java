package ru.pelraro.registration;

/** The way a new mailbox was registered, as the registration's analytics name it. */
public enum RegFlowAnalytics {
    /** The sign-up after a phone check. */
    PHONE
}
