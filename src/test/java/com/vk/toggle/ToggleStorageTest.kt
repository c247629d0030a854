/*
 * Checks the feature-toggle storage and managers on Robolectric preferences. The first test writes
 * through FeatureStorageImpl, reads the raw preferences file to see that the values are stored
 * encoded, then reads them back decoded and as toggles. The second feeds a FeatureManager a fixed
 * update source, syncs, and checks the server toggles, a second reader on the same storage, user
 * overrides and clearing. The third checks the anonymous manager's storage name.
 */
package com.vk.toggle

import android.content.Context
import com.vk.core.preference.Preference
import com.vk.toggle.anonymous.AnonymousFeatureManager
import com.vk.toggle.debug.UserToggle
import com.vk.toggle.internal.ToggleManager
import com.vk.toggle.internal.storage.FeatureStorageImpl
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ToggleStorageTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Preference is initialised with the context before any storage is created.
        Preference.init(context)
    }

    @Test
    fun storageReadsBackWhatItStoredThroughItsOwnEncoding() {
        val storage = FeatureStorageImpl("enc")
        // The value holds a non-ASCII character and a comma; the comma later splits it into two
        // arguments.
        val data = """{"enable":true,"value":"ü, 2"}"""
        storage.write("key_a", data)
        storage.write("key_b", data)
        // A user value under key_a is kept apart from the server value under the same key.
        storage.write("key_a", "user", userValue = true)

        // The storage named enc keeps its data in the preferences file toggles_v3_enc.
        val raw = context.getSharedPreferences("toggles_v3_enc", Context.MODE_PRIVATE)
        // Stored encoded, and the encoding depends on the key.
        assertNotEquals(data, raw.getString("key_a", null))
        assertNotEquals(raw.getString("key_a", null), raw.getString("key_b", null))

        assertEquals(data, storage.read("key_a"))
        assertEquals(data, storage.read("key_b"))
        assertEquals("user", storage.read("key_a", userValue = true))

        // Writes alone leave the storage empty; only setting version and hash below makes it
        // non-empty.
        assertTrue(storage.isEmpty)
        storage.version = 12
        storage.hash = 99L
        assertFalse(storage.isEmpty)
        // Fresh instances with the same name read the version and hash back from preferences.
        assertEquals(12, FeatureStorageImpl("enc").version)
        assertEquals(99L, FeatureStorageImpl("enc").hash)

        val entries = ArrayList<FeatureStorage.StorageEntry>()
        storage.readForEach { entries += it }
        // Only the two server values are listed; the user value under key_a adds no entry.
        assertEquals(setOf("key_a", "key_b"), entries.map { it.key }.toSet())
        assertTrue(entries.all { it.value == data })

        val toggle = storage.helper.restore("key_a", false)
        assertTrue(toggle.enable)
        // The stored value "ü, 2" is split at the comma into two arguments, without the space.
        assertEquals(listOf("ü", "2"), toggle.toArguments())

        // A stored user value that is not a toggle is dropped; the server value stays.
        assertFalse(storage.helper.restore("key_a", true).enable)
        assertFalse(storage.contains("key_a", userValue = true))
        assertEquals(data, storage.read("key_a"))
    }

    @Test
    fun managerKeepsAndAnswersSyncedAndUserToggles() {
        val source = object : FeatureManager.FeatureUpdateSource {
            // Each sync gets version 7, with camera2 on and the value "3:10,4:20", and easter eggs
            // off.
            override fun getUpdates(features: FeatureManager.SupportedToggles) = Observable.just(
                FeatureManager.SupportedToggles(
                    7,
                    listOf(
                        FeatureManager.Toggle(Features.Type.FEATURE_APP_CAMERA2.key, true, "3:10,4:20"),
                        FeatureManager.Toggle(Features.Type.FEATURE_EASTER_EGGS.key, false, "5")
                    )
                )
            )
        }
        FeatureManager.init(ToggleManager.Config("mgr", listOf(Features()), source))
        assertFalse(Features.Type.FEATURE_APP_CAMERA2.hasFeatureEnabled())
        FeatureManager.sync()

        assertTrue(Features.Type.FEATURE_APP_CAMERA2.hasFeatureEnabled())
        assertFalse(FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_EASTER_EGGS))
        // "3:10,4:20" is read as an int sparse array that maps 3 to 10 and 4 to 20.
        assertEquals(20, FeatureManager.getFeature(Features.Type.FEATURE_APP_CAMERA2)!!.getIntSparseArray()!!.get(4))
        assertNull(FeatureManager.getFeature(Features.Type.FEATURE_DEBUG_MENU))
        assertEquals(7, FeatureManager.storage.version)

        // Another manager on the same storage reads the synced toggles back.
        val reader = ToggleManager().apply { init(ToggleManager.Config("mgr", listOf(Features()))) }
        assertTrue(reader.isFeatureEnabled(Features.Type.FEATURE_APP_CAMERA2))

        // A user value differing from the server's wins, and is dropped once it matches again.
        val key = Features.Type.FEATURE_APP_CAMERA2.key
        // Saves camera2 as disabled, the opposite of the server's enabled value.
        UserToggle.save(UserToggle(FeatureManager.Toggle(key, false)))
        assertFalse(FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_APP_CAMERA2))
        assertTrue(UserToggle.isChangedByUser(key))
        assertArrayEquals(arrayOf(key), UserToggle.getDebugUserToggles().filter { !it.enable && it.key == key }.map { it.key }.toTypedArray())
        // Saving the server's own state and value again counts as no user change.
        UserToggle.save(UserToggle(FeatureManager.Toggle(key, true, "3:10,4:20")))
        assertFalse(UserToggle.isChangedByUser(key))
        assertTrue(FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_APP_CAMERA2))

        FeatureManager.clear()
        assertFalse(FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_APP_CAMERA2))
    }

    @Test
    fun anonymousManagerUsesItsOwnStorage() {
        val anonymous = AnonymousFeatureManager(ignoreLoggedInState = false)
        // With no storage name given, the anonymous manager uses the storage named anonymous.
        anonymous.init(ToggleManager.Config(storageName = null, featureSets = listOf(Features())))
        assertEquals("anonymous", anonymous.storage.storageName)
    }
}
