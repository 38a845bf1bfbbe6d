/*
 * Wraps PrivateDatabase.userDao for local user records, mostly keyed by email, with most functions
 * forwarding to one DAO call. updateUserAddScore picks a score-update call by a numeric type, and
 * createorupdateUser merges an incoming UserInfo with the stored row and reports the outcome
 * through an AwsDbManagerResult. None of the shown functions call the listener.
 */
package com.github.shadowsocks.database

import com.obvazo.fastvpn.aws.AwsDbManagerResult

object UserManager {
  interface Listener {
    fun onAdd(user: UserInfo)
    fun onRemove(userID: String)
    fun onCleared()
  }

  var listener: Listener? = null

  fun queryUserID(userID: String): UserInfo? {
    return PrivateDatabase.userDao[userID]
  }

  /**
   * This is the same keyed get as queryUserID, here with an email as the key, and it declares
   * SQLException for Java callers.
   */
  @Throws(java.sql.SQLException::class)
  fun queryUser(useremail: String): UserInfo? {
    return PrivateDatabase.userDao[useremail]
  }

  fun insertuser(user: UserInfo) {
    PrivateDatabase.userDao.create(user)
  }

  fun updateUser(user: UserInfo) {
    PrivateDatabase.userDao.update(user)
  }

  fun updateUsertotal(usetotal: Long, lastUpdateTime: String?, useremail: String) {
    PrivateDatabase.userDao.updateusetotal(usetotal, lastUpdateTime, useremail)
  }

  fun updateUserversion(version: String, useremail: String) {
    PrivateDatabase.userDao.updateversion(version, useremail)
  }

  fun updateUsersyncstatus(syncstatus: Int, lastUpdateTime: String?, useremail: String) {
    PrivateDatabase.userDao.updatesynctstatus(syncstatus, lastUpdateTime, useremail)
  }

  fun updateexpirationdate(expirationDate: String, lastUpdateTime: String?, useremail: String) {
    PrivateDatabase.userDao.updateexpirationdate(expirationDate, lastUpdateTime, useremail)
  }

  fun updateexpirationdateandperiodtime(expirationDate: String, lastUpdateTime: String?, periodtime: String?, useremail: String) {
    PrivateDatabase.userDao.updateexpirationdateandperiodtime(expirationDate, lastUpdateTime, periodtime, useremail)
  }

  /**
   * type 0 is checkin, 1 ad, 2 luck, 3 share, 4 install, 5 buy and 6 gift. Each branch writes
   * allscore and lastUpdateTime plus one type-specific time field, and any other type writes
   * nothing. useremail!! throws NullPointerException when the email is null.
   */
  fun updateUserAddScore(user: UserInfo, type: Int) {
    if (type == 0) {
      //checkin
      PrivateDatabase.userDao.updateaddscorecheckin(
        user.allscore,
        user.lastUpdateTime,
        user.periodcheckin,
        user.useremail!!
      )
    } else if (type == 1) {
      //ad
      PrivateDatabase.userDao.updateaddscoread(user.allscore, user.lastUpdateTime, user.periodad, user.useremail!!)
    } else if (type == 2) {
      //luck
      PrivateDatabase.userDao.updateaddscoreluck(
        user.allscore,
        user.lastUpdateTime,
        user.periodrandom,
        user.useremail!!
      )
    } else if (type == 3) {
      //share
      PrivateDatabase.userDao.updateaddscoreshare(
        user.allscore,
        user.lastUpdateTime,
        user.periodshare,
        user.useremail!!
      )
    } else if (type == 4) {
      //install
      PrivateDatabase.userDao.updateaddscoreinstall(
        user.allscore,
        user.lastUpdateTime,
        user.periodinstall,
        user.useremail!!
      )
    } else if (type == 5) {
      PrivateDatabase.userDao.updateaddscorebuy(
        user.allscore,
        user.lastUpdateTime,
        user.buyscorekeeptime,
        user.useremail!!
      )
    } else if (type == 6) {
      PrivateDatabase.userDao.updateaddscoregift(
        user.allscore,
        user.lastUpdateTime,
        user.giftscoretime,
        user.useremail!!
      )
    }
  }

  /**
   * Writes allscore, lastUpdateTime and expirationDate for the user's email.
   */
  fun updateaddexpirationdateandperiodtime(user: UserInfo) {
    PrivateDatabase.userDao.updateaddexpirationdate(
      user.allscore,
      user.lastUpdateTime,
      user.expirationDate,
      user.useremail!!
    )
  }

  fun updatedeviceinstall(lastUpdateTime: String?, periodtime: String?, useremail: String) {
    PrivateDatabase.userDao.updatedeviceperiodinstall(lastUpdateTime, periodtime, useremail)
  }

  fun deleteuser(useremail: String) {
    PrivateDatabase.userDao.delete(useremail)
  }

  /**
   * Merges user into the stored row for useremail. The caller reads changedata, changeprofileinfo,
   * userInfo and syncstatus from result afterwards.
   */
  fun createorupdateUser(useremail: String, user: UserInfo, result: AwsDbManagerResult) {
    val profile = queryUser(useremail)
    // With no stored row, the user is inserted as given and both data and profile info count as
    // changed.
    if (profile == null) {
      //create
      PrivateDatabase.userDao.create(user)
      result.changedata = true
      result.changeprofileinfo = true
    } else {
      // A stored syncstatus of 1 or more keeps the local row. For example, syncstatus 2 hands the
      // stored profile back in result and nothing is written.
      if (profile.syncstatus >= 1) {
        result.userInfo = profile
        result.syncstatus = profile.syncstatus
      } else {
        // The row is overwritten only when the incoming lastUpdateTime compares greater. The !! on
        // either value throws when it is null.
        if (user.lastUpdateTime!!.compareTo(profile.lastUpdateTime!!) > 0) {
          var changeprofileinfo = false
          // Profile info counts as changed when hosttype, password or remotePort differ.
          if (profile.hosttype != user.hosttype) {
            changeprofileinfo = true
          }
          if (profile.password != user.password) {
            changeprofileinfo = true
          }
          if (profile.remotePort != user.remotePort) {
            changeprofileinfo = true
          }
          PrivateDatabase.userDao.update(user)
          result.changedata = true
          result.changeprofileinfo = changeprofileinfo
        } else {
          result.changedata = false
        }
        // This check runs whatever the check above decided. A newer lastsyncprofileTime alone
        // overwrites the row and can set changedata back to true. When both times are newer,
        // update runs twice with the same user.
        if (user.lastsyncprofileTime!!.compareTo(
            profile.lastsyncprofileTime!!
          ) > 0
        ) {
          var changeprofileinfo = false
          if (profile.hosttype != user.hosttype) {
            changeprofileinfo = true
          }
          if (profile.password != user.password) {
            changeprofileinfo = true
          }
          if (profile.remotePort != user.remotePort) {
            changeprofileinfo = true
          }
          PrivateDatabase.userDao.update(user)
          result.changedata = true
          result.changeprofileinfo = changeprofileinfo
        }
      }
    }
    // accountType 99 forces changedata to true on every path, including when syncstatus >= 1 left
    // the row untouched.
    if (user.accountType == 99) {
      result.changedata = true
    }
  }
}
