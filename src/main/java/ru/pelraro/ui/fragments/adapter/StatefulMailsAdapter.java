/*
 * Two-call contract: one writes the adapter's mails into the outgoing Bundle, and the other reads
 * them back from a saved Bundle.
 */
package ru.pelraro.ui.fragments.adapter;

import android.os.Bundle;

/** A mails adapter that keeps its mails in a screen's saved state and takes them back from it. */
public interface StatefulMailsAdapter {

    void saveInstanceState(Bundle outState);

    void restoreInstanceState(Bundle savedState);
}
