/*
 * Forwards inserting, listing and sync-flag updates of score rows to PrivateDatabase.scoreInfo
 * through calls with the same names as ScoreInfo.Dao. It adds no checks or caching, and each call
 * runs on the caller's thread.
 */
package com.github.shadowsocks.database

import java.sql.SQLException

object ScoreManager {
    @Throws(SQLException::class)
    fun insertscores(scoreInfo: ScoreInfo) {
        PrivateDatabase.scoreInfo.create(scoreInfo)

    }

    @Throws(SQLException::class)
    fun getscorestable(userID: String): List<ScoreInfo> {
        return PrivateDatabase.scoreInfo.getneedupdatescores(userID)
    }

    @Throws(SQLException::class)
    fun updatescoresyncstatus(syncstatus: Int, lastUpdateTime: String?, scoreID: String) {
        PrivateDatabase.scoreInfo.updatesynctstatus(syncstatus, lastUpdateTime, scoreID)
    }
}
