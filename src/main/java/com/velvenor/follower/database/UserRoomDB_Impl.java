/*
 * Builds and opens the SQLite database behind UserRoomDB through AndroidX Room, defining seven
 * tables, checking their shape after migrations, tracking their changes and handing out one lazily
 * built DAO per table. Room calls createOpenHelper, and the returned helper drives the
 * RoomOpenHelper delegate to create, drop, validate or open the schema. onOpen stores the
 * connection in mDatabase and starts the invalidation tracker, which the DAOs and clearAllTables
 * rely on. The DAO getters all pass this same database object to their implementations, so every
 * DAO shares one connection pool and one tracker.
 */
package com.velvenor.follower.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import unnamed.MyUserFollowerCacheDao;
import unnamed.MyUserFollowerCacheDaoImpl;
import unnamed.MyUserFollowerDao;
import unnamed.MyUserFollowerDaoImpl;
import unnamed.MyUserFollowingDao;
import unnamed.MyUserFollowingDaoImpl;
import unnamed.UnFollowerDao;
import unnamed.UnFollowerDaoImpl;
import unnamed.UserActivityDao;
import unnamed.UserActivityDaoImpl;
import unnamed.NewFollowerDao;
import unnamed.UserNewFollowerDaoImpl;
import unnamed.PendingDao;
import unnamed.PendingDaoImpl;

/**
 * Concrete final subclass that Room instantiates and calls through the overridden hooks below, so
 * the SQL in createAllTables, the expectations in validateMigration and the table list in
 * createInvalidationTracker must describe the same schema.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserRoomDB_Impl extends UserRoomDB {
  // Each DAO field starts null and is set at most once by its getter; volatile lets the
  // unsynchronized first read see an instance that was fully constructed inside the synchronized
  // block.
  private volatile MyUserFollowerDao myUserFollowerDao;

  private volatile MyUserFollowingDao myUserFollowingDao;

  private volatile UserActivityDao userActivityDao;

  // Declared as NewFollowerDao but filled with a UserNewFollowerDaoImpl by newFollowerDao().
  private volatile NewFollowerDao newFollowerDao;

  private volatile PendingDao pendingDao;

  private volatile UnFollowerDao unFollowerDao;

  private volatile MyUserFollowerCacheDao myUserFollowerCacheDao;

  // Wraps the schema hooks in a RoomOpenHelper and passes it to the configured factory; on open,
  // RoomOpenHelper compares the stored version and identity hash to decide between creating,
  // migrating or plainly opening.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 10 is stored in the database file and compared on each open; the first hash
    // string passed below must equal the one createAllTables writes into room_master_table, and
    // the second is the legacy hash RoomOpenHelper also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      // Runs only on an empty file: the tables use IF NOT EXISTS but the CREATE UNIQUE INDEX
      // statements do not, so running it over existing tables would throw.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Six of the tables share this pattern: myId is an autoincrement surrogate key while id
        // carries a unique index, so two rows with id 5 conflict even though their myId values
        // differ, and the DAO's conflict strategy decides what happens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_user_follower` (`myId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `username` TEXT NOT NULL, `fullName` TEXT NOT NULL, `profilePicUrl` TEXT NOT NULL, `followedByViewer` INTEGER NOT NULL, `requestedByViewer` INTEGER NOT NULL, `is_load` INTEGER NOT NULL)");
        // The index name must match the one declared in validateMigration exactly, or the
        // post-migration comparison fails.
        _db.execSQL("CREATE UNIQUE INDEX `index_my_user_follower_id` ON `my_user_follower` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_user_following` (`myId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `username` TEXT NOT NULL, `fullName` TEXT NOT NULL, `profilePicUrl` TEXT NOT NULL, `followedByViewer` INTEGER NOT NULL, `requestedByViewer` INTEGER NOT NULL, `is_load` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_my_user_following_id` ON `my_user_following` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_activity` (`myId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `username` TEXT NOT NULL, `fullName` TEXT NOT NULL, `profilePicUrl` TEXT NOT NULL, `followedByViewer` INTEGER NOT NULL, `requestedByViewer` INTEGER NOT NULL, `is_load` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_user_activity_id` ON `user_activity` (`id`)");
        // Adds time and is_new to the common follower columns; un_follower below has the same ten
        // columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_new_follower` (`myId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `username` TEXT NOT NULL, `fullName` TEXT NOT NULL, `profilePicUrl` TEXT NOT NULL, `followedByViewer` INTEGER NOT NULL, `requestedByViewer` INTEGER NOT NULL, `time` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `is_load` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_user_new_follower_id` ON `user_new_follower` (`id`)");
        // Drops followedByViewer and requestedByViewer in favour of a single isPrivate flag,
        // giving seven columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_pending` (`myId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `username` TEXT NOT NULL, `fullName` TEXT NOT NULL, `profilePicUrl` TEXT NOT NULL, `isPrivate` INTEGER NOT NULL, `is_load` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_user_pending_id` ON `user_pending` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `un_follower` (`myId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `username` TEXT NOT NULL, `fullName` TEXT NOT NULL, `profilePicUrl` TEXT NOT NULL, `followedByViewer` INTEGER NOT NULL, `requestedByViewer` INTEGER NOT NULL, `time` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `is_load` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_un_follower_id` ON `un_follower` (`id`)");
        // Keyed directly by id with no myId, no is_load column and no separate index, so inserting
        // a duplicate id hits the primary key itself.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_user_follower_cache` (`id` INTEGER NOT NULL, `username` TEXT NOT NULL, `fullName` TEXT NOT NULL, `profilePicUrl` TEXT NOT NULL, `followedByViewer` INTEGER NOT NULL, `requestedByViewer` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room's bookkeeping table; it is not dropped by dropAllTables nor cleared by
        // clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps exactly one row, whose hash RoomOpenHelper
        // reads back on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a10c9e27d021fcd38a55e8378c23c8af\")");
      }

      // Drops the seven entity tables but leaves room_master_table; drop order does not matter
      // because no table declares foreign keys.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `my_user_follower`");
        _db.execSQL("DROP TABLE IF EXISTS `my_user_following`");
        _db.execSQL("DROP TABLE IF EXISTS `user_activity`");
        _db.execSQL("DROP TABLE IF EXISTS `user_new_follower`");
        _db.execSQL("DROP TABLE IF EXISTS `user_pending`");
        _db.execSQL("DROP TABLE IF EXISTS `un_follower`");
        _db.execSQL("DROP TABLE IF EXISTS `my_user_follower_cache`");
      }

      // Forwards creation to each callback registered on the database after the tables exist;
      // mCallbacks is null when none were added.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before tracker setup and callbacks so that both already see an
        // open database.
        mDatabase = _db;
        // Sets up change tracking for the tables named in createInvalidationTracker on this
        // connection.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // After migrations run, rebuilds the expected description of each table and compares it with
      // what TableInfo.read finds in the file; the first mismatch throws, so later tables are not
      // checked.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity matches the eight columns; each Column takes name, type affinity, not-null flag
        // and primary-key position.
        final HashMap<String, TableInfo.Column> _columnsMyUserFollower = new HashMap<String, TableInfo.Column>(8);
        // Position 1 marks myId as the sole primary-key column, while 0 on every other column
        // means it is not part of the key.
        _columnsMyUserFollower.put("myId", new TableInfo.Column("myId", "INTEGER", true, 1));
        _columnsMyUserFollower.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsMyUserFollower.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        _columnsMyUserFollower.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0));
        _columnsMyUserFollower.put("profilePicUrl", new TableInfo.Column("profilePicUrl", "TEXT", true, 0));
        _columnsMyUserFollower.put("followedByViewer", new TableInfo.Column("followedByViewer", "INTEGER", true, 0));
        _columnsMyUserFollower.put("requestedByViewer", new TableInfo.Column("requestedByViewer", "INTEGER", true, 0));
        _columnsMyUserFollower.put("is_load", new TableInfo.Column("is_load", "INTEGER", true, 0));
        // Empty foreign-key set, matching the CREATE TABLE statement that declares none.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyUserFollower = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyUserFollower = new HashSet<TableInfo.Index>(1);
        // Unique index over id; if a migration created it non-unique or under another name, equals
        // fails.
        _indicesMyUserFollower.add(new TableInfo.Index("index_my_user_follower_id", true, Arrays.asList("id")));
        final TableInfo _infoMyUserFollower = new TableInfo("my_user_follower", _columnsMyUserFollower, _foreignKeysMyUserFollower, _indicesMyUserFollower);
        final TableInfo _existingMyUserFollower = TableInfo.read(_db, "my_user_follower");
        // Any difference in columns, nullability, key position or indices fails, for example a
        // migration that left username nullable yields not-null false against the expected true.
        if (! _infoMyUserFollower.equals(_existingMyUserFollower)) {
          // The message names the table and its model class and prints both descriptions so the
          // differing part can be compared.
          throw new IllegalStateException("Migration didn't properly handle my_user_follower(com.velvenor.follower.model.MyUserFollower).\n"
                  + " Expected:\n" + _infoMyUserFollower + "\n"
                  + " Found:\n" + _existingMyUserFollower);
        }
        // Same eight-column expectation as my_user_follower, checked against my_user_following.
        final HashMap<String, TableInfo.Column> _columnsMyUserFollowing = new HashMap<String, TableInfo.Column>(8);
        _columnsMyUserFollowing.put("myId", new TableInfo.Column("myId", "INTEGER", true, 1));
        _columnsMyUserFollowing.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsMyUserFollowing.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        _columnsMyUserFollowing.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0));
        _columnsMyUserFollowing.put("profilePicUrl", new TableInfo.Column("profilePicUrl", "TEXT", true, 0));
        _columnsMyUserFollowing.put("followedByViewer", new TableInfo.Column("followedByViewer", "INTEGER", true, 0));
        _columnsMyUserFollowing.put("requestedByViewer", new TableInfo.Column("requestedByViewer", "INTEGER", true, 0));
        _columnsMyUserFollowing.put("is_load", new TableInfo.Column("is_load", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyUserFollowing = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyUserFollowing = new HashSet<TableInfo.Index>(1);
        _indicesMyUserFollowing.add(new TableInfo.Index("index_my_user_following_id", true, Arrays.asList("id")));
        final TableInfo _infoMyUserFollowing = new TableInfo("my_user_following", _columnsMyUserFollowing, _foreignKeysMyUserFollowing, _indicesMyUserFollowing);
        final TableInfo _existingMyUserFollowing = TableInfo.read(_db, "my_user_following");
        if (! _infoMyUserFollowing.equals(_existingMyUserFollowing)) {
          throw new IllegalStateException("Migration didn't properly handle my_user_following(com.velvenor.follower.model.MyUserFollowing).\n"
                  + " Expected:\n" + _infoMyUserFollowing + "\n"
                  + " Found:\n" + _existingMyUserFollowing);
        }
        // Same eight-column expectation again, for user_activity.
        final HashMap<String, TableInfo.Column> _columnsUserActivity = new HashMap<String, TableInfo.Column>(8);
        _columnsUserActivity.put("myId", new TableInfo.Column("myId", "INTEGER", true, 1));
        _columnsUserActivity.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsUserActivity.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        _columnsUserActivity.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0));
        _columnsUserActivity.put("profilePicUrl", new TableInfo.Column("profilePicUrl", "TEXT", true, 0));
        _columnsUserActivity.put("followedByViewer", new TableInfo.Column("followedByViewer", "INTEGER", true, 0));
        _columnsUserActivity.put("requestedByViewer", new TableInfo.Column("requestedByViewer", "INTEGER", true, 0));
        _columnsUserActivity.put("is_load", new TableInfo.Column("is_load", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserActivity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserActivity = new HashSet<TableInfo.Index>(1);
        _indicesUserActivity.add(new TableInfo.Index("index_user_activity_id", true, Arrays.asList("id")));
        final TableInfo _infoUserActivity = new TableInfo("user_activity", _columnsUserActivity, _foreignKeysUserActivity, _indicesUserActivity);
        final TableInfo _existingUserActivity = TableInfo.read(_db, "user_activity");
        if (! _infoUserActivity.equals(_existingUserActivity)) {
          throw new IllegalStateException("Migration didn't properly handle user_activity(com.velvenor.follower.model.UserActivity).\n"
                  + " Expected:\n" + _infoUserActivity + "\n"
                  + " Found:\n" + _existingUserActivity);
        }
        // Ten columns: the common follower set plus time and is_new.
        final HashMap<String, TableInfo.Column> _columnsUserNewFollower = new HashMap<String, TableInfo.Column>(10);
        _columnsUserNewFollower.put("myId", new TableInfo.Column("myId", "INTEGER", true, 1));
        _columnsUserNewFollower.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsUserNewFollower.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        _columnsUserNewFollower.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0));
        _columnsUserNewFollower.put("profilePicUrl", new TableInfo.Column("profilePicUrl", "TEXT", true, 0));
        _columnsUserNewFollower.put("followedByViewer", new TableInfo.Column("followedByViewer", "INTEGER", true, 0));
        _columnsUserNewFollower.put("requestedByViewer", new TableInfo.Column("requestedByViewer", "INTEGER", true, 0));
        _columnsUserNewFollower.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsUserNewFollower.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsUserNewFollower.put("is_load", new TableInfo.Column("is_load", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserNewFollower = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserNewFollower = new HashSet<TableInfo.Index>(1);
        _indicesUserNewFollower.add(new TableInfo.Index("index_user_new_follower_id", true, Arrays.asList("id")));
        final TableInfo _infoUserNewFollower = new TableInfo("user_new_follower", _columnsUserNewFollower, _foreignKeysUserNewFollower, _indicesUserNewFollower);
        final TableInfo _existingUserNewFollower = TableInfo.read(_db, "user_new_follower");
        if (! _infoUserNewFollower.equals(_existingUserNewFollower)) {
          throw new IllegalStateException("Migration didn't properly handle user_new_follower(com.velvenor.follower.model.UserNewFollower).\n"
                  + " Expected:\n" + _infoUserNewFollower + "\n"
                  + " Found:\n" + _existingUserNewFollower);
        }
        // Seven columns, with isPrivate in place of the two viewer flags.
        final HashMap<String, TableInfo.Column> _columnsUserPending = new HashMap<String, TableInfo.Column>(7);
        _columnsUserPending.put("myId", new TableInfo.Column("myId", "INTEGER", true, 1));
        _columnsUserPending.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsUserPending.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        _columnsUserPending.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0));
        _columnsUserPending.put("profilePicUrl", new TableInfo.Column("profilePicUrl", "TEXT", true, 0));
        _columnsUserPending.put("isPrivate", new TableInfo.Column("isPrivate", "INTEGER", true, 0));
        _columnsUserPending.put("is_load", new TableInfo.Column("is_load", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPending = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPending = new HashSet<TableInfo.Index>(1);
        _indicesUserPending.add(new TableInfo.Index("index_user_pending_id", true, Arrays.asList("id")));
        final TableInfo _infoUserPending = new TableInfo("user_pending", _columnsUserPending, _foreignKeysUserPending, _indicesUserPending);
        final TableInfo _existingUserPending = TableInfo.read(_db, "user_pending");
        if (! _infoUserPending.equals(_existingUserPending)) {
          throw new IllegalStateException("Migration didn't properly handle user_pending(com.velvenor.follower.model.UserPending).\n"
                  + " Expected:\n" + _infoUserPending + "\n"
                  + " Found:\n" + _existingUserPending);
        }
        // Same ten columns as user_new_follower, for un_follower.
        final HashMap<String, TableInfo.Column> _columnsUnFollower = new HashMap<String, TableInfo.Column>(10);
        _columnsUnFollower.put("myId", new TableInfo.Column("myId", "INTEGER", true, 1));
        _columnsUnFollower.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsUnFollower.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        _columnsUnFollower.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0));
        _columnsUnFollower.put("profilePicUrl", new TableInfo.Column("profilePicUrl", "TEXT", true, 0));
        _columnsUnFollower.put("followedByViewer", new TableInfo.Column("followedByViewer", "INTEGER", true, 0));
        _columnsUnFollower.put("requestedByViewer", new TableInfo.Column("requestedByViewer", "INTEGER", true, 0));
        _columnsUnFollower.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsUnFollower.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsUnFollower.put("is_load", new TableInfo.Column("is_load", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnFollower = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnFollower = new HashSet<TableInfo.Index>(1);
        _indicesUnFollower.add(new TableInfo.Index("index_un_follower_id", true, Arrays.asList("id")));
        final TableInfo _infoUnFollower = new TableInfo("un_follower", _columnsUnFollower, _foreignKeysUnFollower, _indicesUnFollower);
        final TableInfo _existingUnFollower = TableInfo.read(_db, "un_follower");
        if (! _infoUnFollower.equals(_existingUnFollower)) {
          throw new IllegalStateException("Migration didn't properly handle un_follower(com.velvenor.follower.model.UnFollower).\n"
                  + " Expected:\n" + _infoUnFollower + "\n"
                  + " Found:\n" + _existingUnFollower);
        }
        final HashMap<String, TableInfo.Column> _columnsMyUserFollowerCache = new HashMap<String, TableInfo.Column>(6);
        // Here id itself carries primary-key position 1, since this table has no myId.
        _columnsMyUserFollowerCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMyUserFollowerCache.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        _columnsMyUserFollowerCache.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0));
        _columnsMyUserFollowerCache.put("profilePicUrl", new TableInfo.Column("profilePicUrl", "TEXT", true, 0));
        _columnsMyUserFollowerCache.put("followedByViewer", new TableInfo.Column("followedByViewer", "INTEGER", true, 0));
        _columnsMyUserFollowerCache.put("requestedByViewer", new TableInfo.Column("requestedByViewer", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyUserFollowerCache = new HashSet<TableInfo.ForeignKey>(0);
        // Empty index set, matching createAllTables, which creates no index for this table; adding
        // one there requires adding it here too.
        final HashSet<TableInfo.Index> _indicesMyUserFollowerCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyUserFollowerCache = new TableInfo("my_user_follower_cache", _columnsMyUserFollowerCache, _foreignKeysMyUserFollowerCache, _indicesMyUserFollowerCache);
        final TableInfo _existingMyUserFollowerCache = TableInfo.read(_db, "my_user_follower_cache");
        if (! _infoMyUserFollowerCache.equals(_existingMyUserFollowerCache)) {
          throw new IllegalStateException("Migration didn't properly handle my_user_follower_cache(com.velvenor.follower.model.MyUserFollowerCache).\n"
                  + " Expected:\n" + _infoMyUserFollowerCache + "\n"
                  + " Found:\n" + _existingMyUserFollowerCache);
        }
      }
    }, "a10c9e27d021fcd38a55e8378c23c8af", "6ba4a55493ee5a404f8a16bcd4fb9f06");
    // The file name comes from Room's configuration, and the callback is the RoomOpenHelper built
    // above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory only builds the helper; the create, migrate or open callbacks fire when Room
    // first requests a readable or writable database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables; the tracker uses them to tell observers which
    // tables changed.
    return new InvalidationTracker(this, "my_user_follower","my_user_following","user_activity","user_new_follower","user_pending","un_follower","my_user_follower_cache");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses RoomDatabase's transaction methods rather than _db's directly, so Room's own
      // bookkeeping runs around the deletes.
      super.beginTransaction();
      // DELETE removes rows but not the AUTOINCREMENT counters SQLite keeps for myId, so after
      // clearing, new rows continue numbering above the previous maximum.
      _db.execSQL("DELETE FROM `my_user_follower`");
      _db.execSQL("DELETE FROM `my_user_following`");
      _db.execSQL("DELETE FROM `user_activity`");
      _db.execSQL("DELETE FROM `user_new_follower`");
      _db.execSQL("DELETE FROM `user_pending`");
      _db.execSQL("DELETE FROM `un_follower`");
      _db.execSQL("DELETE FROM `my_user_follower_cache`");
      // If any DELETE throws, this is skipped and endTransaction rolls every table back to its
      // prior contents.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so the checkpoint and VACUUM below also run after a failed delete.
      super.endTransaction();
      // A full WAL checkpoint moves logged pages into the main file; the cursor is closed at once
      // because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is not allowed inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Fast path returns the cached DAO without locking; otherwise the synchronized re-check makes
  // concurrent first callers all receive the same instance.
  @Override
  public MyUserFollowerDao myUserFollowerDao() {
    if (myUserFollowerDao != null) {
      return myUserFollowerDao;
    } else {
      synchronized(this) {
        if(myUserFollowerDao == null) {
          myUserFollowerDao = new MyUserFollowerDaoImpl(UserRoomDB_Impl.this);
        }
        return myUserFollowerDao;
      }
    }
  }

  // Same double-checked pattern, building MyUserFollowingDaoImpl on this database.
  @Override
  public MyUserFollowingDao myUserFollowingDao() {
    if (myUserFollowingDao != null) {
      return myUserFollowingDao;
    } else {
      synchronized(this) {
        if(myUserFollowingDao == null) {
          myUserFollowingDao = new MyUserFollowingDaoImpl(UserRoomDB_Impl.this);
        }
        return myUserFollowingDao;
      }
    }
  }

  // Same double-checked pattern, building UserActivityDaoImpl on this database.
  @Override
  public UserActivityDao userActivityDao() {
    if (userActivityDao != null) {
      return userActivityDao;
    } else {
      synchronized(this) {
        if(userActivityDao == null) {
          userActivityDao = new UserActivityDaoImpl(UserRoomDB_Impl.this);
        }
        return userActivityDao;
      }
    }
  }

  // Same double-checked pattern, building UserNewFollowerDaoImpl on this database.
  @Override
  public NewFollowerDao newFollowerDao() {
    if (newFollowerDao != null) {
      return newFollowerDao;
    } else {
      synchronized(this) {
        if(newFollowerDao == null) {
          newFollowerDao = new UserNewFollowerDaoImpl(UserRoomDB_Impl.this);
        }
        return newFollowerDao;
      }
    }
  }

  // Same double-checked pattern, building PendingDaoImpl on this database.
  @Override
  public PendingDao pendingDao() {
    if (pendingDao != null) {
      return pendingDao;
    } else {
      synchronized(this) {
        if(pendingDao == null) {
          pendingDao = new PendingDaoImpl(UserRoomDB_Impl.this);
        }
        return pendingDao;
      }
    }
  }

  // Same double-checked pattern, building UnFollowerDaoImpl on this database.
  @Override
  public UnFollowerDao unFollowerDao() {
    if (unFollowerDao != null) {
      return unFollowerDao;
    } else {
      synchronized(this) {
        if(unFollowerDao == null) {
          unFollowerDao = new UnFollowerDaoImpl(UserRoomDB_Impl.this);
        }
        return unFollowerDao;
      }
    }
  }

  // Same double-checked pattern, building MyUserFollowerCacheDaoImpl on this database.
  @Override
  public MyUserFollowerCacheDao myUserFollowerCacheDao() {
    if (myUserFollowerCacheDao != null) {
      return myUserFollowerCacheDao;
    } else {
      synchronized(this) {
        if(myUserFollowerCacheDao == null) {
          myUserFollowerCacheDao = new MyUserFollowerCacheDaoImpl(UserRoomDB_Impl.this);
        }
        return myUserFollowerCacheDao;
      }
    }
  }
}
