/*
 * Stores, updates, removes and reads SubscriptionInfo rows in a Room database table, matching
 * single rows by purchaseToken. The constructor builds one insertion adapter, one update adapter
 * and four reusable SQL statements, all tied to the same database. Each write method binds its
 * parameters, runs inside its own transaction and returns either the new row id or the number of
 * changed rows. get maps at most the first matching row into a SubscriptionInfo or returns null.
 * Null Java values are bound as SQL NULL, and nullable integer columns are read back as null
 * rather than as a number.
 */
package com.github.shadowsocks.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class SubscriptionInfoDao_Impl implements SubscriptionInfo.Dao {
  /**
   * Database that every statement and transaction below runs against; it is passed in by the
   * caller and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the ten-column INSERT used by create; bind positions 1 to 10 follow the
   * column order in its query string.
   */
  private final EntityInsertionAdapter<SubscriptionInfo> __insertionAdapterOfSubscriptionInfo;

  /**
   * Runs the UPDATE used by update, rewriting all ten columns of the row whose purchaseToken
   * equals the entity's own.
   */
  private final EntityDeletionOrUpdateAdapter<SubscriptionInfo> __updateAdapterOfSubscriptionInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Changes only expiretime and lastUpdateTime; every other column keeps its stored value.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateexpiretime;

  /**
   * Changes only syncstatus and lastUpdateTime for one purchaseToken.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatesynctstatus;

  public SubscriptionInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriptionInfo = new EntityInsertionAdapter<SubscriptionInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception, rather than
        // replacing or skipping the row.
        return "INSERT OR ABORT INTO `SubscriptionInfo` (`purchaseToken`,`orderID`,`useremail`,`deviceID`,`expiretime`,`subscriptionID`,`subsctime`,`lastUpdateTime`,`syncstatus`,`isrelease`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriptionInfo value) {
        // Each nullable getter is checked first, so a null field is stored as SQL NULL rather than
        // being passed to bindString.
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPurchaseToken());
        }
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrderID());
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
        if (value.getExpiretime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpiretime());
        }
        if (value.getSubscriptionID() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubscriptionID());
        }
        if (value.getSubsctime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSubsctime());
        }
        if (value.getLastUpdateTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastUpdateTime());
        }
        // syncstatus and isrelease are Integer objects bound as 64-bit longs; a value of 1 is
        // stored as integer 1, and null becomes NULL.
        if (value.getSyncstatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSyncstatus());
        }
        if (value.getIsrelease() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getIsrelease());
        }
      }
    };
    this.__updateAdapterOfSubscriptionInfo = new EntityDeletionOrUpdateAdapter<SubscriptionInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SubscriptionInfo` SET `purchaseToken` = ?,`orderID` = ?,`useremail` = ?,`deviceID` = ?,`expiretime` = ?,`subscriptionID` = ?,`subsctime` = ?,`lastUpdateTime` = ?,`syncstatus` = ?,`isrelease` = ? WHERE `purchaseToken` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriptionInfo value) {
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPurchaseToken());
        }
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrderID());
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
        if (value.getExpiretime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpiretime());
        }
        if (value.getSubscriptionID() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubscriptionID());
        }
        if (value.getSubsctime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSubsctime());
        }
        if (value.getLastUpdateTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastUpdateTime());
        }
        if (value.getSyncstatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSyncstatus());
        }
        if (value.getIsrelease() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getIsrelease());
        }
        // Parameter 11 feeds the WHERE clause with the same token written to parameter 1, so the
        // row keeps its key. If the token is null, `purchaseToken = NULL` matches nothing in SQL
        // and update returns 0.
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPurchaseToken());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM `SubscriptionInfo` WHERE `purchaseToken` = ?");
        return _stringBuilder.toString();
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM `SubscriptionInfo`");
        return _stringBuilder.toString();
      }
    };
    this.__preparedStmtOfUpdateexpiretime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("UPDATE `SubscriptionInfo` SET `expiretime` = ?,`lastUpdateTime` = ? WHERE `purchaseToken` = ?");
        return _stringBuilder.toString();
      }
    };
    this.__preparedStmtOfUpdatesynctstatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("UPDATE `SubscriptionInfo` SET `syncstatus` = ?,`lastUpdateTime` = ? WHERE `purchaseToken` = ?");
        return _stringBuilder.toString();
      }
    };
  }

  /**
   * Inserts one entity in its own transaction and returns the SQLite rowid of the new row; a
   * conflict throws instead of returning.
   */
  @Override
  public long create(final SubscriptionInfo subinfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSubscriptionInfo.insertAndReturnId(subinfo);
      // Marking success before endTransaction is what makes it commit; if the insert throws, this
      // line is skipped and the finally block rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SubscriptionInfo subinfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the count of rows the UPDATE changed, so 0 means no row had this
      // purchaseToken and 1 means it was rewritten.
      _total += __updateAdapterOfSubscriptionInfo.handle(subinfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final String purchaseToken) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the finally block,
    // so it is reusable even if execution throws; without the release, later calls would each
    // compile a fresh statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null token binds NULL, and since `= NULL` is never true in SQL, delete(null) removes 0
    // rows.
    if (purchaseToken == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, purchaseToken);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }


  /**
   * Empties the whole table in one transaction and returns how many rows went, e.g. 3 for a table
   * that held three subscriptions.
   */
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Parameters bind in query order: expiretime to 1, lastUpdatetime to 2 and purchaseToken to 3
   * for the WHERE clause. It returns the rows changed, which is 0 when the token is unknown or
   * null.
   */
  @Override
  public int updateexpiretime(final String expiretime, final String lastUpdatetime, final String purchaseToken) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateexpiretime.acquire();
    int _argIndex = 1;
    if (expiretime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, expiretime);
    }
    _argIndex = 2;
    if (lastUpdatetime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdatetime);
    }
    _argIndex = 3;
    if (purchaseToken == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, purchaseToken);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateexpiretime.release(_stmt);
    }
  }

  /**
   * Works like updateexpiretime, but syncstatus is a primitive int, so it is always bound and this
   * method can never set it to NULL.
   */
  @Override
  public int updatesynctstatus(final int syncstatus, final String lastUpdatetime,
      final String purchaseToken) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatesynctstatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncstatus);
    _argIndex = 2;
    if (lastUpdatetime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdatetime);
    }
    _argIndex = 3;
    if (purchaseToken == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, purchaseToken);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatesynctstatus.release(_stmt);
    }
  }

  /**
   * Looks up one subscription by purchaseToken without a write transaction; returns null when no
   * row matches.
   */
  @Override
  public SubscriptionInfo get(final String purchaseToken) {
    final String _sql = "SELECT * FROM `SubscriptionInfo` WHERE `purchaseToken` = ?";
    // The pooled query expects exactly one argument and is returned to the pool by release in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (purchaseToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, purchaseToken);
    }
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null means no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before any reading; a missing column throws instead of
      // letting a wrong field be read.
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfOrderID = CursorUtil.getColumnIndexOrThrow(_cursor, "orderID");
      final int _cursorIndexOfUseremail = CursorUtil.getColumnIndexOrThrow(_cursor, "useremail");
      final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceID");
      final int _cursorIndexOfExpiretime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiretime");
      final int _cursorIndexOfSubscriptionID = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionID");
      final int _cursorIndexOfSubsctime = CursorUtil.getColumnIndexOrThrow(_cursor, "subsctime");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncstatus");
      final int _cursorIndexOfIsrelease = CursorUtil.getColumnIndexOrThrow(_cursor, "isrelease");
      final SubscriptionInfo _result;
      // Only the first row is read; if several rows shared a token, the rest are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        final String _tmpOrderID;
        _tmpOrderID = _cursor.getString(_cursorIndexOfOrderID);
        final String _tmpUseremail;
        _tmpUseremail = _cursor.getString(_cursorIndexOfUseremail);
        final String _tmpDeviceID;
        _tmpDeviceID = _cursor.getString(_cursorIndexOfDeviceID);
        final String _tmpExpiretime;
        _tmpExpiretime = _cursor.getString(_cursorIndexOfExpiretime);
        final String _tmpSubscriptionID;
        _tmpSubscriptionID = _cursor.getString(_cursorIndexOfSubscriptionID);
        final String _tmpSubsctime;
        _tmpSubsctime = _cursor.getString(_cursorIndexOfSubsctime);
        final String _tmpLastUpdateTime;
        _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
        // isNull is checked first because getInt cannot return null, so a NULL syncstatus would
        // otherwise come back as a number.
        final Integer _tmpSyncstatus;
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        final Integer _tmpIsrelease;
        if (_cursor.isNull(_cursorIndexOfIsrelease)) {
          _tmpIsrelease = null;
        } else {
          _tmpIsrelease = _cursor.getInt(_cursorIndexOfIsrelease);
        }
        _result = new SubscriptionInfo(_tmpPurchaseToken,_tmpOrderID,_tmpUseremail,_tmpDeviceID,_tmpExpiretime,_tmpSubscriptionID,_tmpSubsctime,_tmpLastUpdateTime,_tmpSyncstatus,_tmpIsrelease);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even when mapping throws, so neither is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

}
