/*
 * Stores and reads a cached set of followers in the SQLite table my_user_follower_cache through
 * Room, with one row per user id, a name and picture URL, and two nullable boolean flags kept as
 * integers. Writes go through one insertion adapter or one of four reusable compiled statements,
 * and each public write method opens its own transaction and commits it only if the statement runs
 * without throwing. Reads build a fresh query on each call and close the cursor before returning.
 * All members share the one RoomDatabase given to the constructor, so the class holds no state of
 * its own beyond these prepared objects.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvenor.follower.model.MyUserFollowerCache;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MyUserFollowerCacheDaoImpl implements MyUserFollowerCacheDao {
    private final RoomDatabase database;

    /**
     * Turns a MyUserFollowerCache into the six bound values of the insert below, in column order
     * id, username, fullName, profilePicUrl, followedByViewer, requestedByViewer.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Each SharedSQLiteStatement compiles its SQL on first use and hands back the same compiled
     * statement while no other caller holds it, so callers must pair every acquire with a release.
     */
    private final SharedSQLiteStatement updateFollowedByViewerStatement;

    private final SharedSQLiteStatement updateRequestedAndFollowedStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    private final SharedSQLiteStatement deleteByIdStatement;

    public MyUserFollowerCacheDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<com.velvenor.follower.model.MyUserFollowerCache>(database) {
            @Override

            public String createQuery() {
                // INSERT OR IGNORE means a row whose key already exists is kept as stored, so
                // inserting a known follower changes nothing rather than failing.
                return "INSERT OR IGNORE INTO `my_user_follower_cache`(`id`,`username`,`fullName`,`profilePicUrl`,`followedByViewer`,`requestedByViewer`) VALUES (?,?,?,?,?,?)";
            }

            @Override

            public void bind(SupportSQLiteStatement stmt, com.velvenor.follower.model.MyUserFollowerCache value) {
                // Every nullable field is bound as SQL NULL rather than skipped, because all six
                // placeholders must be filled before the statement runs.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getUsername() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUsername());
                }
                if (value.getFullName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFullName());
                }
                if (value.getProfilePicUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getProfilePicUrl());
                }

                // A Boolean maps to three stored states: true to 1, false to 0 and null to NULL.
                // For example, followedByViewer false with requestedByViewer null binds 0 to slot
                // 5 and NULL to slot 6.
                final Integer _tmp;
                if (value.getFollowedByViewer() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getFollowedByViewer() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }

                final Integer _tmp_1;
                if (value.getRequestedByViewer() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.getRequestedByViewer() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp_1);
                }
            }
        };
        this.updateFollowedByViewerStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "update my_user_follower_cache set followedByViewer = ? where id = ?";
                return query;
            }
        };
        this.updateRequestedAndFollowedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "update my_user_follower_cache set requestedByViewer = ?, followedByViewer = ? where id = ?";
                return query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM my_user_follower_cache";
                return query;
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM my_user_follower_cache where id = ?";
                return query;
            }
        };
    }

    /**
     * The whole list goes in under one transaction, so if any row throws, endTransaction rolls
     * back every row of this batch. An empty list commits with no change.
     */
    @Override
    public void insertAll(List<MyUserFollowerCache> users) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(users);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(MyUserFollowerCache user) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(user);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateFlag(long id, boolean followedByViewer) {
        // The statement is acquired before the transaction opens and released only after it ends,
        // so no other caller can rebind it while this update is running.
        final SupportSQLiteStatement _stmt = updateFollowedByViewerStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, followedByViewer ? 1 : 0);
            _argIndex = 2;
            // An id that matches no row updates nothing and raises no error.
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateFollowedByViewerStatement.release(_stmt);
        }
    }

    /**
     * The requested flag comes before the followed flag, in both the parameters and the SQL, so
     * callers must pass them in that order.
     */
    @Override
    public void updateFlags(long id, boolean requestedByViewer, boolean followedByViewer) {
        final SupportSQLiteStatement _stmt = updateRequestedAndFollowedStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            // For example, updateFlags(7, true, false) binds 1, then 0, then 7, which writes
            // requestedByViewer 1 and followedByViewer 0 on the row whose id is 7.
            _stmt.bindLong(_argIndex, requestedByViewer ? 1 : 0);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, followedByViewer ? 1 : 0);
            _argIndex = 3;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateRequestedAndFollowedStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // The delete has no WHERE clause, so it removes every cached row inside one
            // transaction.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void deleteByUserId(long id) {
        // A delete of an id that has no row commits without error and changes nothing.
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(_stmt);
        }
    }

    /**
     * Reads every row sorted by full name ignoring case. An empty table yields an empty list,
     * never null.
     */
    @Override
    public List<MyUserFollowerCache> getAll() {
        final String _sql = "SELECT * FROM my_user_follower_cache ORDER BY fullName COLLATE NOCASE";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
            final int _cursorIndexOfFollowedByViewer = _cursor.getColumnIndexOrThrow("followedByViewer");
            final int _cursorIndexOfRequestedByViewer = _cursor.getColumnIndexOrThrow("requestedByViewer");
            // The list is sized from the cursor's row count, so the whole result set is read into
            // memory before the method returns.
            final List<com.velvenor.follower.model.MyUserFollowerCache> _result = new ArrayList<com.velvenor.follower.model.MyUserFollowerCache>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final com.velvenor.follower.model.MyUserFollowerCache _item;
                _item = new com.velvenor.follower.model.MyUserFollowerCache();
                final Long _tmpId;
                // A NULL id becomes a null Long rather than 0, so callers can tell a missing id
                // from a real zero.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                _item.setUsername(_cursor.getString(_cursorIndexOfUsername));
                _item.setFullName(_cursor.getString(_cursorIndexOfFullName));
                _item.setProfilePicUrl(_cursor.getString(_cursorIndexOfProfilePicUrl));
                final Boolean _tmpFollowedByViewer;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFollowedByViewer)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfFollowedByViewer);
                }
                // Any nonzero stored value reads back as true and only 0 as false; NULL stays
                // null. A stored 2 would therefore read as true.
                _tmpFollowedByViewer = _tmp == null ? null : _tmp != 0;
                _item.setFollowedByViewer(_tmpFollowedByViewer);
                final Boolean _tmpRequestedByViewer;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfRequestedByViewer)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfRequestedByViewer);
                }
                _tmpRequestedByViewer = _tmp_1 == null ? null : _tmp_1 != 0;
                _item.setRequestedByViewer(_tmpRequestedByViewer);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query object returned to Room's pool even when a row
            // mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countByUserId(long id) {
        // COUNT(*) counts every row with this id, whatever its other columns hold.
        final String _sql = "SELECT COUNT(*) from  my_user_follower_cache where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // COUNT(*) yields a single row here, so the else branch returns 0 only if the cursor
            // holds no row at all.
            if (_cursor.moveToFirst()) {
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
