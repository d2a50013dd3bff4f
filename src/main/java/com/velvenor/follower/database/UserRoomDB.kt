package com.velvenor.follower.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.orhanobut.hawk.Hawk
import unnamed.MyUserFollowerCacheDao
import unnamed.MyUserFollowerDao
import unnamed.MyUserFollowingDao
import unnamed.NewFollowerDao
import unnamed.PendingDao
import unnamed.UnFollowerDao
import unnamed.UserActivityDao

/**
 * The per-account database: one file per username, built by UserRoomDB_Impl. Only one account's
 * database is open at a time.
 */
abstract class UserRoomDB : RoomDatabase() {

    abstract fun myUserFollowerDao(): MyUserFollowerDao

    abstract fun myUserFollowingDao(): MyUserFollowingDao

    abstract fun userActivityDao(): UserActivityDao

    abstract fun newFollowerDao(): NewFollowerDao

    abstract fun pendingDao(): PendingDao

    abstract fun unFollowerDao(): UnFollowerDao

    abstract fun myUserFollowerCacheDao(): MyUserFollowerCacheDao

    companion object {
        @Volatile
        private var instance: UserRoomDB? = null
        /**
         * Not volatile: it is read and written only inside the synchronized methods.
         */
        private var instanceName: String? = null

        /**
         * The open database, or the current account's (Hawk username_user_current) when none is.
         */
        fun getInstance(context: Context): UserRoomDB =
            instance ?: getInstance(context, Hawk.get("username_user_current", ""))

        /**
         * Opens the database of this account, closing another account's first.
         */
        @Synchronized
        fun getInstance(context: Context, username: String): UserRoomDB {
            // The same account is already open, so it is reused. Any other name closes the open
            // file first, so at most one account file is open.
            instance?.let { if (instanceName == username) return it }
            releaseInstance()
            // Room refuses an empty name, and "" is the account being added.
            val db = Room.databaseBuilder(context.applicationContext, UserRoomDB::class.java, "user_$username.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
            // instance and instanceName are set together, so the reuse check above always matches
            // the open file.
            instance = db
            instanceName = username
            return db
        }

        @Synchronized
        fun releaseInstance() {
            // With nothing open, this only clears the fields.
            instance?.close()
            instance = null
            instanceName = null
        }
    }
}
