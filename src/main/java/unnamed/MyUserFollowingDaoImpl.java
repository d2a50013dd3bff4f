/*
 * Reads and writes rows of the my_user_following table and, through id-based joins and NOT IN
 * filters, compares them with rows of my_user_follower. The constructor prepares one insertion
 * adapter and several reusable update or delete statements over a single RoomDatabase, and each
 * write method acquires one of them, runs it inside a transaction and releases it afterwards.
 * Reads come in three shapes: DataSource.Factory objects backed by LimitOffsetDataSource for
 * paging, LiveData counts recomputed by an invalidation observer whenever a watched table changes,
 * and blocking List queries capped at 50 rows. Every reader maps cursor columns by name, turning
 * NULL integers into null boxed values and stored integers into Booleans, with zero false and any
 * other value true. Writes to either table reach the paged sources and counts only through Room's
 * invalidation tracker, so no state is kept in this class between calls.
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
import com.velvenor.follower.model.MyUserFollowing;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements MyUserFollowingDao on top of one RoomDatabase; every field is final and set in the
 * constructor, so an instance holds only prepared statement objects and all data lives in the
 * database.
 */
public final class MyUserFollowingDaoImpl implements MyUserFollowingDao {
    /**
     * Database that every transaction, cursor and statement in this class goes through; it also
     * supplies the query executor and the invalidation tracker that the LiveData counts rely on.
     */
    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE statement and the binding of all eight entity fields; insert and
     * insertAll both go through it, so column order and encoding are defined in one place.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMyUserFollowing;

    private final SharedSQLiteStatement __updateRequestedAndFollowedStatement;

    /**
     * Used by updateFlag; acquire hands out one cached compiled statement when it is free and
     * release returns it, so each acquire must be matched by a release or later calls compile a
     * fresh statement every time.
     */
    private final SharedSQLiteStatement __updateIsLoadStatement;

    /**
     * Used by deleteFollowers; its query has no placeholders, so nothing is bound between acquire
     * and execute.
     */
    private final SharedSQLiteStatement __clearIsLoadStatement;

    /**
     * Used by deleteByUserId, which binds the id into its single placeholder before executing.
     */
    private final SharedSQLiteStatement __deleteByIdStatement;

    /**
     * Used by deleteAll; its query has no placeholders and no WHERE clause.
     */
    private final SharedSQLiteStatement __deleteAllStatement;

    /**
     * Runs no SQL: each createQuery below only supplies text that the adapter or shared statement
     * compiles when it is first used, so constructing this object is cheap and cannot fail on a
     * schema problem.
     */
    public MyUserFollowingDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Anonymous adapter whose createQuery and bind pair must stay in step: placeholder n in
        // the SQL is filled by index n in bind.
        this.__insertionAdapterOfMyUserFollowing = new EntityInsertionAdapter<MyUserFollowing>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that collides with an existing one on a uniqueness
                // constraint deletes the old row and inserts this one, so inserting an entity that
                // is already stored overwrites it instead of throwing. The eight placeholders are
                // filled in the column order listed here.
                return "INSERT OR REPLACE INTO `my_user_following`(`myId`,`id`,`username`,`fullName`,`profilePicUrl`,`followedByViewer`,`requestedByViewer`,`is_load`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MyUserFollowing value) {
                // myId is a boxed Long and is only unboxed in the else branch, so a null myId
                // binds NULL instead of throwing a NullPointerException.
                if (value.getMyId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getMyId());
                }
                // id is treated the same way as myId; the other queries join and filter on this
                // column, so a NULL id never matches any join with my_user_follower.
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getId());
                }
                // String columns bind their text as is; only null is turned into SQL NULL.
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
                // Booleans are stored as integers with three distinct states: true becomes 1,
                // false becomes 0, and a null Boolean stays NULL.
                final Integer _tmp;
                if (value.getFollowedByViewer() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getFollowedByViewer() ? 1 : 0;
                }
                // Binding goes through the boxed Integer so that the null case can reach bindNull;
                // bindLong only accepts a primitive value.
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                // requestedByViewer uses the same 1, 0 or NULL encoding as followedByViewer and
                // goes into placeholder 7.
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
                // is_load follows the same encoding; a row saved with isLoad true stores 1, which
                // is exactly what the clearing statement's is_load = 1 test looks for.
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
        this.__updateRequestedAndFollowedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update my_user_following set requestedByViewer = ?, followedByViewer = ?, is_load = 'false' where id = ?";
                return _query;
            }
        };
        // Statement shared by all updateFlag calls; its two placeholders are the new flag and the
        // target id.
        this.__updateIsLoadStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the is_load value and placeholder 2 the id, which is the order
                // updateFlag binds them in.
                final String _query = "update my_user_following set is_load = ? where id = ?";
                return _query;
            }
        };
        // Statement shared by all deleteFollowers calls; it changes column values and removes no
        // rows.
        this.__clearIsLoadStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Touches only rows whose is_load currently equals 1 and writes the quoted literal
                // 'false' into them rather than a bound integer. Read back through getInt, such
                // text yields 0, so these rows decode as false and no longer match is_load = 1 on
                // the next run.
                final String _query = "update my_user_following set is_load = 'false' where is_load = 1";
                return _query;
            }
        };
        // Statement shared by all deleteByUserId calls.
        this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on id, not myId; when no row has that id the delete affects zero rows
                // and raises no error.
                final String _query = "DELETE FROM my_user_following WHERE id = ?";
                return _query;
            }
        };
        // Statement shared by all deleteAll calls.
        this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it empties my_user_following and leaves my_user_follower
                // untouched.
                final String _query = "DELETE FROM my_user_following";
                return _query;
            }
        };
    }

    /**
     * Inserts the whole list in one transaction: if any bind or insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back every row of the list, so
     * callers never see half a batch. An empty list runs no insert and commits an empty
     * transaction.
     */
    @Override
    public void insertAll(final List<MyUserFollowing> listFollowing) {
        __db.beginTransaction();
        try {
            // The adapter reuses its one compiled statement for each element, rebinding all eight
            // placeholders per row; a later element with the same key replaces an earlier one from
            // the same list.
            __insertionAdapterOfMyUserFollowing.insert(listFollowing);
            // Marks the transaction for commit only after every element went in; without this call
            // endTransaction would roll the batch back.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on both the normal and the exception path, committing or rolling back; when the
            // outermost transaction ends, Room's invalidation tracker picks up the change to
            // my_user_following and refreshes observers such as the counts and paged sources.
            __db.endTransaction();
        }
    }

    /**
     * Single-entity form of insertAll with the same OR REPLACE behaviour; wrapping it in a
     * transaction still gives one commit and one invalidation for observers.
     */
    @Override
    public void insert(final MyUserFollowing myUserFollowing) {
        __db.beginTransaction();
        try {
            // Binds the entity's eight fields and executes the shared insert statement once.
            __insertionAdapterOfMyUserFollowing.insert(myUserFollowing);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Sets is_load on the row whose id matches. For example, updateFlag(42, true) binds 1 into
     * placeholder 1 and 42 into placeholder 2, running update my_user_following set is_load = 1
     * where id = 42; an id that is not stored updates nothing.
     */
    @Override
    public void updateFlag(final long id, final boolean isLoad) {
        // The statement is acquired before the transaction starts and released in finally after it
        // ends, so it goes back to the shared slot even when executeUpdateDelete throws.
        final SupportSQLiteStatement _stmt = __updateIsLoadStatement.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Converts the primitive flag to 1 or 0, the same encoding the insertion adapter uses,
            // so the clearing statement and the readers below interpret it consistently.
            final int _tmp = isLoad ? 1 : 0;
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            // Placeholder 2 takes the id as a long, matching the long parameter without any
            // boxing.
            _stmt.bindLong(_argIndex, id);
            // Returns the number of rows changed, which this method ignores; zero and one are both
            // treated as success.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction first, committing if setTransactionSuccessful ran and rolling
            // back otherwise.
            __db.endTransaction();
            // Returns the statement so the next updateFlag call can reuse the compiled form
            // instead of compiling a new one.
            __updateIsLoadStatement.release(_stmt);
        }
    }

    /**
     * Deletes no rows: it runs the no-argument statement that rewrites is_load only where it
     * equals 1, leaving rows holding NULL or 0 as they were, and my_user_follower is not touched.
     */
    @Override
    public void deleteFollowers() {
        final SupportSQLiteStatement _stmt = __clearIsLoadStatement.acquire();
        __db.beginTransaction();
        try {
            // No binding is needed because the statement has no placeholders; the result count is
            // ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, in the same order as the other write methods.
            __clearIsLoadStatement.release(_stmt);
        }
    }

    /**
     * Removes the following row with the given id, leaving any my_user_follower row with that id
     * in place. With following ids {1,2,3} and follower ids {2,3,4}, deleteByUserId(2) raises
     * getFollowingCount from 1 to 2 and lowers getCount from 2 to 1.
     */
    @Override
    public void deleteByUserId(final long id) {
        final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Binds the id into the only placeholder; the long parameter means a null id cannot be
            // passed to this method.
            _stmt.bindLong(_argIndex, id);
            // Deletes every row with that id; when none exists the statement affects zero rows
            // without throwing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteByIdStatement.release(_stmt);
        }
    }

    /**
     * Clears my_user_following in one statement. Afterwards every join with my_user_follower is
     * empty, getPendingCount reports 0 and getFollowingCount equals the number of follower rows,
     * because NOT IN against an empty subquery is true for every row.
     */
    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
            // The row count returned here is discarded, so callers cannot learn how many rows were
            // removed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returns the shared statement to its slot only after the transaction has finished.
            __deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Pages through every my_user_following row, highest myId first, with no reference to
     * my_user_follower. The query object is acquired once and shared by every data source the
     * factory creates, and it is not released here because those sources keep using it.
     */
    @Override
    public DataSource.Factory<Integer, MyUserFollowing> getAllFollowingPaged() {
        final String _sql = "SELECT * FROM my_user_following order by myId desc";
        // The 0 argument reserves no binding slots because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, MyUserFollowing>() {
            @Override
            public DataSource create() {
                return createSource();
            }

            public LimitOffsetDataSource<MyUserFollowing> createSource() {
                // The false argument means the source does not wrap its count and page reads in a
                // transaction; listing my_user_following makes any write to that table invalidate
                // the source. The source wraps the query with LIMIT and OFFSET, so a page of 20 at
                // position 40 reads the 41st to 60th rows in myId-descending order.
                return new LimitOffsetDataSource<MyUserFollowing>(__db, _statement, false, "my_user_following") {
                    @Override
                    public List<MyUserFollowing> convertRows(final Cursor cursor) {
                        final int _cursorIndexOfMyId = cursor.getColumnIndexOrThrow("myId");
                        final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfUsername = cursor.getColumnIndexOrThrow("username");
                        final int _cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
                        final int _cursorIndexOfProfilePicUrl = cursor.getColumnIndexOrThrow("profilePicUrl");
                        final int _cursorIndexOfFollowedByViewer = cursor.getColumnIndexOrThrow("followedByViewer");
                        final int _cursorIndexOfRequestedByViewer = cursor.getColumnIndexOrThrow("requestedByViewer");
                        final int _cursorIndexOfIsLoad = cursor.getColumnIndexOrThrow("is_load");
                        // Sized from the page's row count so the list does not have to grow while
                        // it is filled.
                        final List<MyUserFollowing> _result = new ArrayList<MyUserFollowing>(cursor.getCount());
                        // The cursor starts before the first row, so an empty page produces an
                        // empty list rather than null.
                        while(cursor.moveToNext()) {
                            final MyUserFollowing _item;
                            _item = new MyUserFollowing();
                            final Long _tmpMyId;
                            // isNull is checked before getLong so that a NULL myId reaches the
                            // entity as null instead of being turned into a number.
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
                            // Text columns are handed to the setters as the cursor returns them,
                            // with no trimming or defaulting.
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
                            // Two-step decode: NULL stays null, otherwise any nonzero integer is
                            // true. A stored 1 gives true, 0 gives false, and a stored 5 would
                            // also give true.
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
                            // requestedByViewer uses the same NULL, zero or nonzero decode as
                            // followedByViewer.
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
                            // is_load decodes the same way; a row rewritten with the text 'false'
                            // reads as 0 through getInt and therefore comes out false.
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
                            // setLoad is the counterpart of the isLoad getter that the insertion
                            // adapter reads, so a row written and read back keeps its flag,
                            // including null.
                            _item.setLoad(_tmpIsLoad);
                            _result.add(_item);
                        }
                        // Returns a new list for each page; the cursor itself is owned and closed
                        // by the data source, not by this method.
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Counts joined pairs in which an id appears in both tables. With following ids {1,2,3} and
     * follower ids {2,3,4} the count is 2; if an id were stored twice on one side, each copy would
     * pair separately and raise the count.
     */
    @Override
    public LiveData<Integer> getCount() {
        // The string is built by concatenation, and the leading space of the second part keeps
        // count(*) and FROM apart.
        final String _sql = "SELECT count(*) " + 
                " FROM my_user_following INNER JOIN my_user_follower ON my_user_following.id = my_user_follower.id";
        // Unlike the List queries, this query object is not released after the first run, because
        // compute runs it again after every invalidation; it is released only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // ComputableLiveData runs compute on Room's query executor, off the caller's thread, when
        // the LiveData becomes active and again after each invalidate, posting each result to
        // observers.
        return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
            // Created lazily on the first compute; the tracker holds it only weakly, so this field
            // is what keeps it alive for as long as this object lives.
            private InvalidationTracker.Observer _observer;

            @Override
            protected Integer compute() {
                // The null check makes registration happen once, even though compute runs again
                // after every invalidation.
                if (_observer == null) {
                    // Watches both tables because the join result changes when either side gains
                    // or loses an id.
                    _observer = new InvalidationTracker.Observer("my_user_following","my_user_follower") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // invalidate schedules another compute on the executor, which runs the
                            // query again and posts the new count.
                            invalidate();
                        }
                    };
                    // A weak observer is dropped by the tracker once this object is garbage
                    // collected, so nothing in this class ever unregisters it.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The query object has no arguments, so it is run again without rebinding on every
                // compute.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    // count(*) always yields exactly one row holding a non-null number, so with
                    // this query the result is that count; the null result only comes from an
                    // empty cursor.
                    if(_cursor.moveToFirst()) {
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
                    return _result;
                } finally {
                    // The cursor is closed on every path, including when reading the value throws.
                    _cursor.close();
                }
            }

            // Returns the pooled query object once the garbage collector finalizes this wrapper;
            // until then the object stays reserved for this LiveData.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Pages through ids present in both tables, ordered by myId descending. SELECT * over the join
     * returns each of the eight column names twice, once per table, and the mapper reads them only
     * by name.
     */
    @Override
    public DataSource.Factory<Integer, MyUserFollowing> getFollowersPaged() {
        final String _sql = "SELECT * " + 
                " FROM my_user_following INNER JOIN my_user_follower ON my_user_following.id = my_user_follower.id order by myId desc";
        // Acquired once and captured by every source the factory returns, the same as in
        // getAllFollowingPaged.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, MyUserFollowing>() {
            @Override
            public DataSource create() {
                // Each call returns a new source; an invalidated source is never reused.
                return createSource();
            }

            public LimitOffsetDataSource<MyUserFollowing> createSource() {
                // Listing both tables means a write to either one invalidates the current source
                // and makes the factory build another.
                return new LimitOffsetDataSource<MyUserFollowing>(__db, _statement, false, "my_user_following","my_user_follower") {
                    @Override
                    public List<MyUserFollowing> convertRows(final Cursor cursor) {
                        // Names resolve against the joined cursor, which carries the same eight
                        // names from both tables; the cursor settles which column each name maps
                        // to.
                        final int _cursorIndexOfMyId = cursor.getColumnIndexOrThrow("myId");
                        final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfUsername = cursor.getColumnIndexOrThrow("username");
                        final int _cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
                        final int _cursorIndexOfProfilePicUrl = cursor.getColumnIndexOrThrow("profilePicUrl");
                        final int _cursorIndexOfFollowedByViewer = cursor.getColumnIndexOrThrow("followedByViewer");
                        final int _cursorIndexOfRequestedByViewer = cursor.getColumnIndexOrThrow("requestedByViewer");
                        final int _cursorIndexOfIsLoad = cursor.getColumnIndexOrThrow("is_load");
                        // These repeat the lookups above with identical names, so each _1 index is
                        // the same as its counterpart and points at the same column.
                        final int _cursorIndexOfMyId_1 = cursor.getColumnIndexOrThrow("myId");
                        final int _cursorIndexOfId_1 = cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfUsername_1 = cursor.getColumnIndexOrThrow("username");
                        final int _cursorIndexOfFullName_1 = cursor.getColumnIndexOrThrow("fullName");
                        final int _cursorIndexOfProfilePicUrl_1 = cursor.getColumnIndexOrThrow("profilePicUrl");
                        final int _cursorIndexOfFollowedByViewer_1 = cursor.getColumnIndexOrThrow("followedByViewer");
                        final int _cursorIndexOfRequestedByViewer_1 = cursor.getColumnIndexOrThrow("requestedByViewer");
                        final int _cursorIndexOfIsLoad_1 = cursor.getColumnIndexOrThrow("is_load");
                        // The list is presized to the page's row count, one entity per joined row.
                        final List<MyUserFollowing> _result = new ArrayList<MyUserFollowing>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final MyUserFollowing _item;
                            _item = new MyUserFollowing();
                            final Long _tmpMyId;
                            // First pass over the row: myId with the same null handling as the
                            // single-table readers.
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
                                // The same nonzero-is-true rule applies to joined rows as to
                                // single-table rows.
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
                            // The second pass reads the same indexes as the first and writes the
                            // same fields again, so the entity ends with the values already set;
                            // id is equal on both sides anyway, because the join only keeps rows
                            // whose ids match.
                            final Long _tmpMyId_1;
                            if (cursor.isNull(_cursorIndexOfMyId_1)) {
                                _tmpMyId_1 = null;
                            } else {
                                _tmpMyId_1 = cursor.getLong(_cursorIndexOfMyId_1);
                            }
                            _item.setMyId(_tmpMyId_1);
                            final Long _tmpId_1;
                            if (cursor.isNull(_cursorIndexOfId_1)) {
                                _tmpId_1 = null;
                            } else {
                                _tmpId_1 = cursor.getLong(_cursorIndexOfId_1);
                            }
                            // setId receives the same value it was given in the first pass.
                            _item.setId(_tmpId_1);
                            final String _tmpUsername_1;
                            _tmpUsername_1 = cursor.getString(_cursorIndexOfUsername_1);
                            _item.setUsername(_tmpUsername_1);
                            final String _tmpFullName_1;
                            _tmpFullName_1 = cursor.getString(_cursorIndexOfFullName_1);
                            _item.setFullName(_tmpFullName_1);
                            final String _tmpProfilePicUrl_1;
                            _tmpProfilePicUrl_1 = cursor.getString(_cursorIndexOfProfilePicUrl_1);
                            _item.setProfilePicUrl(_tmpProfilePicUrl_1);
                            final Boolean _tmpFollowedByViewer_1;
                            final Integer _tmp_3;
                            if (cursor.isNull(_cursorIndexOfFollowedByViewer_1)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = cursor.getInt(_cursorIndexOfFollowedByViewer_1);
                            }
                            if (_tmp_3 == null) {
                                _tmpFollowedByViewer_1 = null;
                            } else {
                                _tmpFollowedByViewer_1 = _tmp_3 != 0;
                            }
                            // followedByViewer is set again from the same column index and decoded
                            // by the same rule.
                            _item.setFollowedByViewer(_tmpFollowedByViewer_1);
                            final Boolean _tmpRequestedByViewer_1;
                            final Integer _tmp_4;
                            if (cursor.isNull(_cursorIndexOfRequestedByViewer_1)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = cursor.getInt(_cursorIndexOfRequestedByViewer_1);
                            }
                            if (_tmp_4 == null) {
                                _tmpRequestedByViewer_1 = null;
                            } else {
                                _tmpRequestedByViewer_1 = _tmp_4 != 0;
                            }
                            _item.setRequestedByViewer(_tmpRequestedByViewer_1);
                            final Boolean _tmpIsLoad_1;
                            final Integer _tmp_5;
                            if (cursor.isNull(_cursorIndexOfIsLoad_1)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = cursor.getInt(_cursorIndexOfIsLoad_1);
                            }
                            if (_tmp_5 == null) {
                                _tmpIsLoad_1 = null;
                            } else {
                                _tmpIsLoad_1 = _tmp_5 != 0;
                            }
                            // is_load ends with the value from the repeated lookup, which equals
                            // the first one.
                            _item.setLoad(_tmpIsLoad_1);
                            _result.add(_item);
                        }
                        // Each joined row yields exactly one entity, so the list is as long as the
                        // page.
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Paged search over ids present in both tables, matching the following side's username or
     * fullName. The keyword is used verbatim as a LIKE pattern, so a substring match needs
     * wildcards from the caller, for example "%ann%"; a bare "ann" matches only that exact text,
     * with ASCII letters compared case-insensitively.
     */
    @Override
    public DataSource.Factory<Integer, MyUserFollowing> searchAllFollowingPaged(final String keyword) {
        final String _sql = "SELECT * " + 
                " FROM my_user_following INNER JOIN my_user_follower ON my_user_following.id = my_user_follower.id where my_user_following.username like ? or my_user_following.fullName like ? order by myId desc";
        // The 2 reserves one binding slot for each of the two LIKE placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null keyword binds NULL, and LIKE NULL is never true, so a null keyword gives an empty
        // result rather than every row.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        // The same keyword fills the second placeholder, so a row matches when either its username
        // or its fullName matches.
        _argIndex = 2;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        // Arguments are bound once, before the factory exists; every source it creates reuses that
        // binding, so searching for a different keyword requires calling this method again.
        return new DataSource.Factory<Integer, MyUserFollowing>() {
            @Override
            public DataSource create() {
                // A recreated source after invalidation keeps searching for the same keyword.
                return createSource();
            }

            public LimitOffsetDataSource<MyUserFollowing> createSource() {
                // Both tables are observed, so new followers or new followings can add or remove
                // matches while a search is open.
                return new LimitOffsetDataSource<MyUserFollowing>(__db, _statement, false, "my_user_following","my_user_follower") {
                    @Override
                    public List<MyUserFollowing> convertRows(final Cursor cursor) {
                        // The mapping resolves names against the joined cursor, as in
                        // getFollowersPaged.
                        final int _cursorIndexOfMyId = cursor.getColumnIndexOrThrow("myId");
                        final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfUsername = cursor.getColumnIndexOrThrow("username");
                        final int _cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
                        final int _cursorIndexOfProfilePicUrl = cursor.getColumnIndexOrThrow("profilePicUrl");
                        final int _cursorIndexOfFollowedByViewer = cursor.getColumnIndexOrThrow("followedByViewer");
                        final int _cursorIndexOfRequestedByViewer = cursor.getColumnIndexOrThrow("requestedByViewer");
                        final int _cursorIndexOfIsLoad = cursor.getColumnIndexOrThrow("is_load");
                        // Repeated names again resolve to the indexes already found above.
                        final int _cursorIndexOfMyId_1 = cursor.getColumnIndexOrThrow("myId");
                        final int _cursorIndexOfId_1 = cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfUsername_1 = cursor.getColumnIndexOrThrow("username");
                        final int _cursorIndexOfFullName_1 = cursor.getColumnIndexOrThrow("fullName");
                        final int _cursorIndexOfProfilePicUrl_1 = cursor.getColumnIndexOrThrow("profilePicUrl");
                        final int _cursorIndexOfFollowedByViewer_1 = cursor.getColumnIndexOrThrow("followedByViewer");
                        final int _cursorIndexOfRequestedByViewer_1 = cursor.getColumnIndexOrThrow("requestedByViewer");
                        final int _cursorIndexOfIsLoad_1 = cursor.getColumnIndexOrThrow("is_load");
                        // Presized to the page's row count.
                        final List<MyUserFollowing> _result = new ArrayList<MyUserFollowing>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final MyUserFollowing _item;
                            _item = new MyUserFollowing();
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
                            // The second pass writes the same values again; the search filter on
                            // username and fullName does not change how columns are mapped.
                            final Long _tmpMyId_1;
                            if (cursor.isNull(_cursorIndexOfMyId_1)) {
                                _tmpMyId_1 = null;
                            } else {
                                _tmpMyId_1 = cursor.getLong(_cursorIndexOfMyId_1);
                            }
                            _item.setMyId(_tmpMyId_1);
                            final Long _tmpId_1;
                            if (cursor.isNull(_cursorIndexOfId_1)) {
                                _tmpId_1 = null;
                            } else {
                                _tmpId_1 = cursor.getLong(_cursorIndexOfId_1);
                            }
                            _item.setId(_tmpId_1);
                            final String _tmpUsername_1;
                            _tmpUsername_1 = cursor.getString(_cursorIndexOfUsername_1);
                            _item.setUsername(_tmpUsername_1);
                            final String _tmpFullName_1;
                            _tmpFullName_1 = cursor.getString(_cursorIndexOfFullName_1);
                            _item.setFullName(_tmpFullName_1);
                            final String _tmpProfilePicUrl_1;
                            _tmpProfilePicUrl_1 = cursor.getString(_cursorIndexOfProfilePicUrl_1);
                            _item.setProfilePicUrl(_tmpProfilePicUrl_1);
                            final Boolean _tmpFollowedByViewer_1;
                            final Integer _tmp_3;
                            if (cursor.isNull(_cursorIndexOfFollowedByViewer_1)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = cursor.getInt(_cursorIndexOfFollowedByViewer_1);
                            }
                            if (_tmp_3 == null) {
                                _tmpFollowedByViewer_1 = null;
                            } else {
                                _tmpFollowedByViewer_1 = _tmp_3 != 0;
                            }
                            _item.setFollowedByViewer(_tmpFollowedByViewer_1);
                            final Boolean _tmpRequestedByViewer_1;
                            final Integer _tmp_4;
                            if (cursor.isNull(_cursorIndexOfRequestedByViewer_1)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = cursor.getInt(_cursorIndexOfRequestedByViewer_1);
                            }
                            if (_tmp_4 == null) {
                                _tmpRequestedByViewer_1 = null;
                            } else {
                                _tmpRequestedByViewer_1 = _tmp_4 != 0;
                            }
                            _item.setRequestedByViewer(_tmpRequestedByViewer_1);
                            final Boolean _tmpIsLoad_1;
                            final Integer _tmp_5;
                            if (cursor.isNull(_cursorIndexOfIsLoad_1)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = cursor.getInt(_cursorIndexOfIsLoad_1);
                            }
                            if (_tmp_5 == null) {
                                _tmpIsLoad_1 = null;
                            } else {
                                _tmpIsLoad_1 = _tmp_5 != 0;
                            }
                            _item.setLoad(_tmpIsLoad_1);
                            // One entity is appended per matching joined row.
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Blocking read of up to 50 ids present in both tables, highest myId first; it runs on the
     * calling thread and returns a new list on each call.
     */
    @Override
    public List<MyUserFollowing> getMutualList() {
        // The limit applies after ordering, so the 50 highest myId values are kept and the rest
        // are dropped.
        final String _sql = "SELECT * " + 
                " FROM my_user_following INNER JOIN my_user_follower ON my_user_following.id = my_user_follower.id order by myId desc limit 50";
        // Acquired per call and released in finally, so the pooled object is returned after each
        // read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs the query synchronously; the cursor is closed in the finally block below.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Indexes are looked up once before the loop, so each row is read by position.
            final int _cursorIndexOfMyId = _cursor.getColumnIndexOrThrow("myId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
            final int _cursorIndexOfFollowedByViewer = _cursor.getColumnIndexOrThrow("followedByViewer");
            final int _cursorIndexOfRequestedByViewer = _cursor.getColumnIndexOrThrow("requestedByViewer");
            final int _cursorIndexOfIsLoad = _cursor.getColumnIndexOrThrow("is_load");
            // Repeated lookups with the same names give the same indexes as the first set.
            final int _cursorIndexOfMyId_1 = _cursor.getColumnIndexOrThrow("myId");
            final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername_1 = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFullName_1 = _cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfProfilePicUrl_1 = _cursor.getColumnIndexOrThrow("profilePicUrl");
            final int _cursorIndexOfFollowedByViewer_1 = _cursor.getColumnIndexOrThrow("followedByViewer");
            final int _cursorIndexOfRequestedByViewer_1 = _cursor.getColumnIndexOrThrow("requestedByViewer");
            final int _cursorIndexOfIsLoad_1 = _cursor.getColumnIndexOrThrow("is_load");
            // Presized to the cursor's count, which the limit clause keeps at 50 or fewer.
            final List<MyUserFollowing> _result = new ArrayList<MyUserFollowing>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MyUserFollowing _item;
                _item = new MyUserFollowing();
                final Long _tmpMyId;
                // NULL myId becomes null, as in the paged readers.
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
                // Second pass over the same columns; the values set here equal those set above.
                final Long _tmpMyId_1;
                if (_cursor.isNull(_cursorIndexOfMyId_1)) {
                    _tmpMyId_1 = null;
                } else {
                    _tmpMyId_1 = _cursor.getLong(_cursorIndexOfMyId_1);
                }
                _item.setMyId(_tmpMyId_1);
                final Long _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfId_1)) {
                    _tmpId_1 = null;
                } else {
                    _tmpId_1 = _cursor.getLong(_cursorIndexOfId_1);
                }
                _item.setId(_tmpId_1);
                final String _tmpUsername_1;
                _tmpUsername_1 = _cursor.getString(_cursorIndexOfUsername_1);
                _item.setUsername(_tmpUsername_1);
                final String _tmpFullName_1;
                _tmpFullName_1 = _cursor.getString(_cursorIndexOfFullName_1);
                _item.setFullName(_tmpFullName_1);
                final String _tmpProfilePicUrl_1;
                _tmpProfilePicUrl_1 = _cursor.getString(_cursorIndexOfProfilePicUrl_1);
                _item.setProfilePicUrl(_tmpProfilePicUrl_1);
                final Boolean _tmpFollowedByViewer_1;
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfFollowedByViewer_1)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfFollowedByViewer_1);
                }
                if (_tmp_3 == null) {
                    _tmpFollowedByViewer_1 = null;
                } else {
                    _tmpFollowedByViewer_1 = _tmp_3 != 0;
                }
                // followedByViewer is assigned again with the same decoded value.
                _item.setFollowedByViewer(_tmpFollowedByViewer_1);
                final Boolean _tmpRequestedByViewer_1;
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfRequestedByViewer_1)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfRequestedByViewer_1);
                }
                if (_tmp_4 == null) {
                    _tmpRequestedByViewer_1 = null;
                } else {
                    _tmpRequestedByViewer_1 = _tmp_4 != 0;
                }
                _item.setRequestedByViewer(_tmpRequestedByViewer_1);
                final Boolean _tmpIsLoad_1;
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfIsLoad_1)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfIsLoad_1);
                }
                if (_tmp_5 == null) {
                    _tmpIsLoad_1 = null;
                } else {
                    _tmpIsLoad_1 = _tmp_5 != 0;
                }
                _item.setLoad(_tmpIsLoad_1);
                _result.add(_item);
            }
            // An empty cursor returns an empty list, never null.
            return _result;
        } finally {
            // The cursor is closed before the query object is released back to the pool, on both a
            // normal return and an exception.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same join and 50-row cap as getMutualList but ascending by myId, so it keeps the lowest myId
     * values instead. With 120 matching rows it returns the 50 smallest, while getMutualList
     * returns the 50 largest.
     */
    @Override
    public List<MyUserFollowing> getFollowersList() {
        // The only difference from getMutualList's query is asc in place of desc.
        final String _sql = "SELECT * " + 
                " FROM my_user_following INNER JOIN my_user_follower ON my_user_following.id = my_user_follower.id order by myId asc limit 50";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs on the calling thread, like the other List readers.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfMyId = _cursor.getColumnIndexOrThrow("myId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
            final int _cursorIndexOfFollowedByViewer = _cursor.getColumnIndexOrThrow("followedByViewer");
            final int _cursorIndexOfRequestedByViewer = _cursor.getColumnIndexOrThrow("requestedByViewer");
            final int _cursorIndexOfIsLoad = _cursor.getColumnIndexOrThrow("is_load");
            // Repeated names resolve to the same indexes as the first lookup set.
            final int _cursorIndexOfMyId_1 = _cursor.getColumnIndexOrThrow("myId");
            final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername_1 = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFullName_1 = _cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfProfilePicUrl_1 = _cursor.getColumnIndexOrThrow("profilePicUrl");
            final int _cursorIndexOfFollowedByViewer_1 = _cursor.getColumnIndexOrThrow("followedByViewer");
            final int _cursorIndexOfRequestedByViewer_1 = _cursor.getColumnIndexOrThrow("requestedByViewer");
            final int _cursorIndexOfIsLoad_1 = _cursor.getColumnIndexOrThrow("is_load");
            // Capacity is bounded by the 50-row limit.
            final List<MyUserFollowing> _result = new ArrayList<MyUserFollowing>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MyUserFollowing _item;
                _item = new MyUserFollowing();
                final Long _tmpMyId;
                // Null myId handling is the same as elsewhere in this class.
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
                // Second pass; it leaves the entity with the same values as the first pass.
                final Long _tmpMyId_1;
                if (_cursor.isNull(_cursorIndexOfMyId_1)) {
                    _tmpMyId_1 = null;
                } else {
                    _tmpMyId_1 = _cursor.getLong(_cursorIndexOfMyId_1);
                }
                _item.setMyId(_tmpMyId_1);
                final Long _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfId_1)) {
                    _tmpId_1 = null;
                } else {
                    _tmpId_1 = _cursor.getLong(_cursorIndexOfId_1);
                }
                _item.setId(_tmpId_1);
                final String _tmpUsername_1;
                _tmpUsername_1 = _cursor.getString(_cursorIndexOfUsername_1);
                _item.setUsername(_tmpUsername_1);
                final String _tmpFullName_1;
                _tmpFullName_1 = _cursor.getString(_cursorIndexOfFullName_1);
                _item.setFullName(_tmpFullName_1);
                final String _tmpProfilePicUrl_1;
                _tmpProfilePicUrl_1 = _cursor.getString(_cursorIndexOfProfilePicUrl_1);
                _item.setProfilePicUrl(_tmpProfilePicUrl_1);
                final Boolean _tmpFollowedByViewer_1;
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfFollowedByViewer_1)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfFollowedByViewer_1);
                }
                if (_tmp_3 == null) {
                    _tmpFollowedByViewer_1 = null;
                } else {
                    _tmpFollowedByViewer_1 = _tmp_3 != 0;
                }
                _item.setFollowedByViewer(_tmpFollowedByViewer_1);
                final Boolean _tmpRequestedByViewer_1;
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfRequestedByViewer_1)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfRequestedByViewer_1);
                }
                if (_tmp_4 == null) {
                    _tmpRequestedByViewer_1 = null;
                } else {
                    _tmpRequestedByViewer_1 = _tmp_4 != 0;
                }
                _item.setRequestedByViewer(_tmpRequestedByViewer_1);
                final Boolean _tmpIsLoad_1;
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfIsLoad_1)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfIsLoad_1);
                }
                if (_tmp_5 == null) {
                    _tmpIsLoad_1 = null;
                } else {
                    _tmpIsLoad_1 = _tmp_5 != 0;
                }
                // is_load is set again from the same index.
                _item.setLoad(_tmpIsLoad_1);
                _result.add(_item);
            }
            // The list keeps the cursor's ascending myId order.
            return _result;
        } finally {
            // Closing the cursor before releasing the query object keeps the order used by every
            // List reader here.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Up to 50 following rows whose id does not appear in my_user_follower, highest myId first. If
     * the follower table holds any NULL id, NOT IN is never true and the list comes back empty.
     */
    @Override
    public List<MyUserFollowing> getNonMutualList() {
        // No join here, so each column name appears once and the mapper below needs only one pass.
        final String _sql = "SELECT * " + 
                " FROM my_user_following where id not in (SELECT id from my_user_follower) order by myId desc limit 50";
        // Acquired per call and released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Synchronous read on the calling thread.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Single lookup set, since the result has only my_user_following's columns.
            final int _cursorIndexOfMyId = _cursor.getColumnIndexOrThrow("myId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
            final int _cursorIndexOfFollowedByViewer = _cursor.getColumnIndexOrThrow("followedByViewer");
            final int _cursorIndexOfRequestedByViewer = _cursor.getColumnIndexOrThrow("requestedByViewer");
            final int _cursorIndexOfIsLoad = _cursor.getColumnIndexOrThrow("is_load");
            // Presized to at most 50 rows.
            final List<MyUserFollowing> _result = new ArrayList<MyUserFollowing>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MyUserFollowing _item;
                _item = new MyUserFollowing();
                final Long _tmpMyId;
                // Null myId stays null.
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
                // followedByViewer is decoded from the integer, NULL giving null and nonzero
                // giving true.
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
                // is_load uses the same decode.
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
                // One entity per following-only row.
                _result.add(_item);
            }
            // Returns an empty list when every following id also appears among the followers.
            return _result;
        } finally {
            // Cursor closed, then query object released, on every path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same filter as getNonMutualList, ordered ascending. With following ids {1,2,3} and follower
     * ids {2,3,4} both return only the row for id 1; they differ only when more than one row
     * qualifies, in order, or beyond 50 rows, in which ones are kept.
     */
    @Override
    public List<MyUserFollowing> getFollowingOnlyList() {
        // Ascending order with the limit keeps the 50 lowest myId values.
        final String _sql = "SELECT * " + 
                " FROM my_user_following where id not in (SELECT id from my_user_follower) order by myId asc limit 50";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs on the calling thread.
        final Cursor _cursor = __db.query(_statement);
        try {
            // One lookup set suffices because the result has no duplicated names.
            final int _cursorIndexOfMyId = _cursor.getColumnIndexOrThrow("myId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
            final int _cursorIndexOfFollowedByViewer = _cursor.getColumnIndexOrThrow("followedByViewer");
            final int _cursorIndexOfRequestedByViewer = _cursor.getColumnIndexOrThrow("requestedByViewer");
            final int _cursorIndexOfIsLoad = _cursor.getColumnIndexOrThrow("is_load");
            // Capacity is bounded by the limit clause.
            final List<MyUserFollowing> _result = new ArrayList<MyUserFollowing>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MyUserFollowing _item;
                _item = new MyUserFollowing();
                final Long _tmpMyId;
                // Null myId stays null.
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
                    // Stored integer for followedByViewer; zero decodes to false.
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
                    // Stored is_load integer, decoded by the nonzero rule.
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsLoad);
                }
                if (_tmp_2 == null) {
                    _tmpIsLoad = null;
                } else {
                    _tmpIsLoad = _tmp_2 != 0;
                }
                // Sets the decoded is_load, including null.
                _item.setLoad(_tmpIsLoad);
                _result.add(_item);
            }
            // Rows come back in ascending myId order.
            return _result;
        } finally {
            // Same cleanup order as the other List readers.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts following rows whose id is missing from my_user_follower; with following {1,2,3} and
     * follower {2,3,4} it yields 1. It is the count matching getNonMutualList's filter, without
     * the 50-row cap.
     */
    @Override
    public LiveData<Integer> getFollowerCount() {
        // The NOT IN subquery rules follow SQL: a NULL id on the follower side makes the condition
        // never true, so the count becomes 0.
        final String _sql = "SELECT count(*) FROM my_user_following " + 
                " where id not in (SELECT id from my_user_follower)";
        // Released only in finalize, because compute runs it on every invalidation.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // compute runs on the query executor, not on the caller's thread.
        return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected Integer compute() {
                // Registers the observer once, on the first compute.
                if (_observer == null) {
                    // Both tables are watched: adding id 1 to my_user_follower drops the count
                    // from 1 to 0 even though my_user_following did not change.
                    _observer = new InvalidationTracker.Observer("my_user_following","my_user_follower") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Triggers another compute and post of the new count.
                            invalidate();
                        }
                    };
                    // Weak registration, so the observer goes away with this object and needs no
                    // explicit removal.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Reruns the argument-free query each time.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    // count(*) gives one non-null row, so this branch returns the count.
                    if(_cursor.moveToFirst()) {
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
                    return _result;
                } finally {
                    // Closed even if reading the value throws.
                    _cursor.close();
                }
            }

            // Frees the pooled query object once this wrapper is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Paged form of getNonMutualList with no row cap, highest myId first; writes to either table
     * invalidate the current source.
     */
    @Override
    public DataSource.Factory<Integer, MyUserFollowing> getAllFollowingPagedList() {
        // Built from three concatenated parts whose leading spaces keep the keywords apart.
        final String _sql = "SELECT * " + 
                " FROM my_user_following " + 
                " where id not in (SELECT id from my_user_follower) order by myId desc";
        // Acquired once and shared by every source from this factory.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, MyUserFollowing>() {
            @Override
            public DataSource create() {
                // A new source for each create call.
                return createSource();
            }

            public LimitOffsetDataSource<MyUserFollowing> createSource() {
                // Observing my_user_follower as well matters here: a new follower row removes its
                // id from this list even though my_user_following is unchanged.
                return new LimitOffsetDataSource<MyUserFollowing>(__db, _statement, false, "my_user_following","my_user_follower") {
                    @Override
                    public List<MyUserFollowing> convertRows(final Cursor cursor) {
                        // A single lookup set, since the result has only my_user_following's
                        // columns.
                        final int _cursorIndexOfMyId = cursor.getColumnIndexOrThrow("myId");
                        final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfUsername = cursor.getColumnIndexOrThrow("username");
                        final int _cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
                        final int _cursorIndexOfProfilePicUrl = cursor.getColumnIndexOrThrow("profilePicUrl");
                        final int _cursorIndexOfFollowedByViewer = cursor.getColumnIndexOrThrow("followedByViewer");
                        final int _cursorIndexOfRequestedByViewer = cursor.getColumnIndexOrThrow("requestedByViewer");
                        final int _cursorIndexOfIsLoad = cursor.getColumnIndexOrThrow("is_load");
                        final List<MyUserFollowing> _result = new ArrayList<MyUserFollowing>(cursor.getCount());
                        // Empty pages give empty lists.
                        while(cursor.moveToNext()) {
                            final MyUserFollowing _item;
                            _item = new MyUserFollowing();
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
                                // id is read as a Long and stays null when the column is NULL.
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
                                // Nonzero is true, matching the adapter's encoding of true as 1.
                                _tmpIsLoad = _tmp_2 != 0;
                            }
                            _item.setLoad(_tmpIsLoad);
                            _result.add(_item);
                        }
                        // One entity per following-only row in the page.
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Paged search limited to following-only ids. The parentheses keep the OR inside, so a row
     * must both be absent from my_user_follower and match on a name; without them AND would bind
     * tighter and name matches on mutual rows would appear.
     */
    @Override
    public DataSource.Factory<Integer, MyUserFollowing> searchFollowingPaged(final String keyword) {
        // Column names are qualified with the table, though only one table is in the FROM clause.
        final String _sql = "SELECT * " + 
                " FROM my_user_following where id not in (SELECT id from my_user_follower) and (my_user_following.username like ? or my_user_following.fullName like ?) order by myId desc";
        // Two binding slots for the two LIKE placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null keyword binds NULL and so matches no row.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        // Both placeholders receive the same keyword.
        _argIndex = 2;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        // The binding is fixed for the life of this factory; a new keyword requires a new call.
        return new DataSource.Factory<Integer, MyUserFollowing>() {
            @Override
            public DataSource create() {
                return createSource();
            }

            public LimitOffsetDataSource<MyUserFollowing> createSource() {
                // Invalidated by writes to either table, since both affect which rows qualify.
                return new LimitOffsetDataSource<MyUserFollowing>(__db, _statement, false, "my_user_following","my_user_follower") {
                    @Override
                    public List<MyUserFollowing> convertRows(final Cursor cursor) {
                        // Single lookup set for the single-table result.
                        final int _cursorIndexOfMyId = cursor.getColumnIndexOrThrow("myId");
                        final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfUsername = cursor.getColumnIndexOrThrow("username");
                        final int _cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
                        final int _cursorIndexOfProfilePicUrl = cursor.getColumnIndexOrThrow("profilePicUrl");
                        final int _cursorIndexOfFollowedByViewer = cursor.getColumnIndexOrThrow("followedByViewer");
                        final int _cursorIndexOfRequestedByViewer = cursor.getColumnIndexOrThrow("requestedByViewer");
                        final int _cursorIndexOfIsLoad = cursor.getColumnIndexOrThrow("is_load");
                        final List<MyUserFollowing> _result = new ArrayList<MyUserFollowing>(cursor.getCount());
                        // Fills one entity per matching row.
                        while(cursor.moveToNext()) {
                            final MyUserFollowing _item;
                            _item = new MyUserFollowing();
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
                            // id stays null when NULL, though such a row cannot pass a NOT IN
                            // filter that has a non-NULL result.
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
                            // Sets the decoded is_load flag.
                            _item.setLoad(_tmpIsLoad);
                            _result.add(_item);
                        }
                        // Returns the page's matches in myId-descending order.
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Counts the reverse set: follower rows whose id is not in my_user_following. With following
     * {1,2,3} and follower {2,3,4} the result is 1, for id 4.
     */
    @Override
    public LiveData<Integer> getFollowingCount() {
        // The counted table here is my_user_follower and the subquery reads my_user_following, the
        // reverse of getFollowerCount.
        final String _sql = "SELECT count(*) " + 
                " FROM my_user_follower" + 
                " where id not in (SELECT id from my_user_following)";
        // Kept until finalize, since compute reruns it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Computed on Room's query executor.
        return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected Integer compute() {
                // Registers the observer only on the first compute.
                if (_observer == null) {
                    // Lists my_user_follower first, the counted table; the order of names does not
                    // change which writes trigger invalidation.
                    _observer = new InvalidationTracker.Observer("my_user_follower","my_user_following") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // The tracker keeps only a weak reference, so no unregistering is needed.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    // One row with a non-null count is always present for this query.
                    if(_cursor.moveToFirst()) {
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
                    return _result;
                } finally {
                    // Cursor closed on every path.
                    _cursor.close();
                }
            }

            // Releases the pooled query object when the wrapper is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Pages MyUserFollower entities from my_user_follower whose ids the following table lacks,
     * highest myId first; it is the paged list behind getFollowingCount's number.
     */
    @Override
    public DataSource.Factory<Integer, MyUserFollower> getAllFollowersPaged() {
        final String _sql = "SELECT * " + 
                " FROM my_user_follower" + 
                " where id not in (SELECT id from my_user_following) order by myId desc";
        // Shared by every source the factory creates and never released here.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, MyUserFollower>() {
            @Override
            public DataSource create() {
                // A new source for each create call.
                return createSource();
            }

            public LimitOffsetDataSource<MyUserFollower> createSource() {
                // The table order puts my_user_follower first; writes to either table invalidate
                // the source.
                return new LimitOffsetDataSource<MyUserFollower>(__db, _statement, false, "my_user_follower","my_user_following") {
                    @Override
                    public List<MyUserFollower> convertRows(final Cursor cursor) {
                        // my_user_follower has the same eight column names, so the mapping mirrors
                        // the MyUserFollowing readers while filling MyUserFollower setters.
                        final int _cursorIndexOfMyId = cursor.getColumnIndexOrThrow("myId");
                        final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfUsername = cursor.getColumnIndexOrThrow("username");
                        final int _cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
                        final int _cursorIndexOfProfilePicUrl = cursor.getColumnIndexOrThrow("profilePicUrl");
                        final int _cursorIndexOfFollowedByViewer = cursor.getColumnIndexOrThrow("followedByViewer");
                        final int _cursorIndexOfRequestedByViewer = cursor.getColumnIndexOrThrow("requestedByViewer");
                        final int _cursorIndexOfIsLoad = cursor.getColumnIndexOrThrow("is_load");
                        // Presized to the page's row count.
                        final List<MyUserFollower> _result = new ArrayList<MyUserFollower>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final MyUserFollower _item;
                            // A new MyUserFollower per row; no instance is reused between rows.
                            _item = new MyUserFollower();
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
                                // id stays null only for a NULL column.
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
                                // Nonzero is true, as for the following-side readers.
                                _tmpIsLoad = _tmp_2 != 0;
                            }
                            _item.setLoad(_tmpIsLoad);
                            _result.add(_item);
                        }
                        // Returns the page's follower-only rows in order.
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Paged search over follower-only rows; the name test comes first and the NOT IN filter
     * second, with the parentheses keeping the OR together, so a row must match a name and have an
     * id absent from my_user_following.
     */
    @Override
    public DataSource.Factory<Integer, MyUserFollower> searchFollowersPaged(final String keyword) {
        // The keyword is used as a raw LIKE pattern, so wildcards come from the caller, the same
        // as in the other searches.
        final String _sql = "SELECT * " + 
                " FROM my_user_follower where (my_user_follower.username like ? or my_user_follower.fullName like ?) and id not in (SELECT id from my_user_following) order by myId desc";
        // Two binding slots, one per LIKE placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null keyword binds NULL, so the search returns nothing.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        // The second placeholder receives the same keyword, giving an either-name match.
        _argIndex = 2;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        // The binding stays fixed for every source this factory creates.
        return new DataSource.Factory<Integer, MyUserFollower>() {
            @Override
            public DataSource create() {
                return createSource();
            }

            public LimitOffsetDataSource<MyUserFollower> createSource() {
                // Both tables are observed, since either can change which followers qualify.
                return new LimitOffsetDataSource<MyUserFollower>(__db, _statement, false, "my_user_follower","my_user_following") {
                    @Override
                    public List<MyUserFollower> convertRows(final Cursor cursor) {
                        // Single-table result, so one lookup per name.
                        final int _cursorIndexOfMyId = cursor.getColumnIndexOrThrow("myId");
                        final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfUsername = cursor.getColumnIndexOrThrow("username");
                        final int _cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
                        final int _cursorIndexOfProfilePicUrl = cursor.getColumnIndexOrThrow("profilePicUrl");
                        final int _cursorIndexOfFollowedByViewer = cursor.getColumnIndexOrThrow("followedByViewer");
                        final int _cursorIndexOfRequestedByViewer = cursor.getColumnIndexOrThrow("requestedByViewer");
                        final int _cursorIndexOfIsLoad = cursor.getColumnIndexOrThrow("is_load");
                        final List<MyUserFollower> _result = new ArrayList<MyUserFollower>(cursor.getCount());
                        // One MyUserFollower per matching row.
                        while(cursor.moveToNext()) {
                            final MyUserFollower _item;
                            _item = new MyUserFollower();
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
                                // id read as a Long, null when NULL.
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
                            // Sets the decoded is_load flag on the follower entity.
                            _item.setLoad(_tmpIsLoad);
                            _result.add(_item);
                        }
                        // Matches come back in myId-descending order.
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Searches all my_user_following rows by username or fullName with no condition on
     * my_user_follower, so a matching row is returned whether or not its id also appears there.
     */
    @Override
    public DataSource.Factory<Integer, MyUserFollowing> searchMutualPaged(final String keyword) {
        // Unqualified column names resolve to one table, because only my_user_following is in the
        // FROM clause.
        final String _sql = "SELECT * FROM my_user_following where username like ? or fullName like? order by myId desc";
        // Two binding slots for the two LIKE placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null keyword binds NULL and yields no matches.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        // The same keyword goes into the second placeholder.
        _argIndex = 2;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        // Keyword binding is fixed for the lifetime of this factory.
        return new DataSource.Factory<Integer, MyUserFollowing>() {
            @Override
            public DataSource create() {
                return createSource();
            }

            public LimitOffsetDataSource<MyUserFollowing> createSource() {
                // Only my_user_following is observed, which matches the one table in the query;
                // follower writes do not invalidate this source.
                return new LimitOffsetDataSource<MyUserFollowing>(__db, _statement, false, "my_user_following") {
                    @Override
                    public List<MyUserFollowing> convertRows(final Cursor cursor) {
                        // One lookup set for the single-table result.
                        final int _cursorIndexOfMyId = cursor.getColumnIndexOrThrow("myId");
                        final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfUsername = cursor.getColumnIndexOrThrow("username");
                        final int _cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
                        final int _cursorIndexOfProfilePicUrl = cursor.getColumnIndexOrThrow("profilePicUrl");
                        final int _cursorIndexOfFollowedByViewer = cursor.getColumnIndexOrThrow("followedByViewer");
                        final int _cursorIndexOfRequestedByViewer = cursor.getColumnIndexOrThrow("requestedByViewer");
                        final int _cursorIndexOfIsLoad = cursor.getColumnIndexOrThrow("is_load");
                        final List<MyUserFollowing> _result = new ArrayList<MyUserFollowing>(cursor.getCount());
                        // Each matching row becomes one entity.
                        while(cursor.moveToNext()) {
                            final MyUserFollowing _item;
                            _item = new MyUserFollowing();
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
                                // id stays null for a NULL column.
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
                            // Sets the decoded is_load flag.
                            _item.setLoad(_tmpIsLoad);
                            _result.add(_item);
                        }
                        // Returns the page's matches, highest myId first.
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Up to 50 following rows with the highest myId values, regardless of follower status; it runs
     * on the calling thread.
     */
    @Override
    public List<MyUserFollowing> getNewList() {
        // Single table, so no join and no repeated column names.
        final String _sql = "SELECT * FROM my_user_following order by myId desc limit 50";
        // Acquired per call and released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Synchronous read; the cursor is closed below.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfMyId = _cursor.getColumnIndexOrThrow("myId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
            final int _cursorIndexOfFollowedByViewer = _cursor.getColumnIndexOrThrow("followedByViewer");
            final int _cursorIndexOfRequestedByViewer = _cursor.getColumnIndexOrThrow("requestedByViewer");
            final int _cursorIndexOfIsLoad = _cursor.getColumnIndexOrThrow("is_load");
            // At most 50 entries because of the limit.
            final List<MyUserFollowing> _result = new ArrayList<MyUserFollowing>(_cursor.getCount());
            // An empty table yields an empty list.
            while(_cursor.moveToNext()) {
                final MyUserFollowing _item;
                _item = new MyUserFollowing();
                final Long _tmpMyId;
                if (_cursor.isNull(_cursorIndexOfMyId)) {
                    _tmpMyId = null;
                } else {
                    _tmpMyId = _cursor.getLong(_cursorIndexOfMyId);
                }
                // myId keeps the value the list is ordered by, or null.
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
                // followedByViewer is decoded from the stored integer.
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
                // is_load is decoded the same way.
                _item.setLoad(_tmpIsLoad);
                _result.add(_item);
            }
            // Ordered from highest to lowest myId.
            return _result;
        } finally {
            // Cursor closed first, then query object released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Ascending counterpart of getNewList: with myId values 1 to 80 stored it returns 1 to 50,
     * while getNewList returns 80 down to 31.
     */
    @Override
    public List<MyUserFollowing> getSortedList() {
        // The limit applies after the ascending sort, keeping the lowest myId values.
        final String _sql = "SELECT * FROM my_user_following order by myId asc limit 50";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs on the calling thread.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfMyId = _cursor.getColumnIndexOrThrow("myId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
            final int _cursorIndexOfFollowedByViewer = _cursor.getColumnIndexOrThrow("followedByViewer");
            final int _cursorIndexOfRequestedByViewer = _cursor.getColumnIndexOrThrow("requestedByViewer");
            final int _cursorIndexOfIsLoad = _cursor.getColumnIndexOrThrow("is_load");
            // Capacity bounded by the limit.
            final List<MyUserFollowing> _result = new ArrayList<MyUserFollowing>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MyUserFollowing _item;
                _item = new MyUserFollowing();
                final Long _tmpMyId;
                // Null myId stays null.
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
                // followedByViewer is set after decoding.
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
                // Sets the decoded is_load flag.
                _item.setLoad(_tmpIsLoad);
                _result.add(_item);
            }
            // Returns rows in ascending myId order.
            return _result;
        } finally {
            // Same cleanup order as every List reader in this class.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts every row of my_user_following, whatever its flags; after insertAll of three new ids
     * on an empty table it yields 3, and deleteAll brings it back to 0.
     */
    @Override
    public LiveData<Integer> getPendingCount() {
        // No filter on is_load or the viewer flags, so rows rewritten by deleteFollowers still
        // count.
        final String _sql = "select count(*) from my_user_following";
        // Held until finalize, since compute reruns it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // compute runs on Room's query executor.
        return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected Integer compute() {
                // Observer registration happens on the first compute only.
                if (_observer == null) {
                    // Observes only my_user_following, the one table the count reads.
                    _observer = new InvalidationTracker.Observer("my_user_following") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Schedules a recount after any write to the table.
                            invalidate();
                        }
                    };
                    // Weakly held, so it is dropped along with this object.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    // count(*) always returns one row, so this branch provides the value.
                    if(_cursor.moveToFirst()) {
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
                    return _result;
                } finally {
                    // Closed on both the normal and the exception path.
                    _cursor.close();
                }
            }

            // Releases the pooled query object once the wrapper is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
