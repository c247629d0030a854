package ru.pelraro.ui.fragments.mailbox;

/**
 * The ad slots of the message view, keyed by the slot type {@code S}.
 */
public class SlotContainer<S extends AdSlotDelegate.Provider> {

    /** Who hosts the slots (the message view). */
    public interface Listener {
    }
}
