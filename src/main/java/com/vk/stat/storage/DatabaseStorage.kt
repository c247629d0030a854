/*
 * Stores stat events and per-sequence event states in one SQLite database, serving as both Storage
 * and EventStateStorage. save appends an event row stamped with the current time. restore reads
 * one batch of product or benchmark events and, using the strategy supplied at call time, splits
 * it into sendable events and obsolete ids. remove then deletes both lists of ids in one
 * transaction. States live in a second table keyed by the product flag, written as Gson JSON and
 * replaced on every save, and debug logging is checked on each call.
 */
package com.vk.stat.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.vk.stat.scheme.GsonProvider
import com.vk.stat.storage.state.EventStateStorage
import com.vk.stat.strategy.ObsoleteEventsStrategy
import com.vk.stat.utils.EventState

/**
 * Events and event states in an SQLite database of their own. Each event row keeps its JSON
 * text, whether it is a product event, whether it is important and when it was stored; the
 * strategy decides which stored events are too old to send.
 */
class DatabaseStorage(
    context: Context,
    private val obsoleteEventsStrategyProvider: () -> ObsoleteEventsStrategy,
    private val debugLogEnabledProvider: () -> Boolean
) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION), Storage, EventStateStorage {

    /**
     * Runs only when the database file is first made; the product flag is the state table's
     * primary key, so at most two state rows exist, 0 and 1.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE_EVENTS ($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$COL_PRODUCT INTEGER NOT NULL, $COL_IMPORTANT INTEGER NOT NULL, " +
                "$COL_TIME INTEGER NOT NULL, $COL_DATA TEXT NOT NULL)"
        )
        db.execSQL("CREATE TABLE $TABLE_STATE ($COL_PRODUCT INTEGER PRIMARY KEY, $COL_DATA TEXT NOT NULL)")
    }

    /**
     * Any version change drops both tables and recreates them, so stored events and states are
     * lost rather than migrated.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_EVENTS")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_STATE")
        onCreate(db)
    }

    /**
     * Booleans are stored as 0/1 integers; the stored time is what restore later hands to the
     * strategy's isObsolete.
     */
    override fun save(importantEvent: Boolean, product: Boolean, data: String) {
        val values = ContentValues().apply {
            put(COL_PRODUCT, product.toInt())
            put(COL_IMPORTANT, importantEvent.toInt())
            put(COL_TIME, System.currentTimeMillis())
            put(COL_DATA, data)
        }
        writableDatabase.insert(TABLE_EVENTS, null, values)
        log("saved product=$product important=$importantEvent")
    }

    override fun restore(product: Boolean, isForced: Boolean): Storage.StorageData {
        // The provider is read once per restore, so every row of one batch is judged against the
        // same strategy and the same now.
        val strategy = obsoleteEventsStrategyProvider()
        val now = System.currentTimeMillis()
        val data = ArrayList<String>()
        val indexes = ArrayList<Long>()
        val obsoleteIndexes = ArrayList<Long>()
        // Obsolete rows are read as part of this limit, so a regular batch of 100 rows with 30
        // stale ones yields only 70 events to send; both kinds stay in the table until remove is
        // given this result.
        val limit = if (isForced) FORCED_BATCH_SIZE else BATCH_SIZE
        readableDatabase.query(
            TABLE_EVENTS,
            arrayOf(COL_ID, COL_TIME, COL_DATA),
            "$COL_PRODUCT = ?",
            arrayOf(product.toInt().toString()),
            null,
            null,
            // Important events go first, then in the order they were stored.
            "$COL_IMPORTANT DESC, $COL_ID ASC",
            limit.toString()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Column positions follow the projection above: 0 is the id, 1 the stored time, 2
                // the JSON text.
                val id = cursor.getLong(0)
                // With a 7-day max age, a row stored eight days before now goes to obsoleteIndexes
                // and is never returned as data.
                if (strategy.isObsolete(cursor.getLong(1), now)) {
                    obsoleteIndexes += id
                } else {
                    indexes += id
                    data += cursor.getString(2)
                }
            }
        }
        log("restored product=$product forced=$isForced events=${data.size} obsolete=${obsoleteIndexes.size}")
        return Storage.StorageData(data = data, indexes = indexes, obsoleteIndexes = obsoleteIndexes)
    }

    override fun remove(product: Boolean, isForced: Boolean, storageData: Storage.StorageData) {
        // Sent and obsolete ids are deleted together, and the product condition leaves rows of the
        // other sequence alone even if an id matches.
        val ids = storageData.indexes.orEmpty() + storageData.obsoleteIndexes.orEmpty()
        // With nothing to delete, no transaction is opened.
        if (ids.isEmpty()) return
        val db = writableDatabase
        // One transaction makes the per-id deletes all-or-nothing: if one throws, endTransaction
        // runs without setTransactionSuccessful and the earlier deletes roll back.
        db.beginTransaction()
        try {
            ids.forEach { id ->
                db.delete(TABLE_EVENTS, "$COL_ID = ? AND $COL_PRODUCT = ?", arrayOf(id.toString(), product.toInt().toString()))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        log("removed product=$product events=${ids.size}")
    }

    /**
     * Drops every event of one sequence regardless of age or importance; the state row is kept.
     */
    override fun removeAll(product: Boolean, isForced: Boolean) {
        writableDatabase.delete(TABLE_EVENTS, "$COL_PRODUCT = ?", arrayOf(product.toInt().toString()))
    }

    /**
     * Empties the events table for both sequences but leaves the state table untouched.
     */
    override fun clear() {
        writableDatabase.delete(TABLE_EVENTS, null, null)
    }

    /**
     * Returns null when no state was saved for this sequence; otherwise the stored JSON is parsed
     * with the same persistence Gson that saveState writes with.
     */
    override fun restoreState(product: Boolean): EventState? {
        readableDatabase.query(
            TABLE_STATE,
            arrayOf(COL_DATA),
            "$COL_PRODUCT = ?",
            arrayOf(product.toInt().toString()),
            null,
            null,
            null
        ).use { cursor ->
            if (!cursor.moveToFirst()) return null
            return GsonProvider.persistanceGson.fromJson(cursor.getString(0), EventState::class.java)
        }
    }

    override fun saveState(state: EventState, product: Boolean) {
        val values = ContentValues().apply {
            put(COL_PRODUCT, product.toInt())
            put(COL_DATA, GsonProvider.persistanceGson.toJson(state))
        }
        // CONFLICT_REPLACE on the product primary key overwrites the earlier row, so each sequence
        // keeps only its latest state.
        writableDatabase.insertWithOnConflict(TABLE_STATE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun log(message: String) {
        if (debugLogEnabledProvider()) {
            Log.d("Stat", message)
        }
    }

    /**
     * Gives the 0/1 encoding used for the product and important columns and for the query
     * arguments that match them.
     */
    private fun Boolean.toInt(): Int = if (this) 1 else 0

    private companion object {
        const val DB_NAME = "vk_stat.db"
        const val DB_VERSION = 1
        const val TABLE_EVENTS = "events"
        const val TABLE_STATE = "state"
        const val COL_ID = "_id"
        const val COL_PRODUCT = "product"
        const val COL_IMPORTANT = "important"
        const val COL_TIME = "time"
        const val COL_DATA = "data"
        const val BATCH_SIZE = 100
        const val FORCED_BATCH_SIZE = 500
    }
}
