/*
 * Provides Room-style data access for the user_pending table. The constructor prepares one insert
 * adapter and four reusable write statements on the shared RoomDatabase. Each write method
 * acquires its statement, runs it inside a transaction, and releases it in finally. Reads go
 * through readRows, which maps cursor rows back to UserPending; the paged factories wrap it in
 * LimitOffsetDataSource, and getCount wraps a count query in LiveData that re-runs when the table
 * changes. Nullable Long, String and Boolean fields keep SQL NULL in both directions, with
 * booleans written as 1 or 0.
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

import com.velvenor.follower.model.UserPending;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class PendingDaoImpl implements PendingDao {
    /**
     * Shared by every statement, query and data source built here, so all transactions and
     * invalidation tracking go through this one database.
     */
    private final RoomDatabase database;
    /**
     * Binds UserPending fields to positions 1 to 7 of the insert, in the same order as the column
     * list in createQuery.
     */
    private final EntityInsertionAdapter<UserPending> insertionAdapter;
    private final SharedSQLiteStatement deleteByUserIdStatement;
    private final SharedSQLiteStatement updateFlagStatement;
    private final SharedSQLiteStatement clearAllStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public PendingDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<UserPending>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, UserPending pending) {
                // Each nullable field binds NULL instead of being unboxed, so a missing id or name
                // is stored as NULL rather than throwing a NullPointerException.
                if (pending.getMyId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, pending.getMyId());
                }
                if (pending.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, pending.getId());
                }
                if (pending.getUsername() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, pending.getUsername());
                }
                if (pending.getFullName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, pending.getFullName());
                }
                if (pending.getProfilePicUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, pending.getProfilePicUrl());
                }
                // Booleans are stored as 1/0, null stays null
                Integer privateValue;
                if (pending.isPrivate() == null) {
                    privateValue = null;
                } else {
                    // For example, isPrivate() true binds 1 and false binds 0; readRows turns any
                    // non-zero value back into true.
                    privateValue = pending.isPrivate() ? 1 : 0;
                }
                if (privateValue == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, privateValue);
                }
                Integer loadValue = null;
                if (pending.isLoad() != null) {
                    loadValue = pending.isLoad() ? 1 : 0;
                }
                if (loadValue == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, loadValue);
                }
            }

            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that clashes with an existing key or unique
                // constraint replaces the old row instead of failing the insert.
                return "INSERT OR REPLACE INTO `user_pending`(`myId`,`id`,`username`,`fullName`,`profilePicUrl`,`isPrivate`,`is_load`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // A SharedSQLiteStatement is compiled once and then reused, so acquire and release must
        // pair; each method below releases it in finally.
        deleteByUserIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM user_pending WHERE id = ?";
            }
        };
        updateFlagStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameter 1 is the load flag and parameter 2 is the user id, matching the bind
                // order in updateFlag.
                return "update user_pending set is_load = ? where id = ?";
            }
        };
        clearAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update user_pending set is_load = 'false'";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM user_pending";
            }
        };
    }

    @Override
    public void insertAll(List<UserPending> users) {
        // One transaction covers the whole list. If any insert throws, endTransaction runs without
        // setTransactionSuccessful and rolls back every row of this call.
        database.beginTransaction();
        try {
            insertionAdapter.insert(users);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByUserId(long id) {
        // The statement is acquired before beginTransaction and released after endTransaction, so
        // it is not handed out again while still in use.
        SupportSQLiteStatement statement = deleteByUserIdStatement.acquire();
        database.beginTransaction();
        try {
            statement.bindLong(1, id);
            statement.executeUpdateDelete();
            // Success is marked only after the delete has run; an exception skips this line, and
            // endTransaction then rolls back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByUserIdStatement.release(statement);
        }
    }

    @Override
    public void updateFlag(long id, boolean load) {
        SupportSQLiteStatement statement = updateFlagStatement.acquire();
        database.beginTransaction();
        // Converts the flag to the same 1/0 encoding the insert adapter uses, so readRows decodes
        // it the same way.
        long loadValue = load ? 1 : 0;
        try {
            statement.bindLong(1, loadValue);
            statement.bindLong(2, id);
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateFlagStatement.release(statement);
        }
    }

    @Override
    public void clearAll() {
        // Updates is_load on every row in a single statement that binds no parameters.
        SupportSQLiteStatement statement = clearAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearAllStatement.release(statement);
        }
    }

    @Override
    public void deleteAll() {
        // Removes every row in the table; on an empty table it changes nothing.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public DataSource.Factory<Integer, UserPending> getAllPaged() {
        // The query is acquired once per call and shared by every data source this factory
        // creates, so each reload after an invalidation reuses the same SQL.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM user_pending", 0);
        return new DataSource.Factory<Integer, UserPending>() {
            @Override
            public LimitOffsetDataSource<UserPending> create() {
                // The false argument runs the page queries outside a transaction. The table array
                // tells Room which table's changes invalidate this source, which makes paging
                // reload.
                return new LimitOffsetDataSource<UserPending>(database, query, false, new String[]{"user_pending"}) {
                    @Override
                    public List<UserPending> convertRows(Cursor cursor) {
                        return readRows(cursor);
                    }
                };
            }
        };
    }

    @Override
    public DataSource.Factory<Integer, UserPending> searchPaged(String name) {
        // The name is bound unchanged to both LIKE parameters, so callers must add any % wildcards
        // themselves. Matches come back ordered by myId ascending.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM user_pending where username like? or fullName like ? order by myId asc",
                2);
        // A null name binds NULL; a LIKE against NULL is never true, so the search then returns no
        // rows.
        if (name == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, name);
        }
        if (name == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, name);
        }
        return new DataSource.Factory<Integer, UserPending>() {
            @Override
            public LimitOffsetDataSource<UserPending> create() {
                return new LimitOffsetDataSource<UserPending>(database, query, false, new String[]{"user_pending"}) {
                    @Override
                    public List<UserPending> convertRows(Cursor cursor) {
                        return readRows(cursor);
                    }
                };
            }
        };
    }

    /**
     * Looks up each column index once by name, throwing if a column is absent, then builds one
     * UserPending per remaining cursor row. The list is presized to the cursor's row count.
     */
    private static List<UserPending> readRows(Cursor cursor) {
        int myIdIndex = cursor.getColumnIndexOrThrow("myId");
        int idIndex = cursor.getColumnIndexOrThrow("id");
        int usernameIndex = cursor.getColumnIndexOrThrow("username");
        int fullNameIndex = cursor.getColumnIndexOrThrow("fullName");
        int profilePicUrlIndex = cursor.getColumnIndexOrThrow("profilePicUrl");
        int privateIndex = cursor.getColumnIndexOrThrow("isPrivate");
        int loadIndex = cursor.getColumnIndexOrThrow("is_load");
        List<UserPending> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            UserPending pending = new UserPending();
            // isNull is checked first because getLong on NULL returns 0, which could not be told
            // apart from a real id of 0.
            pending.setMyId(cursor.isNull(myIdIndex) ? null : Long.valueOf(cursor.getLong(myIdIndex)));
            pending.setId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
            pending.setUsername(cursor.getString(usernameIndex));
            pending.setFullName(cursor.getString(fullNameIndex));
            pending.setProfilePicUrl(cursor.getString(profilePicUrlIndex));
            Integer privateValue;
            if (cursor.isNull(privateIndex)) {
                privateValue = null;
            } else {
                privateValue = cursor.getInt(privateIndex);
            }
            // Any non-zero stored value reads as true: 1 gives true, 0 gives false, and NULL gives
            // null.
            pending.setPrivate(privateValue == null ? null : Boolean.valueOf(privateValue != 0));
            Integer loadValue;
            if (cursor.isNull(loadIndex)) {
                loadValue = null;
            } else {
                loadValue = cursor.getInt(loadIndex);
            }
            pending.setLoad(loadValue == null ? null : Boolean.valueOf(loadValue != 0));
            list.add(pending);
        }
        return list;
    }

    @Override
    public int countByUserId(long id) {
        // Counts the rows carrying this id, returning 0 when the cursor has no row. The cursor and
        // query are released in finally even if reading throws.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) from  user_pending where id = ?", 1);
        query.bindLong(1, id);
        Cursor cursor = database.query(query);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public LiveData<Integer> getCount() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select count(*) from user_pending", 0);
        // ComputableLiveData runs compute on Room's query executor, not on the caller's thread.
        return new ComputableLiveData<Integer>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            @Override
            protected Integer compute() {
                // Recompute whenever the table changes
                if (observer == null) {
                    // The observer is created on the first compute only, so it is registered once.
                    // onInvalidated calls invalidate, which schedules compute again and publishes
                    // the new count.
                    observer = new InvalidationTracker.Observer("user_pending") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // A weak registration lets the tracker drop the observer once this LiveData is
                    // no longer referenced, so the tracker does not keep it alive.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                Cursor cursor = database.query(query);
                try {
                    // Yields null rather than 0 when no row or a NULL value comes back.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The shared query is released only at finalization, because every recompute
                // reuses it.
                query.release();
            }
        }.getLiveData();
    }
}
