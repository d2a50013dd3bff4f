package unnamed;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvenor.follower.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style DAO over the user table of UserDataDB: one row per signed-in account, keyed by id.
 * Every write runs in its own transaction.
 */
public final class UserDaoImpl implements UserDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<User> insertionAdapter;

  private final SharedSQLiteStatement deleteByIdStatement;

  public UserDaoImpl(RoomDatabase database) {
    this.database = database;
    // A user stored again (a new sign-in of the same account) replaces the old row, cookie
    // included.
    this.insertionAdapter = new EntityInsertionAdapter<User>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user`(`id`,`username`,`full_name`,`profile_pic_url`,`follower_count`,`following_count`,`cookie`,`is_private`,`is_verified`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        bindString(stmt, 2, value.getUsername());
        bindString(stmt, 3, value.getFullName());
        bindString(stmt, 4, value.getProfilePicUrl());
        // Follower and following counts are bound as text, exactly as the String getters return
        // them, and are never parsed.
        bindString(stmt, 5, value.getFollowerCount());
        bindString(stmt, 6, value.getFollowingCount());
        // A null cookie binds NULL. Through the replace, that erases any cookie already stored for
        // this id.
        bindString(stmt, 7, value.getCookie());
        if (value.isPrivate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.isPrivate() ? 1 : 0);
        }
        if (value.isVerified() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.isVerified() ? 1 : 0);
        }
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM user WHERE id = ?";
      }
    };
  }

  /**
   * bindString does not accept null, so a null value is bound as SQL NULL instead.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Runs on the calling thread and commits before returning. Running it twice with the same id
   * leaves a single row.
   */
  @Override
  public void insert(User user) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByUserId(long userId) {
    final SupportSQLiteStatement stmt = deleteByIdStatement.acquire();
    database.beginTransaction();
    try {
      stmt.bindLong(1, userId);
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(stmt);
    }
  }

  @Override
  public List<User> getAllUsers() {
    // There is no ORDER BY, so SQLite guarantees no row order.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM user", 0));
  }

  @Override
  public List<User> getAllSorted() {
    // SQLite's default BINARY collation applies. Uppercase sorts before lowercase, and NULL names
    // come first.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM user ORDER BY full_name", 0));
  }

  /**
   * Returns null when no account has this id.
   */
  @Override
  public User getById(long userId) {
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM user WHERE id = ?", 1);
    statement.bindLong(1, userId);
    final List<User> users = query(statement);
    // With id as the key there is at most one row, but only the first is taken.
    return users.isEmpty() ? null : users.get(0);
  }

  /**
   * Re-reads the row whenever the user table changes, on Room's query executor.
   */
  @Override
  public LiveData<User> getByIdLive(final long userId) {
    // The LiveData queries only while it has an active observer. false means the callable runs
    // without a wrapping transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<User>() {
      @Override
      public User call() {
        return getById(userId);
      }
    });
  }

  @Override
  public int countByUserId(long userId) {
    // COUNT(id) skips NULL ids, but the WHERE clause has already excluded them.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM user WHERE id = ?", 1);
    statement.bindLong(1, userId);
    final Cursor cursor = database.query(statement);
    try {
      return cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  /**
   * Runs the query, maps every row and releases both the cursor and the pooled query.
   */
  private List<User> query(RoomSQLiteQuery statement) {
    final Cursor cursor = database.query(statement);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter. A missing
      // column throws.
      final int idIndex = cursor.getColumnIndexOrThrow("id");
      final int usernameIndex = cursor.getColumnIndexOrThrow("username");
      final int fullNameIndex = cursor.getColumnIndexOrThrow("full_name");
      final int profilePicUrlIndex = cursor.getColumnIndexOrThrow("profile_pic_url");
      final int followerCountIndex = cursor.getColumnIndexOrThrow("follower_count");
      final int followingCountIndex = cursor.getColumnIndexOrThrow("following_count");
      final int cookieIndex = cursor.getColumnIndexOrThrow("cookie");
      final int privateIndex = cursor.getColumnIndexOrThrow("is_private");
      final int verifiedIndex = cursor.getColumnIndexOrThrow("is_verified");
      final List<User> result = new ArrayList<User>(cursor.getCount());
      while (cursor.moveToNext()) {
        final User user = new User();
        user.setId(cursor.isNull(idIndex) ? null : cursor.getLong(idIndex));
        user.setUsername(cursor.getString(usernameIndex));
        user.setFullName(cursor.getString(fullNameIndex));
        user.setProfilePicUrl(cursor.getString(profilePicUrlIndex));
        user.setFollowerCount(cursor.getString(followerCountIndex));
        user.setFollowingCount(cursor.getString(followingCountIndex));
        user.setCookie(cursor.getString(cookieIndex));
        user.setPrivate(cursor.isNull(privateIndex) ? null : cursor.getInt(privateIndex) != 0);
        user.setVerified(cursor.isNull(verifiedIndex) ? null : cursor.getInt(verifiedIndex) != 0);
        result.add(user);
      }
      return result;
    } finally {
      cursor.close();
      statement.release();
    }
  }
}
