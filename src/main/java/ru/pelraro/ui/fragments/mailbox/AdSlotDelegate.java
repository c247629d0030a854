/*
 * A marker type with no methods: a Provider hands out a delegate, and the two nested classes add
 * no behaviour and differ only by their class.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * How an ad slot of the message view is filled. Every slot uses the default delegate, except the
 * blank frame, which uses the blank one.
 */
public interface AdSlotDelegate {

    /** A slot that names its delegate. */
    interface Provider {
        AdSlotDelegate getDelegate();
    }

    class DefaultDelegate implements AdSlotDelegate {
    }

    class BlankDelegate implements AdSlotDelegate {
    }
}
