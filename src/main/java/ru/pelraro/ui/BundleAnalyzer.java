/*
 * Logs a Bundle's size as a Parcel would carry it and, for large ones, the size of each entry:
 * analyze measures the whole bundle once, and measures a one-entry copy per key only when the
 * total reaches WARN_SIZE.
 */
package ru.pelraro.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * Measures a saved-state bundle before it leaves the process: logs its parcelled size and, when it
 * comes near the binder limit, the size of each entry, so the entry that makes a
 * TransactionTooLargeException can be found.
 */
@LogConfig(logLevel = Level.D, logTag = "BundleAnalyzer")
public class BundleAnalyzer {

    private static final Log LOG = Log.getLog(BundleAnalyzer.class);
    /** Half of the 1 MB binder transaction buffer. */
    private static final int WARN_SIZE = 512 * 1024;

    private final String owner;

    public BundleAnalyzer(Context context) {
        this.owner = context.getClass().getSimpleName();
    }

    public void analyze(Bundle bundle) {
        int size = sizeOf(bundle);
        LOG.d(owner + " saved state: " + size + " bytes");
        // Example: a 300,000-byte bundle is logged once and the method stops; at 524,288 bytes or
        // more every entry is logged too.
        if (size < WARN_SIZE) {
            return;
        }
        for (String key : bundle.keySet()) {
            Bundle single = new Bundle();
            // The copy, narrowed to one key, is what gets measured, so the original bundle keeps
            // all its entries; each entry's figure also includes the bundle's own framing bytes.
            single.putAll(bundle);
            single.keySet().retainAll(java.util.Collections.singleton(key));
            LOG.w(owner + " saved state entry " + key + ": " + sizeOf(single) + " bytes");
        }
    }

    private static int sizeOf(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }
}
