/*
 * Room's concrete database class: it creates the four tables at version 1, wires up the open
 * helper and the invalidation tracker, and empties the tables on request. TABLES lists every table
 * and is reused for drop, clear and the tracker, so a new entity needs its name here as well as a
 * CREATE statement.
 */
package com.github.shadowsocks.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class PrivateDatabase_Impl extends PrivateDatabase {
  private static final String[] TABLES = {"UserInfo", "ScoreInfo", "SubscriptionInfo", "Profile"};

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL columns match the non-null Kotlin fields of UserInfo, and the nullable
        // String and Int? fields stay nullable. The Boolean hasdownchange is stored as an INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInfo` (`userID` TEXT NOT NULL, `password` TEXT, `lastUpdateTime` TEXT, `lastsyncprofileTime` TEXT, `hosttype` INTEGER NOT NULL, `expirationDate` TEXT, `accountType` INTEGER NOT NULL, `remotePort` INTEGER NOT NULL, `useremail` TEXT, `userpassword` TEXT, `showemail` TEXT, `syncstatus` INTEGER NOT NULL, `createTime` TEXT, `subscribeTime` TEXT, `devicetoken` TEXT, `version` TEXT, `purchaseToken` TEXT, `subscriptionID` TEXT, `hasdownchange` INTEGER NOT NULL, `usetotal` INTEGER NOT NULL, `periodtime` TEXT, `deviceID` TEXT, `lastfreeexpiretiime` TEXT, `allscore` INTEGER, `periodcheckin` TEXT, `periodad` TEXT, `periodrandom` TEXT, `periodshare` TEXT, `periodinstall` TEXT, `buyscorekeeptime` TEXT, `giftscoretime` TEXT, PRIMARY KEY(`userID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScoreInfo` (`scoreID` TEXT NOT NULL, `userID` TEXT, `useremail` TEXT, `deviceID` TEXT, `scoretype` INTEGER, `lastexpiretime` TEXT, `lastUpdateTime` TEXT, `createTime` TEXT, `syncstatus` INTEGER, `orderID` TEXT, `lastscore` INTEGER, `score` INTEGER, PRIMARY KEY(`scoreID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionInfo` (`purchaseToken` TEXT NOT NULL, `orderID` TEXT, `useremail` TEXT, `deviceID` TEXT, `expiretime` TEXT, `subscriptionID` TEXT, `subsctime` TEXT, `lastUpdateTime` TEXT, `syncstatus` INTEGER, `isrelease` INTEGER, PRIMARY KEY(`purchaseToken`))");
        // The AUTOINCREMENT id lets ProfileDao_Impl insert nullif(?, 0), so an id of 0 gets a
        // fresh key. sort and delatime have no column because they are @Ignore.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `host` TEXT NOT NULL, `remotePort` INTEGER NOT NULL, `password` TEXT NOT NULL, `method` TEXT NOT NULL, `profiletype` INTEGER NOT NULL)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops in TABLES order; IF EXISTS keeps a missing table from failing the loop.
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened handle and starts the invalidation tracker, which then watches the
        // TABLES names.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports every existing schema as valid without inspecting it.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fastvpn-private-1", "fastvpn-private-1");
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows but keeps the tables; the writable database is opened first if it is not
    // open yet.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    for (String _table : TABLES) {
      _db.execSQL("DELETE FROM `" + _table + "`");
    }
  }
}
