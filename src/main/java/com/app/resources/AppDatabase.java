/*
 * Declares a Room database at schema version 1 with one entity, ActivityViewLog, and one DAO
 * accessor that Room implements. exportSchema is off, so no schema file is written at build time.
 * MIGRATION covers version 1 to 2 and runs no SQL.
 */
package com.app.resources;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.garlalia.app.model.dao.ActivityViewLog;

import dao.ActivityViewLogDao;

/**
 * The app's Room database "app-db", holding the activity views waiting to be uploaded.
 */
@Database(entities = {ActivityViewLog.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    /**
     * The schema has only version 1, so there is nothing to change yet.
     */
    public static final Migration MIGRATION = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };

    public abstract ActivityViewLogDao activityViewLogDao();
}
