/*
 * Stores and reads `ScoreInfo` rows in a Room database through three operations:
 * insert-or-replace, an update of `syncstatus` and `lastUpdateTime` for one `scoreID`, and a
 * per-user query for rows whose `syncstatus` is 1. The constructor prepares the reusable insert
 * adapter and update statement against the given `RoomDatabase`, which every method then shares.
 * Both writes run inside a transaction that commits only when the statement finishes without
 * throwing. Every method first asserts that no suspending transaction is open.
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

@SuppressWarnings("unchecked")
public final class ScoreInfoDao_Impl implements ScoreInfo.Dao {
  /**
   * Database shared by the adapter, the update statement and the query; each write begins and ends
   * its own transaction on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ScoreInfo> __insertionAdapterOfScoreInfo;

  /**
   * One compiled UPDATE reused across calls; callers must pair `acquire` with `release`.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatesynctstatus;

  public ScoreInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScoreInfo = new EntityInsertionAdapter<ScoreInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts with a uniqueness constraint is replaced instead
        // of making the insert fail. The column order here fixes bind positions 1 to 12 below.
        return "INSERT OR REPLACE INTO `ScoreInfo` (`scoreID`,`userID`,`useremail`,`deviceID`,`scoretype`,`lastexpiretime`,`lastUpdateTime`,`createTime`,`syncstatus`,`orderID`,`lastscore`,`score`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScoreInfo value) {
        // Each nullable field binds SQL NULL when absent. Positions must stay in step with the
        // column list in `createQuery`, so reordering one side requires reordering the other.
        if (value.getScoreID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getScoreID());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserID());
        }
        if (value.getUseremail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUseremail());
        }
        if (value.getDeviceID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceID());
        }
        // `scoretype`, `syncstatus`, `lastscore` and `score` bind as integers; every other column
        // binds as text.
        if (value.getScoretype() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getScoretype());
        }
        if (value.getLastexpiretime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastexpiretime());
        }
        if (value.getLastUpdateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastUpdateTime());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreateTime());
        }
        if (value.getSyncstatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSyncstatus());
        }
        if (value.getOrderID() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOrderID());
        }
        if (value.getLastscore() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getLastscore());
        }
        if (value.getScore() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getScore());
        }
      }
    };
    this.__preparedStmtOfUpdatesynctstatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _stringBuilder = new StringBuilder();
        // Placeholders in order: 1 is `syncstatus`, 2 is `lastUpdateTime`, 3 is `scoreID`.
        _stringBuilder.append("UPDATE `ScoreInfo` SET `syncstatus` = ?,`lastUpdateTime` = ? WHERE `scoreID` = ?");
        return _stringBuilder.toString();
      }
    };
  }

  @Override
  public long create(final ScoreInfo score) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row, including when an existing row was replaced.
      long _result = __insertionAdapterOfScoreInfo.insertAndReturnId(score);
      // Only this call makes the commit happen. If the insert throws, `endTransaction` in the
      // finally block rolls back instead.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updatesynctstatus(final int syncstatus, final String lastUpdatetime,
      final String scoreID) {
    __db.assertNotSuspendingTransaction();
    // `acquire` hands out the shared statement if it is free, or a fresh one otherwise; the
    // finally block returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatesynctstatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncstatus);
    _argIndex = 2;
    // A null `lastUpdatetime` writes NULL into `lastUpdateTime` rather than leaving the old value.
    if (lastUpdatetime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdatetime);
    }
    _argIndex = 3;
    // A null `scoreID` binds NULL. `scoreID = NULL` is never true in SQL, so nothing is updated
    // and the result is 0.
    if (scoreID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, scoreID);
    }
    __db.beginTransaction();
    try {
      // Number of rows changed, for example 1 when the `scoreID` exists once and 0 when it is
      // absent.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the statement returns to reuse even when the
      // update throws.
      __preparedStmtOfUpdatesynctstatus.release(_stmt);
    }
  }

  @Override
  public List<ScoreInfo> getneedupdatescores(final String userID){
    // The status value 1 is fixed in the SQL text. A null `userID` binds NULL, which matches no
    // row, so the method returns an empty list.
    final String _sql = "SELECT * FROM `ScoreInfo` WHERE `userID` = ? and syncstatus =1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    __db.assertNotSuspendingTransaction();
    // The false flag returns the cursor as is, without copying it, and no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop; a missing column throws here
      // instead of yielding wrong fields.
      final int _cursorIndexOfScoreID = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreID");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfUseremail = CursorUtil.getColumnIndexOrThrow(_cursor, "useremail");
      final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceID");
      final int _cursorIndexOfScoretype = CursorUtil.getColumnIndexOrThrow(_cursor, "scoretype");
      final int _cursorIndexOfLastexpiretime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastexpiretime");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncstatus");
      final int _cursorIndexOfOrderID = CursorUtil.getColumnIndexOrThrow(_cursor, "orderID");
      final int _cursorIndexOfLastscore = CursorUtil.getColumnIndexOrThrow(_cursor, "lastscore");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");

      // Capacity is preset to the cursor's row count, so the list does not grow while rows are
      // added.
      final List<ScoreInfo> _result = new ArrayList<ScoreInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScoreInfo _item;
        final String _tmpScoreID;
        _tmpScoreID = _cursor.getString(_cursorIndexOfScoreID);
        final String _tmpUserID;
        _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        final String _tmpUseremail;
        _tmpUseremail = _cursor.getString(_cursorIndexOfUseremail);
        final String _tmpDeviceID;
        _tmpDeviceID = _cursor.getString(_cursorIndexOfDeviceID);
        final Integer _tmpScoretype;
        // Integer columns are checked with `isNull` first, because `getInt` would turn NULL into
        // 0. Text columns need no check, since `getString` already returns null.
        if (_cursor.isNull(_cursorIndexOfScoretype)) {
          _tmpScoretype = null;
        } else {
          _tmpScoretype = _cursor.getInt(_cursorIndexOfScoretype);
        }
        final String _tmpLastexpiretime;
        _tmpLastexpiretime = _cursor.getString(_cursorIndexOfLastexpiretime);
        final String _tmpLastUpdateTime;
        _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        final Integer _tmpSyncstatus;
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        final String _tmpOrderID;
        _tmpOrderID = _cursor.getString(_cursorIndexOfOrderID);
        final Integer _tmpLastscore;
        if (_cursor.isNull(_cursorIndexOfLastscore)) {
          _tmpLastscore = null;
        } else {
          _tmpLastscore = _cursor.getInt(_cursorIndexOfLastscore);
        }
        final Integer _tmpScore;
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        }
        // Arguments follow the constructor's field order; swapping two same-typed values would
        // compile but store them in the wrong fields.
        _item = new ScoreInfo(_tmpScoreID,_tmpUserID,_tmpUseremail,_tmpDeviceID,_tmpScoretype,_tmpLastexpiretime,_tmpLastUpdateTime,_tmpCreateTime,_tmpSyncstatus,_tmpOrderID,_tmpLastscore,_tmpScore);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally runs even if mapping a row throws,
      // and returns the `RoomSQLiteQuery` to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
