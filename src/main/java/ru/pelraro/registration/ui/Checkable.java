/*
 * Lets a form hand each field a ValueChecker and then ask every field for its verdict.
 */
package ru.pelraro.registration.ui;

/** A form field that checks its own value with the checker it is given. */
public interface Checkable {

    void setValueChecker(ValueChecker<?> checker);

    /** True when the value passes the check (or there is no checker). */
    boolean checkValue();
}
