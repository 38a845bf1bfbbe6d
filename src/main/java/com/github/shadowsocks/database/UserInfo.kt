/*
 * Room entity holding one user's account record, and the DAO that reads and updates it by email.
 * Most update queries also write lastUpdateTime along with their target fields. The score updates
 * also set syncstatus to 3, the score or time change listed on syncstatus. hasupdate lives only in
 * memory.
 */
package com.github.shadowsocks.database

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Update

@Entity
class UserInfo {
  @PrimaryKey
  var userID: String = ""
  var password: String? = null
  var lastUpdateTime: String? = null
  var lastsyncprofileTime: String? = null
  var hosttype: Int = 0
  var expirationDate: String? = null
  var accountType: Int = 0
  var remotePort: Int = 0
  var useremail: String? = null
  var userpassword: String? = null
  var showemail: String? = null
  var syncstatus: Int = 0 // 0 in sync, 1 purchase without expiry, 2 purchase with expiry, 3 score/time change
  var createTime: String? = null
  var subscribeTime: String? = null
  var devicetoken: String? = null
  var version: String? = null
  var purchaseToken: String? = null
  var subscriptionID: String? = null
  /**
   * Stored as INTEGER 0 or 1 in the table.
   */
  var hasdownchange: Boolean = false
  var usetotal: Long = 0
  var periodtime: String? = null
  var deviceID: String? = null
  var lastfreeexpiretiime: String? = null
  var allscore: Int? = null
  var periodcheckin: String? = null
  var periodad: String? = null
  var periodrandom: String? = null
  var periodshare: String? = null
  var periodinstall: String? = null
  var buyscorekeeptime: String? = null
  var giftscoretime: String? = null
  /**
   * Not a column: Room skips it, so it is 0 on every loaded object until set.
   */
  @Ignore
  var hasupdate: Int = 0

  @androidx.room.Dao
  interface Dao {
    /**
     * Returns the SQLite rowid of the inserted row, not userID.
     */
    @Insert
    fun create(value: UserInfo): Long

    /**
     * Matches the row by userID and returns the number of rows changed, 0 if no row has that key.
     */
    @Update
    fun update(value: UserInfo): Int

    /**
     * This query and all those below match on useremail, not on the userID key. Every row with
     * that email is affected, and an email with no row changes nothing and returns 0.
     */
    @Query("DELETE FROM `UserInfo` WHERE `useremail` = :useremail")
    fun delete(useremail: String): Int

    @Query("UPDATE `UserInfo` SET `usetotal` = :usetotal,`lastUpdateTime` = :lastUpdateTime WHERE `useremail` = :useremail")
    fun updateusetotal(usetotal: Long, lastUpdateTime: String?, useremail: String): Int

    @Query("UPDATE `UserInfo` SET `syncstatus` = :syncstatus,`lastUpdateTime` = :lastUpdateTime WHERE `useremail` = :useremail")
    fun updatesynctstatus(syncstatus: Int, lastUpdateTime: String?, useremail: String): Int

    @Query("UPDATE `UserInfo` SET `version` = :version WHERE `useremail` = :useremail")
    fun updateversion(version: String, useremail: String): Int

    /**
     * Like updateexpirationdate, but also sets periodtime. expirationDate must be non-null here,
     * while updateaddexpirationdate accepts null.
     */
    @Query("UPDATE `UserInfo` SET `expirationDate` = :expirationDate,`lastUpdateTime` = :lastUpdateTime,`periodtime` = :periodtime WHERE `useremail` = :useremail")
    fun updateexpirationdateandperiodtime(expirationDate: String, lastUpdateTime: String?, periodtime: String?, useremail: String): Int

    @Query("UPDATE `UserInfo` SET `expirationDate` = :expirationDate,`lastUpdateTime` = :lastUpdateTime WHERE `useremail` = :useremail")
    fun updateexpirationdate(expirationDate: String, lastUpdateTime: String?, useremail: String): Int

    /**
     * The eight updateadd queries share one shape: each writes the given allscore as the new
     * total, not as an increment, plus one period or time column, and forces syncstatus to 3. For
     * example, a user at 10 who earns 5 must be passed 15.
     */
    @Query("UPDATE `UserInfo` SET `allscore` = :allscore,`lastUpdateTime` = :lastUpdateTime,`periodcheckin` = :periodcheckin,`syncstatus` = 3 WHERE `useremail` = :useremail")
    fun updateaddscorecheckin(allscore: Int?, lastUpdateTime: String?, periodcheckin: String?, useremail: String): Int

    @Query("UPDATE `UserInfo` SET `allscore` = :allscore,`lastUpdateTime` = :lastUpdateTime,`periodad` = :periodad,`syncstatus` = 3 WHERE `useremail` = :useremail")
    fun updateaddscoread(allscore: Int?, lastUpdateTime: String?, periodad: String?, useremail: String): Int

    /**
     * The luck variant writes the periodrandom column.
     */
    @Query("UPDATE `UserInfo` SET `allscore` = :allscore,`lastUpdateTime` = :lastUpdateTime,`periodrandom` = :periodrandom,`syncstatus` = 3 WHERE `useremail` = :useremail")
    fun updateaddscoreluck(allscore: Int?, lastUpdateTime: String?, periodrandom: String?, useremail: String): Int

    @Query("UPDATE `UserInfo` SET `allscore` = :allscore,`lastUpdateTime` = :lastUpdateTime,`periodshare` = :periodshare,`syncstatus` = 3 WHERE `useremail` = :useremail")
    fun updateaddscoreshare(allscore: Int?, lastUpdateTime: String?, periodshare: String?, useremail: String): Int

    @Query("UPDATE `UserInfo` SET `allscore` = :allscore,`lastUpdateTime` = :lastUpdateTime,`periodinstall` = :periodinstall,`syncstatus` = 3 WHERE `useremail` = :useremail")
    fun updateaddscoreinstall(allscore: Int?, lastUpdateTime: String?, periodinstall: String?, useremail: String): Int

    @Query("UPDATE `UserInfo` SET `allscore` = :allscore,`lastUpdateTime` = :lastUpdateTime,`buyscorekeeptime` = :buyscorekeeptime,`syncstatus` = 3 WHERE `useremail` = :useremail")
    fun updateaddscorebuy(allscore: Int?, lastUpdateTime: String?, buyscorekeeptime: String?, useremail: String): Int

    @Query("UPDATE `UserInfo` SET `allscore` = :allscore,`lastUpdateTime` = :lastUpdateTime,`giftscoretime` = :giftscoretime,`syncstatus` = 3 WHERE `useremail` = :useremail")
    fun updateaddscoregift(allscore: Int?, lastUpdateTime: String?, giftscoretime: String?, useremail: String): Int

    /**
     * Sets expirationDate instead of a period column; passing null clears it.
     */
    @Query("UPDATE `UserInfo` SET `allscore` = :allscore,`lastUpdateTime` = :lastUpdateTime,`expirationDate` = :expirationDate,`syncstatus` = 3 WHERE `useremail` = :useremail")
    fun updateaddexpirationdate(allscore: Int?, lastUpdateTime: String?, expirationDate: String?, useremail: String): Int

    /**
     * Unlike updateaddscoreinstall, leaves allscore and syncstatus untouched.
     */
    @Query("UPDATE `UserInfo` SET `lastUpdateTime` = :lastUpdateTime,`periodinstall` = :periodinstall WHERE `useremail` = :useremail")
    fun updatedeviceperiodinstall(lastUpdateTime: String?, periodinstall: String?, useremail: String): Int

    /**
     * Returns the first matching row, or null if no row has this email.
     */
    @Query("SELECT * FROM `UserInfo` WHERE `useremail` = :useremail")
    operator fun get(useremail: String): UserInfo?
  }
}
