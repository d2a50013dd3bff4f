package unnamed;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvenor.follower.model.UnFollower;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO over the un_follower table, written in the manner of UserNewFollowerDaoImpl
 * (the two tables share their ten columns). Every write runs inside its own transaction.
 */
public final class UnFollowerDaoImpl implements UnFollowerDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Each shared statement is reused across calls. One caller holds it at a time, between acquire
   * and release.
   */
  private final SharedSQLiteStatement updateFollowedByViewerStatement;

  private final SharedSQLiteStatement updateRequestedByViewerStatement;

  private final SharedSQLiteStatement updateRelationFlagsStatement;

  private final SharedSQLiteStatement updateLoadStatement;

  private final SharedSQLiteStatement clearLoadStatement;

  private final SharedSQLiteStatement clearNewStatement;

  private final SharedSQLiteStatement deleteByIdStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Statements are compiled on first acquire, not here. The DAO keeps no cursor open between
   * calls.
   */
  public UnFollowerDaoImpl(RoomDatabase __db) {
    this.database = __db;
    // The adapter owns one compiled INSERT. insertAll calls it while holding a transaction, so a
    // batch either lands completely or not at all.
    this.insertionAdapter = new EntityInsertionAdapter<UnFollower>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that collides on a unique key is deleted and rewritten.
        // Any column left null in the new object overwrites the stored value rather than keeping
        // it.
        return "INSERT OR REPLACE INTO `un_follower`(`myId`,`id`,`username`,`fullName`,`profilePicUrl`,`followedByViewer`,`requestedByViewer`,`time`,`is_new`,`is_load`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column list in createQuery. Reordering either side
      // without the other silently stores values in the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, UnFollower value) {
        // A null field always binds SQL NULL. No default value is substituted at bind time.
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

        // Nullable Booleans are stored as 1, 0 or SQL NULL. For example, TRUE becomes 1, FALSE
        // becomes 0 and null becomes NULL, so all three states survive the round trip.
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
    // Changing a relation flag also resets is_load in the same statement, so the row's spinner
    // stops once the result is recorded.
    this.updateFollowedByViewerStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // followedByViewer receives 1 or 0. The id at placeholder 2 selects the rows, and zero
        // matches is not an error.
        final String _query = "update un_follower set followedByViewer = ?, is_load = 'false' where id = ?";
        return _query;
      }
    };
    this.updateRequestedByViewerStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update un_follower set requestedByViewer = ?, is_load = 'false' where id = ?";
        return _query;
      }
    };
    // Placeholder 1 is requestedByViewer and 2 is followedByViewer. updateFlags binds its
    // requested argument first to match this order.
    this.updateRelationFlagsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update un_follower set requestedByViewer = ?, followedByViewer = ?, is_load = 'false' where id = ?";
        return _query;
      }
    };
    // This is the only statement that sets is_load to a caller-chosen value. The other updates
    // write the same fixed literal into it.
    this.updateLoadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update un_follower set is_load = ? where id = ?";
        return _query;
      }
    };
    // Only rows whose is_load currently equals the integer 1 are touched. Rows holding any other
    // value, including NULL, are left as they are.
    this.clearLoadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update un_follower set is_load = 'false' where is_load = 1";
        return _query;
      }
    };
    // Clears is_new on every row and removes nothing. The deleteAll method runs this statement.
    this.clearNewStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE un_follower set is_new = 0";
        return _query;
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM un_follower WHERE id = ?";
        return _query;
      }
    };
    // Removes every row without a filter. The deleteSelected method runs this statement.
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM un_follower";
        return _query;
      }
    };
  }

  /**
   * An empty list still opens and commits a transaction, and nothing is written. If any row fails
   * to bind or insert, endTransaction without success rolls back the rows already written in the
   * batch.
   */
  @Override
  public void insertAll(final List<UnFollower> items) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(items);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Sets followedByViewer for every row with this id; zero matching rows is not an error. The
   * shared statement is acquired before the transaction begins and released after it ends.
   */
  @Override
  public void updateHidden(final long userId, final boolean value) {
    final SupportSQLiteStatement _stmt = updateFollowedByViewerStatement.acquire();
    database.beginTransaction();
    try {
      // Indices are 1-based and follow the order of the ? marks in the statement's query.
      int _argIndex = 1;
      final int _tmp = value ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      // The transaction is ended before the statement goes back to the shared pool. This way the
      // statement is never handed to another caller while this transaction still holds it.
      database.endTransaction();
      updateFollowedByViewerStatement.release(_stmt);
    }
  }

  /**
   * Sets requestedByViewer for rows with this id. The same statement writes the fixed is_load
   * literal.
   */
  @Override
  public void updateFlag(final long userId, final boolean requestedByViewer) {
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
   * Both relation flags change in one statement, so a reader never sees one flag updated without
   * the other.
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
   * Writes value as 1 or 0 into is_load for rows with this id.
   */
  @Override
  public void updateHiddenFlag(final long userId, final boolean value) {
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
   * Despite the name, no rows are removed. Only is_load is reset, and only where it was 1.
   */
  @Override
  public void clearAll() {
    // clearAll shares resetAll's statement, so changing the query changes both methods.
    resetAll();
  }

  /**
   * Resets is_load where it equals 1. The change runs in its own transaction, and the statement is
   * released after that transaction ends.
   */
  @Override
  public void resetAll() {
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
   * Despite the name, no rows are removed. is_new becomes 0 on every row.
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
   * Removes all rows whose id equals userId. If none match, the call does nothing.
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
   * Despite the name, this empties the whole table.
   */
  @Override
  public void deleteSelected() {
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
   * Each create() builds a new source over the same query. Pages are read with LIMIT and OFFSET,
   * so rows inserted between loads can shift page boundaries.
   */
  @Override
  public DataSource.Factory<Integer, UnFollower> getAllPaged() {
    // Newest time comes first. myId breaks ties between equal times, so paging stays stable when
    // several rows share a timestamp.
    final String _sql = "SELECT * FROM un_follower order by time desc, myId desc";
    // The query has no parameters, so it is acquired once here and shared by every DataSource this
    // factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, UnFollower>() {
      @Override
      public LimitOffsetDataSource<UnFollower> create() {
        // Naming the table lets the data source invalidate itself when that table changes. The
        // pager then reloads from a fresh source.
        return new LimitOffsetDataSource<UnFollower>(database, _statement, false, "un_follower") {
          @Override
          public List<UnFollower> convertRows(Cursor cursor) {
            return readRows(cursor);
          }
        };
      }
    };
  }

  /**
   * Loads the whole table at once, ordered by myId from highest to lowest. This differs from the
   * time-based order of getAllPaged.
   */
  @Override
  public List<UnFollower> getAll() {
    final String _sql = "SELECT * FROM un_follower order by myId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor and the pooled query are both released in finally, even if mapping a row throws.
    final Cursor _cursor = database.query(_statement);
    try {
      return readRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps every remaining row of the cursor. Booleans come back from 1, 0 or NULL as true, false or
   * null.
   */
  private static List<UnFollower> readRows(Cursor cursor) {
    // Columns are found by name, so the column order of SELECT * does not matter. A missing column
    // throws IllegalArgumentException.
    final int myIdIndex = cursor.getColumnIndexOrThrow("myId");
    final int idIndex = cursor.getColumnIndexOrThrow("id");
    final int usernameIndex = cursor.getColumnIndexOrThrow("username");
    final int fullNameIndex = cursor.getColumnIndexOrThrow("fullName");
    final int profilePicUrlIndex = cursor.getColumnIndexOrThrow("profilePicUrl");
    final int followedIndex = cursor.getColumnIndexOrThrow("followedByViewer");
    final int requestedIndex = cursor.getColumnIndexOrThrow("requestedByViewer");
    final int timeIndex = cursor.getColumnIndexOrThrow("time");
    final int newIndex = cursor.getColumnIndexOrThrow("is_new");
    final int loadIndex = cursor.getColumnIndexOrThrow("is_load");
    // getCount only sizes the list up front. For a paged source it is the number of rows in that
    // page's cursor.
    final List<UnFollower> _result = new ArrayList<UnFollower>(cursor.getCount());
    // moveToNext starts from the cursor's current position. A fresh cursor sits before the first
    // row, so every row is read.
    while (cursor.moveToNext()) {
      final UnFollower _item = new UnFollower();
      _item.setMyId(cursor.isNull(myIdIndex) ? null : cursor.getLong(myIdIndex));
      _item.setId(cursor.isNull(idIndex) ? null : cursor.getLong(idIndex));
      // getString returns null for a NULL column, so no isNull check is needed for text columns.
      _item.setUsername(cursor.getString(usernameIndex));
      _item.setFullName(cursor.getString(fullNameIndex));
      _item.setProfilePicUrl(cursor.getString(profilePicUrlIndex));
      // Any nonzero integer reads as true. For example, 1 gives true, 0 gives false and NULL gives
      // null.
      _item.setFollowedByViewer(cursor.isNull(followedIndex) ? null : cursor.getInt(followedIndex) != 0);
      _item.setRequestedByViewer(cursor.isNull(requestedIndex) ? null : cursor.getInt(requestedIndex) != 0);
      _item.setTime(cursor.isNull(timeIndex) ? null : cursor.getInt(timeIndex));
      _item.setNew(cursor.isNull(newIndex) ? null : cursor.getInt(newIndex) != 0);
      // A stored text value 'false' converts to the integer 0 in getInt, so it reads back as
      // false.
      _item.setLoad(cursor.isNull(loadIndex) ? null : cursor.getInt(loadIndex) != 0);
      _result.add(_item);
    }
    return _result;
  }

  /**
   * Returns how many rows share this id. Under normal use the value is 0 or 1, but the query does
   * not limit it.
   */
  @Override
  public int countByUserId(final long userId) {
    final String _sql = "SELECT COUNT(*) from  un_follower where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The cursor and the pooled query are both released in finally, even if reading the count
    // throws.
    final Cursor _cursor = database.query(_statement);
    try {
      final int _result;
      // COUNT(*) always yields one row. The else branch only guards against an empty cursor and
      // returns 0.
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
   * Counts every row in the table, whatever the values of is_new or is_load.
   */
  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) from  un_follower";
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
