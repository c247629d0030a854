/*
 * Lets code reach a screen's AccessProcessor without knowing the screen's class.
 */
package ru.pelraro.access;

/**
 * A screen whose access events run through its {@link AccessProcessor}.
 */
public interface AccessProcessorOwner {

    AccessProcessor getAccessProcessor();
}
