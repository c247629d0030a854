/*
 * Base open helper that a subclass completes by naming its entity classes. onCreate walks that
 * list in order and creates each missing table. It wraps ORMLite's checked SQLException in
 * Android's unchecked one, so any failure aborts database creation.
 */
package ru.pelraro.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * An ORMLite open helper over a set of entity tables: on create it creates a table for every
 * entity class that getTableClasses() names.
 */
public abstract class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    protected DatabaseHelper(Context context, String databaseName, int databaseVersion) {
        // Passes a null cursor factory, so the default cursors are used.
        super(context, databaseName, null, databaseVersion);
    }

    /** The entity classes whose tables this database holds. */
    protected abstract List<Class<?>> getTableClasses();

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> clazz : getTableClasses()) {
                // A table that already exists is left as it is, so running onCreate against an
                // existing database does not fail.
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
        } catch (SQLException e) {
            throw new android.database.SQLException("Unable to create tables", e);
        }
    }
}
