package com.github.shadowsocks.database

import com.obvazo.fastvpn.helper.ProfileHelper
import java.io.IOException

object ProfileManager {
  // built-in lines: profiletype 2 = free, 0 = fast; lines from the server are 1 (group) and 3 (group free)
  private val free = listOf("sg1", "ru1", "jp1", "usa1")
  private val fast = listOf("sg2", "ru2", "jp2", "usa2", "hk1", "kr1", "uk1", "ca1")

  fun createprofile(name: String, host: String, password: String, remotePort: Int, profiletype: Int, method: String) {
    PrivateDatabase.profileDao.create(Profile().apply {
      this.name = name
      this.host = host
      this.password = password
      this.remotePort = remotePort
      this.profiletype = profiletype
      this.method = method
    })
  }

  // the built-in lines of one type, created first if absent ("" means the default password)
  private fun builtin(profiletype: Int, password: String): List<Profile> {
    if (PrivateDatabase.profileDao.list().none { it.profiletype == profiletype }) {
      for (name in if (profiletype == 2) free else fast) {
        createprofile(name, name + ProfileHelper.defaultname, password.ifEmpty { "password" }, 32095, profiletype, "aes-256-cfb")
      }
    }
    return PrivateDatabase.profileDao.list().filter { it.profiletype == profiletype }
  }

  @Throws(IOException::class)
  fun ensureNotEmpty(password: String) {
    builtin(2, password)
    builtin(0, password)
  }

  // re-creates the built-in lines with the given password
  fun changedefault(password: String) {
    PrivateDatabase.profileDao.deletetype(2)
    PrivateDatabase.profileDao.deletetype(0)
    ensureNotEmpty(password)
  }

  // every line; accountType does not filter
  @Throws(IOException::class)
  fun getallprofiles(accountType: Int): List<Profile> = PrivateDatabase.profileDao.list()

  fun getfreeline(password: String) = builtin(2, password)

  fun getfastline(password: String) = builtin(0, password)

  fun getProfile(id: Long): Profile? = PrivateDatabase.profileDao[id]

  fun deletegroupprofiles() {
    PrivateDatabase.profileDao.deletetype(1)
  }

  fun deletegroupfreeprofiles() {
    PrivateDatabase.profileDao.deletetype(3)
  }
}
