package androidx.fragment.app

import android.os.Bundle

/** The saved state of one fragment of a FragmentManager, under the fragment's (log) name. */
data class FragmentBundle(val name: String, val state: Bundle)
