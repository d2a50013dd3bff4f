/*
 * Stores and reads UserActivity rows in the user_activity table of a Room database. The
 * constructor prepares one insertion adapter and six reusable SQL statements. Each write method
 * acquires its statement, binds arguments, runs it inside a transaction and releases it in a
 * finally block. Reads copy each column of every row back into a UserActivity, turning nullable
 * integer columns into nullable Long or Boolean values. Two paged factories and a LiveData count
 * watch the table through Room's invalidation tracking, so they refresh after the table changes.
 */
package unnamed;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvenor.follower.model.UserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every method goes through the one database given to the constructor. The shared statements are
 * built once per instance, so a new instance per call gives up their reuse.
 */
public final class UserActivityDaoImpl implements UserActivityDao {
  private final RoomDatabase database;

  /**
   * Writes whole UserActivity objects with INSERT OR REPLACE. A row that clashes with an existing
   * row on a key constraint replaces that row instead of raising a conflict error.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Each SharedSQLiteStatement hands out one reusable compiled statement. Every acquire must be
   * matched by a release, and the methods below do the release in finally.
   */
  private final SharedSQLiteStatement updateRelationStatement;

  private final SharedSQLiteStatement updateRequestedStatement;

  private final SharedSQLiteStatement updateFollowedStatement;

  private final SharedSQLiteStatement updateLoadStatement;

  private final SharedSQLiteStatement clearLoadStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public UserActivityDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<UserActivity>(database) {
      @Override
      public String createQuery() {
        // Placeholder positions follow this column list, and bind uses the same order, 1 through
        // 8. A new column has to be added both here and there.
        return "INSERT OR REPLACE INTO `user_activity`(`myId`,`id`,`username`,`fullName`,`profilePicUrl`,`followedByViewer`,`requestedByViewer`,`is_load`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserActivity value) {
        // Null boxed fields bind SQL NULL. Unboxing a null Long for bindLong would throw
        // NullPointerException.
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
        // Booleans are stored as 1 or 0, and null stays NULL, so all three states survive a round
        // trip. For example, followedByViewer true binds 1, false binds 0 and null binds NULL.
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
        final Integer _tmp_1;
        if (value.getRequestedByViewer() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getRequestedByViewer() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        // The is_load flag goes into slot 8 with the same true/false/null mapping.
        final Integer _tmp_2;
        if (value.isLoad() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isLoad() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
      }
    };
    this.updateRelationStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholders are requestedByViewer, then followedByViewer, then id. The same row also
        // gets the literal 'false' written into is_load.
        final String _query = "update user_activity set requestedByViewer = ?, followedByViewer = ?, is_load = 'false' where id = ?";
        return _query;
      }
    };
    this.updateRequestedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Changes only requestedByViewer for the matching id, with the same literal written into
        // is_load.
        final String _query = "update user_activity set requestedByViewer = ?, is_load = 'false' where id = ?";
        return _query;
      }
    };
    this.updateFollowedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Changes only followedByViewer for the matching id, with the same literal written into
        // is_load.
        final String _query = "update user_activity set followedByViewer = ?, is_load = 'false' where id = ?";
        return _query;
      }
    };
    this.updateLoadStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // First placeholder is the new is_load value, second is the row id.
        final String _query = "update user_activity set is_load = ? where id = ?";
        return _query;
      }
    };
    this.clearLoadStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Touches only rows whose is_load equals 1 and writes the literal 'false' there. Rows
        // holding any other value are left unchanged.
        final String _query = "update user_activity set is_load = 'false' where is_load = 1";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM user_activity";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<UserActivity> users) {
    // The whole list shares one transaction. If any row throws, endTransaction runs without
    // setTransactionSuccessful and rolls back all rows. An empty list commits an empty
    // transaction.
    database.beginTransaction();
    try {
      insertionAdapter.insert(users);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(UserActivity user) {
    // Single-object form of insertAll, with the same replace-on-conflict behaviour.
    database.beginTransaction();
    try {
      insertionAdapter.insert(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateFlags(long id, boolean requestedByViewer, boolean followedByViewer) {
    // The statement is acquired before the transaction, so the finally block can release it even
    // when binding or execution throws. The transaction ends before the statement goes back. For
    // example, updateFlags(42, true, false) binds 1, 0, 42. An id with no row changes nothing and
    // raises no error.
    final SupportSQLiteStatement _stmt = updateRelationStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, requestedByViewer ? 1 : 0);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, followedByViewer ? 1 : 0);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateRelationStatement.release(_stmt);
    }
  }

  @Override
  public void updateFlag(long id, boolean load) {
    // Binds load as 1 or 0, then the id. For example, updateFlag(7, true) sets is_load to 1 on
    // rows with id 7.
    final SupportSQLiteStatement _stmt = updateLoadStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, load ? 1 : 0);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateLoadStatement.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    // Removes no rows. It runs the is_load reset over every row currently at 1, inside its own
    // transaction.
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

  @Override
  public void deleteAll() {
    // Empties the table inside a transaction. Observers registered on user_activity are then
    // invalidated, so paged lists and the LiveData count refresh.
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

  @Override
  public DataSource.Factory<Integer, UserActivity> getAllPaged() {
    // Rows are ordered newest first by descending myId. The query is acquired once, and every
    // DataSource the factory creates reuses it.
    final String _sql = "SELECT * FROM user_activity order by myId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, UserActivity>() {
      @Override
      public DataSource create() {
        // LimitOffsetDataSource adds LIMIT and OFFSET to the query for each page. It watches
        // user_activity so the data source becomes invalid when the table changes. False means
        // pages are not read inside a transaction.
        return new LimitOffsetDataSource<UserActivity>(database, _statement, false, "user_activity") {
          @Override
          public List<UserActivity> convertRows(Cursor cursor) {
            // Column positions are looked up once per page, not once per row.
            // getColumnIndexOrThrow fails at once if the result lacks an expected column.
            final int _cursorIndexOfMyId = cursor.getColumnIndexOrThrow("myId");
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfProfilePicUrl = cursor.getColumnIndexOrThrow("profilePicUrl");
            final int _cursorIndexOfFollowedByViewer = cursor.getColumnIndexOrThrow("followedByViewer");
            final int _cursorIndexOfRequestedByViewer = cursor.getColumnIndexOrThrow("requestedByViewer");
            final int _cursorIndexOfIsLoad = cursor.getColumnIndexOrThrow("is_load");
            // The list is presized to the row count of this page's cursor.
            final List<UserActivity> _result = new ArrayList<UserActivity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final UserActivity _item;
              _item = new UserActivity();
              final Long _tmpMyId;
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
              // Text columns are read without an isNull check, so a NULL column passes through as
              // whatever getString returns for it.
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
              if (_tmp == null) {
                _tmpFollowedByViewer = null;
              } else {
                // Any nonzero stored integer reads as true. For example, 1 gives true, 0 gives
                // false, and NULL stays null.
                _tmpFollowedByViewer = _tmp != 0;
              }
              _item.setFollowedByViewer(_tmpFollowedByViewer);
              final Boolean _tmpRequestedByViewer;
              final Integer _tmp_1;
              if (cursor.isNull(_cursorIndexOfRequestedByViewer)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getInt(_cursorIndexOfRequestedByViewer);
              }
              if (_tmp_1 == null) {
                _tmpRequestedByViewer = null;
              } else {
                _tmpRequestedByViewer = _tmp_1 != 0;
              }
              _item.setRequestedByViewer(_tmpRequestedByViewer);
              final Boolean _tmpIsLoad;
              final Integer _tmp_2;
              if (cursor.isNull(_cursorIndexOfIsLoad)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getInt(_cursorIndexOfIsLoad);
              }
              if (_tmp_2 == null) {
                _tmpIsLoad = null;
              } else {
                _tmpIsLoad = _tmp_2 != 0;
              }
              // The stored is_load value comes back through setLoad.
              _item.setLoad(_tmpIsLoad);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<Integer> getCount() {
    // Asynchronous counterpart of getTotalCount. Its value can be null, where getTotalCount
    // returns 0.
    final String _sql = "SELECT count(*) FROM user_activity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // compute runs on Room's query executor, not on the caller's thread.
    return new ComputableLiveData<Integer>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Integer compute() {
        // The observer is created on the first compute only, so repeated recomputes do not
        // register it again. The tracker holds it weakly, and this field keeps it reachable while
        // the LiveData lives.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("user_activity") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the value stale, so ComputableLiveData runs compute again and posts the new
              // count.
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Integer _result;
        final Cursor _cursor = database.query(_statement);
        try {
          // count(*) without GROUP BY yields exactly one row. The empty-cursor branch returns null
          // as a fallback.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
        } finally {
          _cursor.close();
        }
        return _result;
      }

      @Override
      protected void finalize() {
        // The query is reused by every recompute, so it is released only when this object is
        // garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<UserActivity> getAll() {
    // Blocks on the calling thread and returns a full snapshot, newest myId first. An empty table
    // gives an empty list, not null.
    final String _sql = "SELECT * FROM user_activity order by myId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfMyId = _cursor.getColumnIndexOrThrow("myId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
      final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
      final int _cursorIndexOfFollowedByViewer = _cursor.getColumnIndexOrThrow("followedByViewer");
      final int _cursorIndexOfRequestedByViewer = _cursor.getColumnIndexOrThrow("requestedByViewer");
      final int _cursorIndexOfIsLoad = _cursor.getColumnIndexOrThrow("is_load");
      // The list is presized to the cursor's row count to avoid regrowth.
      final List<UserActivity> _result = new ArrayList<UserActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserActivity _item;
        _item = new UserActivity();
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
        if (_tmp == null) {
          _tmpFollowedByViewer = null;
        } else {
          _tmpFollowedByViewer = _tmp != 0;
        }
        _item.setFollowedByViewer(_tmpFollowedByViewer);
        final Boolean _tmpRequestedByViewer;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestedByViewer)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestedByViewer);
        }
        if (_tmp_1 == null) {
          _tmpRequestedByViewer = null;
        } else {
          _tmpRequestedByViewer = _tmp_1 != 0;
        }
        _item.setRequestedByViewer(_tmpRequestedByViewer);
        final Boolean _tmpIsLoad;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsLoad)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsLoad);
        }
        if (_tmp_2 == null) {
          _tmpIsLoad = null;
        } else {
          _tmpIsLoad = _tmp_2 != 0;
        }
        _item.setLoad(_tmpIsLoad);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released. Both happen even when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, UserActivity> searchPaged(String username) {
    // The argument is used as a LIKE pattern without change. Callers must supply % or _ wildcards
    // themselves, otherwise only full-value matches count. For example, "%ann%" matches username
    // "joanna" or full name "Anna Lee".
    final String _sql = "SELECT * "
            + " FROM user_activity where username like ? or fullName like ? order by myId desc";
    // The same string is bound to both placeholders, so a row qualifies when either username or
    // fullName matches. A null argument binds NULL, and LIKE NULL is never true, so the result is
    // empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex = 2;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // Arguments are bound once, when the factory is built. Every DataSource it creates reuses
    // them, so a new search term needs a new factory.
    return new DataSource.Factory<Integer, UserActivity>() {
      @Override
      public DataSource create() {
        // Paging and invalidation work as in getAllPaged, on the filtered, ordered query.
        return new LimitOffsetDataSource<UserActivity>(database, _statement, false, "user_activity") {
          @Override
          public List<UserActivity> convertRows(Cursor cursor) {
            final int _cursorIndexOfMyId = cursor.getColumnIndexOrThrow("myId");
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfProfilePicUrl = cursor.getColumnIndexOrThrow("profilePicUrl");
            final int _cursorIndexOfFollowedByViewer = cursor.getColumnIndexOrThrow("followedByViewer");
            final int _cursorIndexOfRequestedByViewer = cursor.getColumnIndexOrThrow("requestedByViewer");
            final int _cursorIndexOfIsLoad = cursor.getColumnIndexOrThrow("is_load");
            final List<UserActivity> _result = new ArrayList<UserActivity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final UserActivity _item;
              _item = new UserActivity();
              final Long _tmpMyId;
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
              if (_tmp == null) {
                _tmpFollowedByViewer = null;
              } else {
                _tmpFollowedByViewer = _tmp != 0;
              }
              _item.setFollowedByViewer(_tmpFollowedByViewer);
              final Boolean _tmpRequestedByViewer;
              final Integer _tmp_1;
              if (cursor.isNull(_cursorIndexOfRequestedByViewer)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getInt(_cursorIndexOfRequestedByViewer);
              }
              if (_tmp_1 == null) {
                _tmpRequestedByViewer = null;
              } else {
                _tmpRequestedByViewer = _tmp_1 != 0;
              }
              _item.setRequestedByViewer(_tmpRequestedByViewer);
              final Boolean _tmpIsLoad;
              final Integer _tmp_2;
              if (cursor.isNull(_cursorIndexOfIsLoad)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getInt(_cursorIndexOfIsLoad);
              }
              if (_tmp_2 == null) {
                _tmpIsLoad = null;
              } else {
                _tmpIsLoad = _tmp_2 != 0;
              }
              _item.setLoad(_tmpIsLoad);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public int countByUserId(long id) {
    // Returns how many rows carry the given id. For example, 0 means none is stored, and callers
    // can test for existence with a result above zero.
    final String _sql = "SELECT COUNT(*) from  user_activity where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _result;
      // Falls back to 0 if the cursor has no row.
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

  @Override
  public int getTotalCount() {
    // Synchronous counterpart of getCount. It queries once on the caller's thread, returns a plain
    // int, and registers no observer.
    final String _sql = "SELECT COUNT(*) from  user_activity";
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
