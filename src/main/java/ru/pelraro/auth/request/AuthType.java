/*
 * Two values; callers choose the confirmation path by comparing against them.
 */
package ru.pelraro.auth.request;

/**
 * How the server asks an account to confirm its sign-in: by password or by SMS code.
 */
public enum AuthType {
    PASSWORD,
    SMS
}
