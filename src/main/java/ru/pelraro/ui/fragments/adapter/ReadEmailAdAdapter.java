package ru.pelraro.ui.fragments.adapter;

/**
 * The adapter of the ad banners shown with a read message.
 */
public class ReadEmailAdAdapter {

    /** Who hears about a bound banner (one per banner place: top or bottom of the message). */
    public interface Listener {
    }
}
