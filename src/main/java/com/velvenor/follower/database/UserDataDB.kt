package com.velvenor.follower.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.UserDao

/**
 * The signed-in accounts, kept in one database for the whole app (the per-account data lives in
 * UserRoomDB). Built by UserDataDB_Impl.
 */
abstract class UserDataDB : RoomDatabase() {

    abstract fun userDao(): UserDao

    companion object {
        @Volatile
        private var instance: UserDataDB? = null

        /**
         * Synchronized so two first callers cannot build two databases; later calls return the
         * stored instance, read through the volatile field.
         */
        @Synchronized
        fun getInstance(context: Context): UserDataDB =
            instance ?: Room.databaseBuilder(context.applicationContext, UserDataDB::class.java, "user_data.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
                .also { instance = it }
    }
}
