/*
 * Stores follower records in the SQLite table user_new_follower through Room and reads them back
 * as model objects. Whole entities are written through an insertion adapter that replaces rows on
 * conflict. Single-column updates and deletes run through precompiled shared statements, each
 * acquired, executed inside a transaction on the shared RoomDatabase, and released in a finally
 * block. Reads build a fresh query per call and map cursor rows into UserNewFollower objects as a
 * list, a paged data source or a count. Nullable Booleans are stored as 1, 0 or NULL, and every
 * reader maps them back the same way.
 */
package unnamed;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvenor.follower.model.UserNewFollower;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no row data of its own, only the database handle and the statement holders built once in
 * the constructor, so one instance can serve every caller of the NewFollowerDao methods.
 */
public final class UserNewFollowerDaoImpl implements NewFollowerDao {
  /**
   * Every write begins and ends a transaction on this database, and every read runs its cursor
   * query through it.
   */
  private final RoomDatabase database;

  /**
   * Raw-typed holder for the UserNewFollower insertion adapter; insert and insertAll both delegate
   * to it, so its column list and bind order define what a stored row looks like.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * A SharedSQLiteStatement hands out one reusable compiled statement through acquire, so each
   * method below must release what it acquired; forgetting the release leaves the holder unable to
   * reuse it.
   */
  private final SharedSQLiteStatement updateFollowedByViewerStatement;

  private final SharedSQLiteStatement updateRequestedByViewerStatement;

  /**
   * Sets both relation columns in one statement, so the two flags never change separately for a
   * given id.
   */
  private final SharedSQLiteStatement updateRelationFlagsStatement;

  private final SharedSQLiteStatement updateLoadStatement;

  private final SharedSQLiteStatement clearLoadStatement;

  /**
   * Backs deleteAll, which clears is_new on every row but deletes no rows.
   */
  private final SharedSQLiteStatement clearNewStatement;

  private final SharedSQLiteStatement deleteByIdStatement;

  /**
   * Backs markAllRead, which removes every row from the table.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Only wires up the adapter and statement holders; the SQL for each comes from its createQuery
   * override.
   */
  public UserNewFollowerDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<UserNewFollower>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE removes any existing row whose key collides with the new one and
        // writes the new values. Re-inserting a known follower therefore overwrites all ten
        // columns instead of throwing a constraint error.
        return "INSERT OR REPLACE INTO `user_new_follower`(`myId`,`id`,`username`,`fullName`,`profilePicUrl`,`followedByViewer`,`requestedByViewer`,`time`,`is_new`,`is_load`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserNewFollower value) {
        if (value.getMyId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getMyId());
        }

        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getId());
        }

        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }

        if (value.getFullName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFullName());
        }

        if (value.getProfilePicUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProfilePicUrl());
        }

        // A nullable Boolean keeps three states: null binds NULL, TRUE binds 1 and FALSE binds 0.
        // The readers below turn 0 back into FALSE and NULL back into null, so the value survives
        // a round trip.
        final Integer _tmp;
        if (value.getFollowedByViewer() == null) {
          _tmp = null;
        } else {
          _tmp = value.getFollowedByViewer() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }

        final Integer _tmpRequestedInt;
        if (value.getRequestedByViewer() == null) {
          _tmpRequestedInt = null;
        } else {
          _tmpRequestedInt = value.getRequestedByViewer() ? 1 : 0;
        }
        if (_tmpRequestedInt == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmpRequestedInt);
        }

        // A null time is stored as NULL rather than 0, so such rows sort apart from rows whose
        // time is zero in getAllPaged's ordering.
        if (value.getTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getTime());
        }

        final Integer _tmpNewInt;
        if (value.isNew() == null) {
          _tmpNewInt = null;
        } else {
          _tmpNewInt = value.isNew() ? 1 : 0;
        }
        if (_tmpNewInt == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmpNewInt);
        }

        final Integer _tmpLoadInt;
        if (value.isLoad() == null) {
          _tmpLoadInt = null;
        } else {
          _tmpLoadInt = value.isLoad() ? 1 : 0;
        }
        if (_tmpLoadInt == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmpLoadInt);
        }
      }
    };
    this.updateFollowedByViewerStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row with the given id gets the new followedByViewer value, and is_load is reset in
        // the same statement.
        final String _query = "update user_new_follower set followedByViewer = ?, is_load = 'false' where id = ?";
        return _query;
      }
    };
    this.updateRequestedByViewerStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the followedByViewer update, but writes requestedByViewer; updateNotified
        // uses it.
        final String _query = "update user_new_follower set requestedByViewer = ?, is_load = 'false' where id = ?";
        return _query;
      }
    };
    this.updateRelationFlagsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter order is requestedByViewer, then followedByViewer, then id, and updateFlags
        // binds its arguments in exactly that order.
        final String _query = "update user_new_follower set requestedByViewer = ?, followedByViewer = ?, is_load = 'false' where id = ?";
        return _query;
      }
    };
    this.updateLoadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes is_load for one id; updateNotifiedFlag binds it as 1 or 0.
        final String _query = "update user_new_follower set is_load = ? where id = ?";
        return _query;
      }
    };
    this.clearLoadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows whose is_load is currently 1 are touched; all other rows keep their values.
        final String _query = "update user_new_follower set is_load = 'false' where is_load = 1";
        return _query;
      }
    };
    this.clearNewStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so is_new is zeroed on every row of the table.
        final String _query = "UPDATE user_new_follower set is_new = 0";
        return _query;
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose id matches; zero matches is not an error.
        final String _query = "DELETE FROM user_new_follower WHERE id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties the table entirely.
        final String _query = "DELETE FROM user_new_follower";
        return _query;
      }
    };
  }

  /**
   * The whole list goes in under one transaction. If any row fails, endTransaction runs without
   * setTransactionSuccessful and rolls back the rows already written in this call. An empty list
   * commits nothing.
   */
  @Override
  public void insertAll(final List<UserNewFollower> items) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(items);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(final UserNewFollower item) {
    // Single-entity version of insertAll, with the same replace-on-conflict behaviour.
    database.beginTransaction();
    try {
      insertionAdapter.insert(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Writes followedByViewer for one id and resets is_load. For example, updateFlag(42, true) sets
   * followedByViewer = 1 where id = 42. An id with no row updates nothing and does not fail.
   */
  @Override
  public void updateFlag(final long userId, final boolean value) {
    // The statement is acquired before the transaction opens and released in finally after
    // endTransaction, so it returns to its holder even when executeUpdateDelete throws.
    final SupportSQLiteStatement _stmt = updateFollowedByViewerStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp = value ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateFollowedByViewerStatement.release(_stmt);
    }
  }

  /**
   * Despite its name, this writes requestedByViewer as 1 or 0 for the id, and also resets is_load.
   */
  @Override
  public void updateNotified(final long userId, final boolean requestedByViewer) {
    final SupportSQLiteStatement _stmt = updateRequestedByViewerStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp = requestedByViewer ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateRequestedByViewerStatement.release(_stmt);
    }
  }

  /**
   * For example, updateFlags(7, true, false) binds 1, 0 and 7, which sets requestedByViewer = 1
   * and followedByViewer = 0 on rows with id 7.
   */
  @Override
  public void updateFlags(final long userId, final boolean requested, final boolean followed) {
    final SupportSQLiteStatement _stmt = updateRelationFlagsStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp = requested ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      final int _tmpFollowed = followed ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmpFollowed);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateRelationFlagsStatement.release(_stmt);
    }
  }

  /**
   * Sets is_load for the id: true binds 1 and false binds 0. The other writers here reset is_load
   * through their own SQL.
   */
  @Override
  public void updateNotifiedFlag(final long userId, final boolean value) {
    final SupportSQLiteStatement _stmt = updateLoadStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp = value ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateLoadStatement.release(_stmt);
    }
  }

  /**
   * Resets is_load only on rows where it is 1; no rows are removed.
   */
  @Override
  public void clearAll() {
    final SupportSQLiteStatement _stmt = clearLoadStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearLoadStatement.release(_stmt);
    }
  }

  /**
   * Keeps every row and only zeroes is_new across the table.
   */
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = clearNewStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearNewStatement.release(_stmt);
    }
  }

  /**
   * Removes all rows carrying this id inside a transaction; an unknown id leaves the table
   * unchanged.
   */
  @Override
  public void deleteByUserId(final long userId) {
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  /**
   * Removes every row in the table rather than only flagging rows.
   */
  @Override
  public void markAllRead() {
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  /**
   * Returns a factory for a paging library, so no query runs here; each data source the factory
   * creates runs the query page by page.
   */
  @Override
  public DataSource.Factory<Integer, UserNewFollower> getAllPaged() {
    // Newest time comes first, and myId descending breaks ties between equal times. This keeps row
    // order fixed, so LIMIT/OFFSET pages do not overlap or skip rows.
    final String _sql = "SELECT * FROM user_new_follower order by time desc, myId desc";
    // This one RoomSQLiteQuery is captured by every data source the factory creates, so it has to
    // stay valid for as long as the factory is in use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, UserNewFollower>() {
      @Override
      public LimitOffsetDataSource<UserNewFollower> create() {
        // LimitOffsetDataSource adds LIMIT/OFFSET to the query and watches the named table. A
        // write to user_new_follower invalidates the source, and the paging library then asks the
        // factory for a fresh one.
        return new LimitOffsetDataSource<UserNewFollower>(database, _statement, false, "user_new_follower") {
          @Override
          public List<UserNewFollower> convertRows(Cursor cursor) {
            final int _cursorIndexOfMyId = cursor.getColumnIndexOrThrow("myId");
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfProfilePicUrl = cursor.getColumnIndexOrThrow("profilePicUrl");
            final int _cursorIndexOfFollowedByViewer = cursor.getColumnIndexOrThrow("followedByViewer");
            final int _cursorIndexOfRequestedByViewer = cursor.getColumnIndexOrThrow("requestedByViewer");
            final int _cursorIndexOfTime = cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfNew = cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLoad = cursor.getColumnIndexOrThrow("is_load");
            // Presized to the page's row count, since each cursor row becomes exactly one item.
            final List<UserNewFollower> _result = new ArrayList<UserNewFollower>(cursor.getCount());
            while(cursor.moveToNext()) {
              final UserNewFollower _item;
              _item = new UserNewFollower();
              final Long _tmpMyId;
              // Numeric columns are checked with isNull first, because getLong on a NULL column
              // would return 0 and hide the difference.
              if (cursor.isNull(_cursorIndexOfMyId)) {
                _tmpMyId = null;
              } else {
                _tmpMyId = cursor.getLong(_cursorIndexOfMyId);
              }
              _item.setMyId(_tmpMyId);
              final Long _tmpId;
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getLong(_cursorIndexOfId);
              }
              _item.setId(_tmpId);
              final String _tmpUsername;
              // getString already returns null for a NULL column, so string fields need no
              // separate isNull check.
              _tmpUsername = cursor.getString(_cursorIndexOfUsername);
              _item.setUsername(_tmpUsername);
              final String _tmpFullName;
              _tmpFullName = cursor.getString(_cursorIndexOfFullName);
              _item.setFullName(_tmpFullName);
              final String _tmpProfilePicUrl;
              _tmpProfilePicUrl = cursor.getString(_cursorIndexOfProfilePicUrl);
              _item.setProfilePicUrl(_tmpProfilePicUrl);
              final Boolean _tmpFollowedByViewer;
              final Integer _tmp;
              if (cursor.isNull(_cursorIndexOfFollowedByViewer)) {
                _tmp = null;
              } else {
                _tmp = cursor.getInt(_cursorIndexOfFollowedByViewer);
              }
              // A nonzero stored value reads as TRUE, 0 as FALSE and NULL as null. For example, a
              // stored 1 gives TRUE, which matches how bind wrote it.
              _tmpFollowedByViewer = _tmp == null ? null : _tmp != 0;
              _item.setFollowedByViewer(_tmpFollowedByViewer);
              final Boolean _tmpRequestedByViewer;
              final Integer _tmpRequestedInt;
              if (cursor.isNull(_cursorIndexOfRequestedByViewer)) {
                _tmpRequestedInt = null;
              } else {
                _tmpRequestedInt = cursor.getInt(_cursorIndexOfRequestedByViewer);
              }
              _tmpRequestedByViewer = _tmpRequestedInt == null ? null : _tmpRequestedInt != 0;
              _item.setRequestedByViewer(_tmpRequestedByViewer);
              final Integer _tmpTime;
              if (cursor.isNull(_cursorIndexOfTime)) {
                _tmpTime = null;
              } else {
                // time is read as an int and passed to setTime as an Integer, or null when the
                // column is NULL.
                _tmpTime = cursor.getInt(_cursorIndexOfTime);
              }
              _item.setTime(_tmpTime);
              final Boolean _tmpNew;
              final Integer _tmpNewInt;
              if (cursor.isNull(_cursorIndexOfNew)) {
                _tmpNewInt = null;
              } else {
                _tmpNewInt = cursor.getInt(_cursorIndexOfNew);
              }
              _tmpNew = _tmpNewInt == null ? null : _tmpNewInt != 0;
              _item.setNew(_tmpNew);
              final Boolean _tmpLoad;
              final Integer _tmpLoadInt;
              if (cursor.isNull(_cursorIndexOfLoad)) {
                _tmpLoadInt = null;
              } else {
                _tmpLoadInt = cursor.getInt(_cursorIndexOfLoad);
              }
              _tmpLoad = _tmpLoadInt == null ? null : _tmpLoadInt != 0;
              _item.setLoad(_tmpLoad);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Loads the whole table at once on the calling thread. It sorts by myId descending only, unlike
   * the time-first order of the paged query.
   */
  @Override
  public List<UserNewFollower> getAll() {
    final String _sql = "SELECT * FROM user_new_follower order by myId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor is closed and the statement released in finally, so both are freed even if a row
    // mapping throws partway through.
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfMyId = _cursor.getColumnIndexOrThrow("myId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
      final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
      final int _cursorIndexOfFollowedByViewer = _cursor.getColumnIndexOrThrow("followedByViewer");
      final int _cursorIndexOfRequestedByViewer = _cursor.getColumnIndexOrThrow("requestedByViewer");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfLoad = _cursor.getColumnIndexOrThrow("is_load");
      // One UserNewFollower per row, built field by field in the same way as the paged
      // convertRows, so both readers yield identical objects for the same row.
      final List<UserNewFollower> _result = new ArrayList<UserNewFollower>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserNewFollower _item;
        _item = new UserNewFollower();
        final Long _tmpMyId;
        if (_cursor.isNull(_cursorIndexOfMyId)) {
          _tmpMyId = null;
        } else {
          _tmpMyId = _cursor.getLong(_cursorIndexOfMyId);
        }
        _item.setMyId(_tmpMyId);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpProfilePicUrl;
        _tmpProfilePicUrl = _cursor.getString(_cursorIndexOfProfilePicUrl);
        _item.setProfilePicUrl(_tmpProfilePicUrl);
        final Boolean _tmpFollowedByViewer;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFollowedByViewer)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFollowedByViewer);
        }
        _tmpFollowedByViewer = _tmp == null ? null : _tmp != 0;
        _item.setFollowedByViewer(_tmpFollowedByViewer);
        final Boolean _tmpRequestedByViewer;
        final Integer _tmpRequestedInt;
        if (_cursor.isNull(_cursorIndexOfRequestedByViewer)) {
          _tmpRequestedInt = null;
        } else {
          _tmpRequestedInt = _cursor.getInt(_cursorIndexOfRequestedByViewer);
        }
        _tmpRequestedByViewer = _tmpRequestedInt == null ? null : _tmpRequestedInt != 0;
        _item.setRequestedByViewer(_tmpRequestedByViewer);
        final Integer _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getInt(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        final Boolean _tmpNew;
        final Integer _tmpNewInt;
        if (_cursor.isNull(_cursorIndexOfNew)) {
          _tmpNewInt = null;
        } else {
          _tmpNewInt = _cursor.getInt(_cursorIndexOfNew);
        }
        _tmpNew = _tmpNewInt == null ? null : _tmpNewInt != 0;
        _item.setNew(_tmpNew);
        final Boolean _tmpLoad;
        final Integer _tmpLoadInt;
        if (_cursor.isNull(_cursorIndexOfLoad)) {
          _tmpLoadInt = null;
        } else {
          _tmpLoadInt = _cursor.getInt(_cursorIndexOfLoad);
        }
        _tmpLoad = _tmpLoadInt == null ? null : _tmpLoadInt != 0;
        _item.setLoad(_tmpLoad);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns how many rows carry the given id, for example 0 when the id was never inserted or has
   * been deleted.
   */
  @Override
  public int countByUserId(final long userId) {
    final String _sql = "SELECT COUNT(*) from  user_new_follower where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields a single row even on an empty table, so the result is normally read from
      // column 0. The fallback to 0 covers a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts every row in the table using the same single-row read and fallback as countByUserId.
   */
  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) from  user_new_follower";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
