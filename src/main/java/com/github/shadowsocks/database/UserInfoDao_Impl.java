/*
 * Maps rows of the UserInfo table to Java calls through Room's RoomDatabase. The constructor
 * builds, once and against the same __db, every statement holder: one full-row insert, one
 * full-row update keyed by userID, one delete and fourteen narrow UPDATE statements keyed by
 * useremail. Each write method borrows its holder, binds arguments by position, runs it in its own
 * transaction and returns an insert id or an affected-row count. Every write checks that no
 * suspending transaction is active, begins a transaction, marks it successful only after the
 * statement returns, and ends it in finally, so an exception rolls the write back. get runs a
 * pooled SELECT by useremail and copies the first matching row, column by column, into a new
 * UserInfo, or returns null when nothing matches.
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

/**
 * Implements UserInfo.Dao. Every public method is a blocking call on the caller's thread and opens
 * its own transaction. When such a call runs inside an outer transaction on the same thread,
 * SQLite nests it, and the whole unit commits only when the outer transaction does.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInfoDao_Impl implements UserInfo.Dao {
  // Shared by every adapter and statement below. Each method uses it to begin, mark and end its
  // transaction, so all of them write to the same database handle.
  private final RoomDatabase __db;

  // Holds the 31-column INSERT. create uses it to bind a whole UserInfo and get back the new row
  // id.
  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  // Holds the full-row UPDATE whose handle call returns how many rows changed. update depends on
  // that count.
  private final EntityDeletionOrUpdateAdapter<UserInfo> __updateAdapterOfUserInfo;

  // Despite its name, this is a plain shared statement that deletes by useremail. It does not
  // delete by the entity's userID.
  private final SharedSQLiteStatement __deletionAdapterOfUserInfo;

  // Each of the following shared statements wraps one fixed SQL string. Its method must pair
  // acquire with release, so the compiled statement can be reused by the next call.
  private final SharedSQLiteStatement __updateAdapterOfUserInfoForUpdateUsetotal;

  private final SharedSQLiteStatement __updateAdapterOfUserInfoForUpdateSyncstatus;

  // The only narrow update that leaves lastUpdateTime unchanged. It writes version alone.
  private final SharedSQLiteStatement __updateAdapterOfUserInfoForUpdateversion;

  private final SharedSQLiteStatement __updateAdapterOfUserInfoForUpdateexpirationdateandperiodtime;

  private final SharedSQLiteStatement __updateAdapterOfUserInfoForUpdateexpirationdate;

  // This and the other addscore statements below write a literal syncstatus of 3 in the SQL
  // itself. Callers cannot choose a different status through these methods.
  private final SharedSQLiteStatement __updateAdapterOfUserInfoForUpdateaddscorecheckin;

  private final SharedSQLiteStatement __updateAdapterOfUserInfoForUpdateaddscoread;

  private final SharedSQLiteStatement __updateAdapterOfUserInfoForUpdateaddscoreluck;

  private final SharedSQLiteStatement __updateAdapterOfUserInfoForUpdateaddscoreshare;

  private final SharedSQLiteStatement __updateAdapterOfUserInfoForupdateaddscoreinstall;

  private final SharedSQLiteStatement __updateAdapterOfUserInfoForupdateaddscorebuy;

  private final SharedSQLiteStatement __updateAdapterOfUserInfoForupdateaddscoregift;

  // Shaped like the score statements, with allscore and syncstatus 3, but the third value lands in
  // expirationDate.
  private final SharedSQLiteStatement __updateAdapterOfUserInfoForupdateaddexpirationdate;

  // Writes only lastUpdateTime and periodinstall. Unlike updateaddscoreinstall, it leaves allscore
  // and syncstatus as they are.
  private final SharedSQLiteStatement __updateAdapterOfUserInfoForupdatedeviceperiodinstall;

  // The statement objects built here are stored in final fields and live as long as this DAO. A
  // new statement added to UserInfo.Dao needs a matching holder created here.
  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the parameter numbers used by bind: userID is 1, giftscoretime is
        // 31. A new column needs a placeholder and a bind call at the same position. OR ABORT
        // makes a key or constraint conflict throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `UserInfo` (`userID`,`password`,`lastUpdateTime`,`lastsyncprofileTime`,`hosttype`,`expirationDate`,`accountType`,`remotePort`,`useremail`,`userpassword`,`showemail`,`syncstatus`,`createTime`,`subscribeTime`,`devicetoken`,`version`,`purchaseToken`,`subscriptionID`,`hasdownchange`,`usetotal`,`periodtime`,`deviceID`,`lastfreeexpiretiime`,`allscore`,`periodcheckin`,`periodad`,`periodrandom`,`periodshare`,`periodinstall`,`buyscorekeeptime`,`giftscoretime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        if (value.getUserID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserID());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPassword());
        }
        if (value.getLastUpdateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastUpdateTime());
        }
        if (value.getLastsyncprofileTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastsyncprofileTime());
        }
        // hosttype, accountType, remotePort, syncstatus and usetotal come from primitive getters.
        // They are bound directly and can never be NULL in a row written by this adapter.
        stmt.bindLong(5, value.getHosttype());
        if (value.getExpirationDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExpirationDate());
        }
        stmt.bindLong(7, value.getAccountType());
        stmt.bindLong(8, value.getRemotePort());
        if (value.getUseremail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUseremail());
        }
        if (value.getUserpassword() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserpassword());
        }
        if (value.getShowemail() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getShowemail());
        }
        stmt.bindLong(12, value.getSyncstatus());
        if (value.getCreateTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreateTime());
        }
        if (value.getSubscribeTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSubscribeTime());
        }
        if (value.getDevicetoken() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDevicetoken());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVersion());
        }
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPurchaseToken());
        }
        if (value.getSubscriptionID() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSubscriptionID());
        }
        // SQLite has no boolean type, so hasdownchange is stored as an integer: true becomes 1 and
        // false becomes 0.
        final int _tmp;
        _tmp = value.getHasdownchange() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        stmt.bindLong(20, value.getUsetotal());
        if (value.getPeriodtime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPeriodtime());
        }
        if (value.getDeviceID() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getDeviceID());
        }
        if (value.getLastfreeexpiretiime() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLastfreeexpiretiime());
        }
        // allscore is the only boxed Integer column. A null score stays NULL in the table, and a
        // present one is widened to long for bindLong.
        if (value.getAllscore() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getAllscore());
        }
        if (value.getPeriodcheckin() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPeriodcheckin());
        }
        if (value.getPeriodad() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPeriodad());
        }
        if (value.getPeriodrandom() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPeriodrandom());
        }
        if (value.getPeriodshare() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPeriodshare());
        }
        if (value.getPeriodinstall() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPeriodinstall());
        }
        if (value.getBuyscorekeeptime() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getBuyscorekeeptime());
        }
        if (value.getGiftscoretime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getGiftscoretime());
        }
      }
    };
    // Writes every column of an existing row, located by its userID. Columns not meant to change
    // are still overwritten with whatever the passed model holds.
    this.__updateAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // There are 32 placeholders: the 31 SET values, then the WHERE key. SET also writes
        // userID, with the same value as the key, so the row keeps its identity.
        return "UPDATE OR ABORT `UserInfo` SET `userID` = ?,`password` = ?,`lastUpdateTime` = ?,`lastsyncprofileTime` = ?,`hosttype` = ?,`expirationDate` = ?,`accountType` = ?,`remotePort` = ?,`useremail` = ?,`userpassword` = ?,`showemail` = ?,`syncstatus` = ?,`createTime` = ?,`subscribeTime` = ?,`devicetoken` = ?,`version` = ?,`purchaseToken` = ?,`subscriptionID` = ?,`hasdownchange` = ?,`usetotal` = ?,`periodtime` = ?,`deviceID` = ?,`lastfreeexpiretiime` = ?,`allscore` = ?,`periodcheckin` = ?,`periodad` = ?,`periodrandom` = ?,`periodshare` = ?,`periodinstall` = ?,`buyscorekeeptime` = ?,`giftscoretime` = ? WHERE `userID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Parameters 1 to 31 follow the same order as the insert binding. Any change to one block
        // must be mirrored in the other.
        if (value.getUserID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserID());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPassword());
        }
        if (value.getLastUpdateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastUpdateTime());
        }
        if (value.getLastsyncprofileTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastsyncprofileTime());
        }
        stmt.bindLong(5, value.getHosttype());
        if (value.getExpirationDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExpirationDate());
        }
        stmt.bindLong(7, value.getAccountType());
        stmt.bindLong(8, value.getRemotePort());
        if (value.getUseremail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUseremail());
        }
        if (value.getUserpassword() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserpassword());
        }
        if (value.getShowemail() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getShowemail());
        }
        stmt.bindLong(12, value.getSyncstatus());
        if (value.getCreateTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreateTime());
        }
        if (value.getSubscribeTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSubscribeTime());
        }
        if (value.getDevicetoken() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDevicetoken());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVersion());
        }
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPurchaseToken());
        }
        if (value.getSubscriptionID() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSubscriptionID());
        }
        final int _tmp;
        _tmp = value.getHasdownchange() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        stmt.bindLong(20, value.getUsetotal());
        if (value.getPeriodtime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPeriodtime());
        }
        if (value.getDeviceID() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getDeviceID());
        }
        if (value.getLastfreeexpiretiime() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLastfreeexpiretiime());
        }
        if (value.getAllscore() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getAllscore());
        }
        if (value.getPeriodcheckin() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPeriodcheckin());
        }
        if (value.getPeriodad() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPeriodad());
        }
        if (value.getPeriodrandom() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPeriodrandom());
        }
        if (value.getPeriodshare() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPeriodshare());
        }
        if (value.getPeriodinstall() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPeriodinstall());
        }
        if (value.getBuyscorekeeptime() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getBuyscorekeeptime());
        }
        if (value.getGiftscoretime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getGiftscoretime());
        }
        // Parameter 32 is the WHERE key. For userID "u1", slots 1 and 32 both get "u1" and the u1
        // row is rewritten. A null userID binds NULL, and `userID` = NULL matches no row, so the
        // count is 0.
        if (value.getUserID() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUserID());
        }
      }
    };
    // Removes every row whose useremail equals the bound value. If several rows share an email,
    // all of them are deleted and counted.
    this.__deletionAdapterOfUserInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `UserInfo` WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForUpdateUsetotal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes usetotal and lastUpdateTime together. The stored total becomes the value passed
        // in, not a sum with the old value.
        final String _query = "UPDATE `UserInfo` SET `usetotal` = ?,`lastUpdateTime` = ? WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForUpdateSyncstatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets syncstatus to a caller-chosen value and refreshes lastUpdateTime in the same
        // statement.
        final String _query = "UPDATE `UserInfo` SET `syncstatus` = ?,`lastUpdateTime` = ? WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForUpdateversion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE `UserInfo` SET `version` = ? WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForUpdateexpirationdateandperiodtime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders in order: expirationDate, lastUpdateTime, periodtime, useremail.
        // updateexpirationdateandperiodtime binds them in exactly that order.
        final String _query = "UPDATE `UserInfo` SET `expirationDate` = ?,`lastUpdateTime` = ?,`periodtime` = ? WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForUpdateexpirationdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same as the previous statement but without periodtime, which keeps its stored value.
        final String _query = "UPDATE `UserInfo` SET `expirationDate` = ?,`lastUpdateTime` = ? WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForUpdateaddscorecheckin = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // allscore is assigned, not incremented. If the stored score is 10 and the caller passes
        // 15, the row holds 15, so the caller must compute the new total. Only four placeholders
        // exist, because syncstatus is written as the literal 3.
        final String _query = "UPDATE `UserInfo` SET `allscore` = ?,`lastUpdateTime` = ?,`periodcheckin` = ? ,`syncstatus` = 3 WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForUpdateaddscoread = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the check-in statement, with periodad as the third value.
        final String _query = "UPDATE `UserInfo` SET `allscore` = ?,`lastUpdateTime` = ?,`periodad` = ?,`syncstatus` = 3 WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForUpdateaddscoreluck = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape, with the third value written to periodrandom.
        final String _query = "UPDATE `UserInfo` SET `allscore` = ?,`lastUpdateTime` = ?,`periodrandom` = ?,`syncstatus` = 3 WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForUpdateaddscoreshare = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape, with the third value written to periodshare.
        final String _query = "UPDATE `UserInfo` SET `allscore` = ?,`lastUpdateTime` = ?,`periodshare` = ? ,`syncstatus` = 3 WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForupdateaddscoreinstall = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape, with the third value written to periodinstall.
        final String _query = "UPDATE `UserInfo` SET `allscore` = ?,`lastUpdateTime` = ?,`periodinstall` = ?,`syncstatus` = 3 WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForupdateaddscorebuy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape, with the third value written to buyscorekeeptime.
        final String _query = "UPDATE `UserInfo` SET `allscore` = ?,`lastUpdateTime` = ?,`buyscorekeeptime` = ?,`syncstatus` = 3 WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForupdateaddscoregift = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape, with the third value written to giftscoretime.
        final String _query = "UPDATE `UserInfo` SET `allscore` = ?,`lastUpdateTime` = ?,`giftscoretime` = ?,`syncstatus` = 3 WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForupdateaddexpirationdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the score, lastUpdateTime and expirationDate in one statement and forces syncstatus
        // to 3. All three values change in a single write.
        final String _query = "UPDATE `UserInfo` SET `allscore` = ?,`lastUpdateTime` = ?,`expirationDate` = ?,`syncstatus` = 3 WHERE `useremail` = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUserInfoForupdatedeviceperiodinstall = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Three placeholders: lastUpdateTime, periodinstall, then the useremail key.
        final String _query = "UPDATE `UserInfo` SET `lastUpdateTime` = ?,`periodinstall` = ? WHERE `useremail` = ?";
        return _query;
      }
    };
  }

  // Returns the id that insertAndReturnId reports for the new row. If the insert aborts on a
  // conflict, the exception passes through and the finally block ends the transaction without
  // marking it successful.
  @Override
  public long create(final UserInfo model) {
    // Room's guard against making this blocking call while a suspending transaction is active on
    // this database. It throws in that case before any SQL runs.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUserInfo.insertAndReturnId(model);
      // Marked successful only after the insert returns. endTransaction in finally therefore
      // commits on success and rolls back when an exception escapes.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows the full-row update changed. That is 0 when no row has the model's
  // userID and at most 1 for a unique key.
  @Override
  public int update(final UserInfo model) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the model and executes the statement. _total starts at 0 and receives this
      // single count.
      _total +=__updateAdapterOfUserInfo.handle(model);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows were deleted. It is 0 when no row carries the email.
  @Override
  public int delete(final String useremail) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a fresh one if another call currently
    // holds it. The matching release in finally is required.
    final SupportSQLiteStatement _stmt = __deletionAdapterOfUserInfo.acquire();
    int _argIndex = 1;
    // A null email binds SQL NULL. Because `useremail` = NULL is never true, the delete then
    // removes nothing and returns 0.
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the number of rows the DELETE touched. That number is the
      // method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction is ended before the statement is released. A failed delete is rolled back
      // either way, and the statement is always returned for reuse.
      __db.endTransaction();
      // Without this release, the holder would stay marked as in use and every later acquire would
      // compile a new statement.
      __deletionAdapterOfUserInfo.release(_stmt);
    }
  }

  // Overwrites usetotal and lastUpdateTime for the row or rows with this email and returns the
  // affected-row count. Parameters are bound at positions 1, 2 and 3 to match the SQL order.
  @Override
  public int updateusetotal(final long usetotal, final String lastUpdateTime,
      final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForUpdateUsetotal.acquire();
    // _argIndex names the placeholder being filled. Its sequence must stay aligned with the column
    // order in the shared statement's SQL.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, usetotal);
    _argIndex = 2;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 3;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForUpdateUsetotal.release(_stmt);
    }
  }

  // Sets syncstatus and lastUpdateTime for the rows with this email and returns how many changed.
  // syncstatus is an int, so it is never bound as NULL.
  @Override
  public int updatesynctstatus(final int syncstatus, final String lastUpdateTime,
      final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForUpdateSyncstatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncstatus);
    _argIndex = 2;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 3;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    // The bindings are done before the transaction starts. Only the execution itself runs inside
    // it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForUpdateSyncstatus.release(_stmt);
    }
  }

  // Changes only the version column of rows matching the email. A null version stores NULL, and
  // the count returned is 0 when the email matches nothing.
  @Override
  public int updateversion(final String version, final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForUpdateversion.acquire();
    int _argIndex = 1;
    if (version == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, version);
    }
    _argIndex = 2;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForUpdateversion.release(_stmt);
    }
  }

  // Fills four placeholders in SQL order: expirationDate, lastUpdateTime, periodtime, useremail.
  // Any argument passed as null is written as NULL, except the key, which then matches no row.
  @Override
  public int updateexpirationdateandperiodtime(final String expirationDate,
      final String lastUpdateTime, final String periodtime, final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForUpdateexpirationdateandperiodtime.acquire();
    int _argIndex = 1;
    if (expirationDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, expirationDate);
    }
    _argIndex = 2;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 3;
    if (periodtime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, periodtime);
    }
    _argIndex = 4;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForUpdateexpirationdateandperiodtime.release(_stmt);
    }
  }

  // Fills three placeholders: expirationDate, lastUpdateTime and the useremail key. periodtime
  // keeps its stored value.
  @Override
  public int updateexpirationdate(final String expirationDate, final String lastUpdateTime,
      final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForUpdateexpirationdate.acquire();
    int _argIndex = 1;
    if (expirationDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, expirationDate);
    }
    _argIndex = 2;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 3;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForUpdateexpirationdate.release(_stmt);
    }
  }

  // Writes the given allscore, lastUpdateTime and periodcheckin, and the SQL sets syncstatus to 3.
  // A null allscore binds NULL, clearing the stored score rather than leaving it as it was.
  @Override
  public int updateaddscorecheckin(final Integer allscore, final String lastUpdateTime,
      final String periodcheckin, final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForUpdateaddscorecheckin.acquire();
    int _argIndex = 1;
    if (allscore == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // The Integer is unboxed here and widened to long. The null case was handled just before, so
      // unboxing cannot throw.
      _stmt.bindLong(_argIndex, allscore);
    }
    _argIndex = 2;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 3;
    if (periodcheckin == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, periodcheckin);
    }
    _argIndex = 4;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForUpdateaddscorecheckin.release(_stmt);
    }
  }

  // Same flow as updateaddscorecheckin, but the third argument goes into periodad. It returns the
  // number of rows matched by useremail.
  @Override
  public int updateaddscoread(final Integer allscore, final String lastUpdateTime,
      final String periodad, final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForUpdateaddscoread.acquire();
    int _argIndex = 1;
    if (allscore == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, allscore);
    }
    _argIndex = 2;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 3;
    if (periodad == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, periodad);
    }
    _argIndex = 4;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForUpdateaddscoread.release(_stmt);
    }
  }

  // The third argument periodrandom fills the periodrandom column. The score is assigned, not
  // added, and syncstatus becomes 3.
  @Override
  public int updateaddscoreluck(final Integer allscore, final String lastUpdateTime,
      final String periodrandom, final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForUpdateaddscoreluck.acquire();
    int _argIndex = 1;
    if (allscore == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, allscore);
    }
    _argIndex = 2;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 3;
    if (periodrandom == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, periodrandom);
    }
    _argIndex = 4;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForUpdateaddscoreluck.release(_stmt);
    }
  }

  // Same four-parameter flow, storing periodshare as the third value. It returns the affected-row
  // count.
  @Override
  public int updateaddscoreshare(final Integer allscore, final String lastUpdateTime,
      final String periodshare, final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForUpdateaddscoreshare.acquire();
    int _argIndex = 1;
    if (allscore == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, allscore);
    }
    _argIndex = 2;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 3;
    if (periodshare == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, periodshare);
    }
    _argIndex = 4;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForUpdateaddscoreshare.release(_stmt);
    }
  }

  // Same flow, with periodinstall as the third value. Unlike updatedeviceperiodinstall, this
  // method also overwrites allscore and forces syncstatus to 3.
  @Override
  public int updateaddscoreinstall(final Integer allscore, final String lastUpdateTime,
      final String periodinstall, final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForupdateaddscoreinstall.acquire();
    int _argIndex = 1;
    if (allscore == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, allscore);
    }
    _argIndex = 2;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 3;
    if (periodinstall == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, periodinstall);
    }
    _argIndex = 4;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForupdateaddscoreinstall.release(_stmt);
    }
  }

  // Same flow, with buyscorekeeptime as the third value. allscore must already be the final total
  // the caller wants stored.
  @Override
  public int updateaddscorebuy(final Integer allscore, final String lastUpdateTime,
      final String buyscorekeeptime, final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForupdateaddscorebuy.acquire();
    int _argIndex = 1;
    if (allscore == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, allscore);
    }
    _argIndex = 2;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 3;
    if (buyscorekeeptime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, buyscorekeeptime);
    }
    _argIndex = 4;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForupdateaddscorebuy.release(_stmt);
    }
  }

  // Same flow, with giftscoretime as the third value. A null giftscoretime writes NULL into that
  // column.
  @Override
  public int updateaddscoregift(final Integer allscore, final String lastUpdateTime,
      final String giftscoretime, final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForupdateaddscoregift.acquire();
    int _argIndex = 1;
    if (allscore == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, allscore);
    }
    _argIndex = 2;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 3;
    if (giftscoretime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, giftscoretime);
    }
    _argIndex = 4;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForupdateaddscoregift.release(_stmt);
    }
  }

  // Despite taking a score first, this method also replaces expirationDate with the third
  // argument. Passing null there clears the stored expiration date.
  @Override
  public int updateaddexpirationdate(final Integer allscore, final String lastUpdateTime,
      final String expirationDate, final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForupdateaddexpirationdate.acquire();
    int _argIndex = 1;
    if (allscore == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, allscore);
    }
    _argIndex = 2;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 3;
    if (expirationDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, expirationDate);
    }
    _argIndex = 4;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForupdateaddexpirationdate.release(_stmt);
    }
  }

  // Touches only lastUpdateTime and periodinstall for rows with this email. It returns how many
  // rows changed, 0 when none match.
  @Override
  public int updatedeviceperiodinstall(final String lastUpdateTime, final String periodinstall,
      final String useremail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUserInfoForupdatedeviceperiodinstall.acquire();
    int _argIndex = 1;
    if (lastUpdateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastUpdateTime);
    }
    _argIndex = 2;
    if (periodinstall == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, periodinstall);
    }
    _argIndex = 3;
    if (useremail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, useremail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateAdapterOfUserInfoForupdatedeviceperiodinstall.release(_stmt);
    }
  }

  // Returns a new UserInfo filled from the first row whose useremail matches, or null when no row
  // matches. This read runs without an explicit transaction.
  @Override
  public UserInfo get(final String useremail) {
    final String _sql = "SELECT * FROM `UserInfo` WHERE `useremail` = ?";
    // Takes a pooled query object sized for one argument. It must go back to the pool through
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null email binds NULL, which matches no row, so get(null) returns null.
    if (useremail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, useremail);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument asks for no in-memory copy of the cursor, and the null passes no
    // cancellation signal. The caller therefore reads straight from the live cursor, which must be
    // closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name, before any row is read. A column missing from
      // the result makes getColumnIndexOrThrow throw, instead of reading the wrong column.
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfLastsyncprofileTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastsyncprofileTime");
      final int _cursorIndexOfHosttype = CursorUtil.getColumnIndexOrThrow(_cursor, "hosttype");
      final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
      final int _cursorIndexOfRemotePort = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePort");
      final int _cursorIndexOfUseremail = CursorUtil.getColumnIndexOrThrow(_cursor, "useremail");
      final int _cursorIndexOfUserpassword = CursorUtil.getColumnIndexOrThrow(_cursor, "userpassword");
      final int _cursorIndexOfShowemail = CursorUtil.getColumnIndexOrThrow(_cursor, "showemail");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncstatus");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfSubscribeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribeTime");
      final int _cursorIndexOfDevicetoken = CursorUtil.getColumnIndexOrThrow(_cursor, "devicetoken");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfSubscriptionID = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionID");
      final int _cursorIndexOfHasdownchange = CursorUtil.getColumnIndexOrThrow(_cursor, "hasdownchange");
      final int _cursorIndexOfUsetotal = CursorUtil.getColumnIndexOrThrow(_cursor, "usetotal");
      final int _cursorIndexOfPeriodtime = CursorUtil.getColumnIndexOrThrow(_cursor, "periodtime");
      final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceID");
      final int _cursorIndexOfLastfreeexpiretiime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastfreeexpiretiime");
      final int _cursorIndexOfAllscore = CursorUtil.getColumnIndexOrThrow(_cursor, "allscore");
      final int _cursorIndexOfPeriodcheckin = CursorUtil.getColumnIndexOrThrow(_cursor, "periodcheckin");
      final int _cursorIndexOfPeriodad = CursorUtil.getColumnIndexOrThrow(_cursor, "periodad");
      final int _cursorIndexOfPeriodrandom = CursorUtil.getColumnIndexOrThrow(_cursor, "periodrandom");
      final int _cursorIndexOfPeriodshare = CursorUtil.getColumnIndexOrThrow(_cursor, "periodshare");
      final int _cursorIndexOfPeriodinstall = CursorUtil.getColumnIndexOrThrow(_cursor, "periodinstall");
      final int _cursorIndexOfBuyscorekeeptime = CursorUtil.getColumnIndexOrThrow(_cursor, "buyscorekeeptime");
      final int _cursorIndexOfGiftscoretime = CursorUtil.getColumnIndexOrThrow(_cursor, "giftscoretime");
      final UserInfo _result;
      // moveToFirst returns false on an empty result, which leads to the null return. When several
      // rows share the email, only the first one the query returns is mapped.
      if(_cursor.moveToFirst()) {
        _result = new UserInfo();
        final String _tmpUserID;
        // For a NULL column, getString yields null, so nullable text fields round-trip unchanged.
        _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        _result.setUserID(_tmpUserID);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _result.setPassword(_tmpPassword);
        final String _tmpLastUpdateTime;
        _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
        _result.setLastUpdateTime(_tmpLastUpdateTime);
        final String _tmpLastsyncprofileTime;
        _tmpLastsyncprofileTime = _cursor.getString(_cursorIndexOfLastsyncprofileTime);
        _result.setLastsyncprofileTime(_tmpLastsyncprofileTime);
        final int _tmpHosttype;
        // hosttype, accountType, remotePort, syncstatus and usetotal are read with getInt or
        // getLong into primitives. A NULL in these columns would come back as 0.
        _tmpHosttype = _cursor.getInt(_cursorIndexOfHosttype);
        _result.setHosttype(_tmpHosttype);
        final String _tmpExpirationDate;
        _tmpExpirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
        _result.setExpirationDate(_tmpExpirationDate);
        final int _tmpAccountType;
        _tmpAccountType = _cursor.getInt(_cursorIndexOfAccountType);
        _result.setAccountType(_tmpAccountType);
        final int _tmpRemotePort;
        _tmpRemotePort = _cursor.getInt(_cursorIndexOfRemotePort);
        _result.setRemotePort(_tmpRemotePort);
        final String _tmpUseremail;
        _tmpUseremail = _cursor.getString(_cursorIndexOfUseremail);
        _result.setUseremail(_tmpUseremail);
        final String _tmpUserpassword;
        _tmpUserpassword = _cursor.getString(_cursorIndexOfUserpassword);
        _result.setUserpassword(_tmpUserpassword);
        final String _tmpShowemail;
        _tmpShowemail = _cursor.getString(_cursorIndexOfShowemail);
        _result.setShowemail(_tmpShowemail);
        final int _tmpSyncstatus;
        _tmpSyncstatus = _cursor.getInt(_cursorIndexOfSyncstatus);
        _result.setSyncstatus(_tmpSyncstatus);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final String _tmpSubscribeTime;
        _tmpSubscribeTime = _cursor.getString(_cursorIndexOfSubscribeTime);
        _result.setSubscribeTime(_tmpSubscribeTime);
        final String _tmpDevicetoken;
        _tmpDevicetoken = _cursor.getString(_cursorIndexOfDevicetoken);
        _result.setDevicetoken(_tmpDevicetoken);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _result.setPurchaseToken(_tmpPurchaseToken);
        final String _tmpSubscriptionID;
        _tmpSubscriptionID = _cursor.getString(_cursorIndexOfSubscriptionID);
        _result.setSubscriptionID(_tmpSubscriptionID);
        final boolean _tmpHasdownchange;
        final int _tmp;
        // Any nonzero stored value counts as true. A stored 1 or 2 gives true, and 0 gives false,
        // the inverse of the 1/0 encoding used when binding.
        _tmp = _cursor.getInt(_cursorIndexOfHasdownchange);
        _tmpHasdownchange = _tmp != 0;
        _result.setHasdownchange(_tmpHasdownchange);
        final long _tmpUsetotal;
        _tmpUsetotal = _cursor.getLong(_cursorIndexOfUsetotal);
        _result.setUsetotal(_tmpUsetotal);
        final String _tmpPeriodtime;
        _tmpPeriodtime = _cursor.getString(_cursorIndexOfPeriodtime);
        _result.setPeriodtime(_tmpPeriodtime);
        final String _tmpDeviceID;
        _tmpDeviceID = _cursor.getString(_cursorIndexOfDeviceID);
        _result.setDeviceID(_tmpDeviceID);
        final String _tmpLastfreeexpiretiime;
        _tmpLastfreeexpiretiime = _cursor.getString(_cursorIndexOfLastfreeexpiretiime);
        _result.setLastfreeexpiretiime(_tmpLastfreeexpiretiime);
        final Integer _tmpAllscore;
        // allscore is checked for NULL first. Reading it with getInt alone would turn a missing
        // score into 0 and lose the difference between no score and a zero score.
        if (_cursor.isNull(_cursorIndexOfAllscore)) {
          _tmpAllscore = null;
        } else {
          _tmpAllscore = _cursor.getInt(_cursorIndexOfAllscore);
        }
        _result.setAllscore(_tmpAllscore);
        final String _tmpPeriodcheckin;
        _tmpPeriodcheckin = _cursor.getString(_cursorIndexOfPeriodcheckin);
        _result.setPeriodcheckin(_tmpPeriodcheckin);
        final String _tmpPeriodad;
        _tmpPeriodad = _cursor.getString(_cursorIndexOfPeriodad);
        _result.setPeriodad(_tmpPeriodad);
        final String _tmpPeriodrandom;
        _tmpPeriodrandom = _cursor.getString(_cursorIndexOfPeriodrandom);
        _result.setPeriodrandom(_tmpPeriodrandom);
        final String _tmpPeriodshare;
        _tmpPeriodshare = _cursor.getString(_cursorIndexOfPeriodshare);
        _result.setPeriodshare(_tmpPeriodshare);
        final String _tmpPeriodinstall;
        _tmpPeriodinstall = _cursor.getString(_cursorIndexOfPeriodinstall);
        _result.setPeriodinstall(_tmpPeriodinstall);
        final String _tmpBuyscorekeeptime;
        _tmpBuyscorekeeptime = _cursor.getString(_cursorIndexOfBuyscorekeeptime);
        _result.setBuyscorekeeptime(_tmpBuyscorekeeptime);
        final String _tmpGiftscoretime;
        _tmpGiftscoretime = _cursor.getString(_cursorIndexOfGiftscoretime);
        _result.setGiftscoretime(_tmpGiftscoretime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released. Both happen even when mapping throws,
      // so neither the cursor nor the pooled query leaks.
      _cursor.close();
      _statement.release();
    }
  }
}
