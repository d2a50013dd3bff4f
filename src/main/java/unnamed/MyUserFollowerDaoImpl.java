/*
 * Keeps the viewer's follower list in the SQLite table my_user_follower through Room. Each row
 * carries a myId, a user id, name fields, a picture URL and three nullable flags stored as
 * integers: followedByViewer, requestedByViewer and is_load. Writes go through a replacing insert
 * or seven reusable compiled statements, each run in its own transaction that commits only when
 * the statement does not throw. The flag updates, apart from updateHidden, also write is_load in
 * the same statement. Reads come back as a paged DataSource.Factory ordered by myId descending,
 * either for all rows or for rows matched with LIKE, plus a one-off count and a LiveData count
 * that recomputes whenever Room reports a change to this table.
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

import com.velvenor.follower.model.MyUserFollower;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class MyUserFollowerDaoImpl implements MyUserFollowerDao {
    private final RoomDatabase database;

    /**
     * Maps a MyUserFollower onto the eight placeholders of the insert below, in column order myId,
     * id, username, fullName, profilePicUrl, followedByViewer, requestedByViewer, is_load.
     */
    private final EntityInsertionAdapter insertionAdapter;

    private final SharedSQLiteStatement updateRequestedByViewerStatement;

    private final SharedSQLiteStatement updateFollowedByViewerStatement;

    private final SharedSQLiteStatement updateFollowedAndRequestedStatement;

    private final SharedSQLiteStatement updateIsLoadStatement;

    private final SharedSQLiteStatement resetIsLoadStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    private final SharedSQLiteStatement deleteByIdStatement;

    public MyUserFollowerDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<com.velvenor.follower.model.MyUserFollower>(database) {
            @Override

            public String createQuery() {
                // INSERT OR REPLACE means a row that clashes on a key or unique constraint is
                // deleted and the new one is written in its place, so re-inserting a known
                // follower overwrites all of its stored columns.
                return "INSERT OR REPLACE INTO `my_user_follower`(`myId`,`id`,`username`,`fullName`,`profilePicUrl`,`followedByViewer`,`requestedByViewer`,`is_load`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override

            public void bind(SupportSQLiteStatement stmt, com.velvenor.follower.model.MyUserFollower value) {
                // A null myId or id is bound as SQL NULL; every placeholder is bound so none is
                // left unset.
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

                // is_load follows the same three-state mapping as the other flags: true to 1,
                // false to 0 and null to NULL.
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
        // All three flag updates set is_load in the same statement, so changing either viewer flag
        // through them also overwrites is_load for that row.
        this.updateRequestedByViewerStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "update my_user_follower set requestedByViewer = ?, is_load = 'false' where id = ?";
                return _query;
            }
        };
        this.updateFollowedByViewerStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "update my_user_follower set followedByViewer = ?, is_load = 'false' where id = ?";
                return _query;
            }
        };
        this.updateFollowedAndRequestedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "update my_user_follower set followedByViewer = ?, requestedByViewer = ?, is_load = 'false' where id = ?";
                return _query;
            }
        };
        // Unlike the updates above, this statement writes only is_load and binds it as 1 or 0.
        this.updateIsLoadStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "update my_user_follower set is_load = ? where id = ?";
                return _query;
            }
        };
        // Only rows whose is_load currently holds the value 1 are touched; rows holding 0, NULL or
        // any other value are left as they are.
        this.resetIsLoadStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "update my_user_follower set is_load = 'false' where is_load = 1";
                return _query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM my_user_follower";
                return query;
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM my_user_follower where id=?";
                return query;
            }
        };
    }

    /**
     * The list is inserted under one transaction, so a failure on any row rolls back the whole
     * batch, including rows that had already replaced earlier ones.
     */
    @Override
    public void insertAll(List<MyUserFollower> users) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(users);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(MyUserFollower user) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(user);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Despite its name, this method writes requestedByViewer, and the SQL also sets is_load on the
     * row whose id matches.
     */
    @Override
    public void updateFlag(long id, boolean requestedByViewer) {
        final SupportSQLiteStatement _stmt = updateRequestedByViewerStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, requestedByViewer ? 1 : 0);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateRequestedByViewerStatement.release(_stmt);
        }
    }

    /**
     * Writes followedByViewer for the matching id; the statement also sets is_load on that row in
     * the same step.
     */
    @Override
    public void updateNotified(long id, boolean followedByViewer) {
        final SupportSQLiteStatement _stmt = updateFollowedByViewerStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, followedByViewer ? 1 : 0);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateFollowedByViewerStatement.release(_stmt);
        }
    }

    /**
     * Here the followed flag comes first and the requested flag second, in both the parameters and
     * the SQL.
     */
    @Override
    public void updateFlags(long id, boolean followedByViewer, boolean requestedByViewer) {
        final SupportSQLiteStatement _stmt = updateFollowedAndRequestedStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            // For example, updateFlags(9, true, false) binds 1, then 0, then 9, so
            // followedByViewer becomes 1 and requestedByViewer 0 on rows with id 9.
            _stmt.bindLong(_argIndex, followedByViewer ? 1 : 0);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, requestedByViewer ? 1 : 0);
            _argIndex = 3;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateFollowedAndRequestedStatement.release(_stmt);
        }
    }

    /**
     * Writes isLoad as 1 or 0 to the is_load column of rows with this id and changes no other
     * column.
     */
    @Override
    public void updateHidden(long id, boolean isLoad) {
        final SupportSQLiteStatement _stmt = updateIsLoadStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, isLoad ? 1 : 0);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateIsLoadStatement.release(_stmt);
        }
    }

    /**
     * No rows are deleted here: the method only runs the is_load reset statement over rows where
     * is_load equals 1.
     */
    @Override
    public void clearAll() {
        final SupportSQLiteStatement _stmt = resetIsLoadStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            resetIsLoadStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        // The delete has no WHERE clause and removes every follower row inside one transaction.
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
    public void deleteByUserId(long id) {
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            // The delete uses id, not myId, so every row holding this id is removed, and an id
            // with no rows commits with no change.
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public DataSource.Factory<Integer, MyUserFollower> getAllPaged() {
        final String _sql = "SELECT * FROM my_user_follower order by myId desc";
        // The query object is built once here and shared by every DataSource this factory creates,
        // so each data source reruns the same SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, MyUserFollower>() {
            @Override
            public DataSource<Integer, MyUserFollower> create() {
                // LimitOffsetDataSource pages the query with LIMIT and OFFSET and watches the
                // named table, so any write to my_user_follower invalidates the current data
                // source and the pager asks the factory for a new one.
                return new LimitOffsetDataSource<MyUserFollower>(database, _statement, false, "my_user_follower") {
                    @Override
                    public List<MyUserFollower> convertRows(Cursor _cursor) {
                        // Column indexes are looked up by name once per page and not once per row,
                        // and getColumnIndexOrThrow fails at once if the table lacks a column.
                        final int _cursorIndexOfMyId = _cursor.getColumnIndexOrThrow("myId");
                        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
                        final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
                        final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
                        final int _cursorIndexOfFollowedByViewer = _cursor.getColumnIndexOrThrow("followedByViewer");
                        final int _cursorIndexOfRequestedByViewer = _cursor.getColumnIndexOrThrow("requestedByViewer");
                        final int _cursorIndexOfIsLoad = _cursor.getColumnIndexOrThrow("is_load");
                        // convertRows maps only the rows of the page the cursor holds, in myId
                        // descending order, into new MyUserFollower objects.
                        final List<com.velvenor.follower.model.MyUserFollower> _result = new ArrayList<com.velvenor.follower.model.MyUserFollower>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final com.velvenor.follower.model.MyUserFollower _item;
                            _item = new com.velvenor.follower.model.MyUserFollower();
                            final Long _tmpMyId;
                            // Nullable integer columns stay null when the stored value is NULL,
                            // rather than becoming 0.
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
                            final Boolean _tmpIsLoad;
                            final Integer _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfIsLoad)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getInt(_cursorIndexOfIsLoad);
                            }
                            // As with the other flags, any nonzero integer reads back as true, 0
                            // as false and NULL as null.
                            _tmpIsLoad = _tmp_2 == null ? null : _tmp_2 != 0;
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
    public DataSource.Factory<Integer, MyUserFollower> searchPaged(String username) {
        // The same argument fills both placeholders, so a row matches when either its username or
        // its fullName matches the pattern. No wildcards are added here, so the caller must supply
        // them: "%ann%" matches a username "joanna" or a fullName "Ann Lee".
        final String _sql = "SELECT * FROM my_user_follower where username like ? or fullName like? order by myId desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null argument binds NULL to both slots, and in SQLite a LIKE against NULL is never
        // true, so the search then returns no rows.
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
        return new DataSource.Factory<Integer, MyUserFollower>() {
            @Override
            public DataSource<Integer, MyUserFollower> create() {
                // Paging and invalidation work as in getAllPaged; only the row set differs.
                return new LimitOffsetDataSource<MyUserFollower>(database, _statement, false, "my_user_follower") {
                    @Override
                    public List<MyUserFollower> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfMyId = _cursor.getColumnIndexOrThrow("myId");
                        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
                        final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
                        final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
                        final int _cursorIndexOfFollowedByViewer = _cursor.getColumnIndexOrThrow("followedByViewer");
                        final int _cursorIndexOfRequestedByViewer = _cursor.getColumnIndexOrThrow("requestedByViewer");
                        final int _cursorIndexOfIsLoad = _cursor.getColumnIndexOrThrow("is_load");
                        final List<com.velvenor.follower.model.MyUserFollower> _result = new ArrayList<com.velvenor.follower.model.MyUserFollower>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final com.velvenor.follower.model.MyUserFollower _item;
                            _item = new com.velvenor.follower.model.MyUserFollower();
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
                            final Boolean _tmpIsLoad;
                            final Integer _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfIsLoad)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getInt(_cursorIndexOfIsLoad);
                            }
                            _tmpIsLoad = _tmp_2 == null ? null : _tmp_2 != 0;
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
        // COUNT(username) skips rows whose username is NULL. For example, two rows with id 5, one
        // of them with a NULL username, give a count of 1.
        final String _sql = "SELECT COUNT(username) from  my_user_follower where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // An aggregate query gives back one row, so the else branch returns 0 only if the
            // cursor holds no row at all.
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

    /**
     * Returns a LiveData whose value is the total row count, computed on Room's query executor and
     * computed again each time the table changes.
     */
    @Override
    public LiveData<Integer> getCount() {
        final String _sql = "select count(*) from my_user_follower";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<Integer>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            public Integer compute() {
                // The observer is created on the first compute only, so later recomputes do not
                // register it again.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("my_user_follower") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // invalidate marks the value stale and schedules another compute on
                            // the executor, which reruns the count query.
                            invalidate();
                        }
                    };
                    // Room holds this observer only weakly; the _observer field keeps it reachable
                    // for as long as this ComputableLiveData is reachable, so notifications keep
                    // arriving.
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final Integer _result;
                    // A result is null when the cursor has no row or the count column holds NULL;
                    // otherwise the count is read as an int.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getInt(0);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The shared query object is returned to Room's pool only when the ComputableLiveData
            // is garbage-collected, because compute may reuse it on every invalidation until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
