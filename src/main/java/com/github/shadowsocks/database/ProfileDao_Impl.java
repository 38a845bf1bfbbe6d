/*
 * Room's implementation of Profile.Dao over a RoomDatabase. Each insert and each delete by type
 * runs in its own transaction. Both reads go through one private query helper that maps cursor
 * rows to Profile objects. The insert adapter and the shared delete statement are built once, in
 * the constructor, and reused by every call.
 */
package com.github.shadowsocks.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ProfileDao_Impl implements Profile.Dao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Profile> __insertionAdapterOfProfile;

  private final SharedSQLiteStatement __preparedStmtOfDeletetype;

  public ProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns the default id 0 into NULL, so SQLite assigns the next AUTOINCREMENT
        // key. A nonzero id is inserted as given, and OR ABORT fails the insert if that id already
        // exists.
        return "INSERT OR ABORT INTO `Profile` (`id`,`name`,`host`,`remotePort`,`password`,`method`,`profiletype`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Profile value) {
        stmt.bindLong(1, value.getId());
        // name is the only nullable column, hence the explicit null binding; the other strings
        // come from non-null Kotlin fields.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindString(3, value.getHost());
        stmt.bindLong(4, value.getRemotePort());
        stmt.bindString(5, value.getPassword());
        stmt.bindString(6, value.getMethod());
        stmt.bindLong(7, value.getProfiletype());
      }
    };
    this.__preparedStmtOfDeletetype = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Profile` WHERE `profiletype` = ?";
      }
    };
  }

  @Override
  public long create(final Profile value) {
    // The insert runs in a plain transaction: if it throws, endTransaction runs without
    // setTransactionSuccessful and the insert rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfProfile.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deletetype(final int profiletype) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, so it goes
    // back to the pool whether or not the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletetype.acquire();
    _stmt.bindLong(1, profiletype);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletetype.release(_stmt);
    }
  }

  @Override
  public List<Profile> list() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM `Profile`", 0));
  }

  @Override
  public Profile get(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `Profile` WHERE `id` = ?", 1);
    _statement.bindLong(1, id);
    final List<Profile> _result = query(_statement);
    // id is the primary key, so the list holds at most one row; an unknown id yields null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<Profile> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // The cursor and the pooled RoomSQLiteQuery are both released in finally, even when mapping a
    // row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. Each row fills a fresh
      // Profile, and sort and delatime keep their defaults because they have no column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfRemotePort = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePort");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final int _cursorIndexOfProfiletype = CursorUtil.getColumnIndexOrThrow(_cursor, "profiletype");
      final List<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Profile _item = new Profile();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setHost(_cursor.getString(_cursorIndexOfHost));
        _item.setRemotePort(_cursor.getInt(_cursorIndexOfRemotePort));
        _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        _item.setMethod(_cursor.getString(_cursorIndexOfMethod));
        _item.setProfiletype(_cursor.getInt(_cursorIndexOfProfiletype));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
