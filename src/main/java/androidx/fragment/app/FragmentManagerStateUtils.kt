/*
 * Reads saved fragment-manager state from a Bundle into FragmentBundle entries, skipping fragments
 * without saved state; missing state or any thrown error yields an empty list.
 */
package androidx.fragment.app

import android.os.Bundle

import ru.pelraro.util.log.Log

fun Bundle.getFragmentsStateList(): List<FragmentBundle> {
    return try {
        getParcelable<FragmentManagerState?>("android:support:fragments")
            ?.mActive
            ?.filter { it.mSavedFragmentState != null }
            ?.map {
                // The name from Log.getLogName is used when non-null, otherwise the raw class
                // name.
                FragmentBundle(
                    Log.getLogName(it.mClassName) ?: it.mClassName,
                    it.mSavedFragmentState!!
                )
            } ?: emptyList()
    } catch (th: Throwable) {
        emptyList()
    }
}
