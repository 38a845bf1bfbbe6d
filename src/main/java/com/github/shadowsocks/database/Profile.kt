/*
 * Room entity for one server line, plus its DAO. sort and delatime live only in memory, and a new
 * row defaults to port 32095 and the aes-256-cfb method.
 */
package com.github.shadowsocks.database

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import java.io.Serializable

@Entity
class Profile : Serializable {
  @PrimaryKey(autoGenerate = true)
  var id: Long = 0
  var name: String? = ""
  var host: String = ""
  var remotePort: Int = 32095
  var password: String = "password"
  var method: String = "aes-256-cfb"
  var profiletype: Int = 0 // 0 built-in fast, 1 group fast, 2 built-in free, 3 group free
  @Ignore
  var sort: Int = 0
  @Ignore
  var delatime: Long = 0 // ping delay in ms

  @androidx.room.Dao
  interface Dao {
    /**
     * Returns the generated id; with id 0 the database assigns a new one.
     */
    @Insert
    fun create(value: Profile): Long

    @Query("SELECT * FROM `Profile`")
    fun list(): List<Profile>

    @Query("SELECT * FROM `Profile` WHERE `id` = :id")
    operator fun get(id: Long): Profile?

    @Query("DELETE FROM `Profile` WHERE `profiletype` = :profiletype")
    fun deletetype(profiletype: Int): Int
  }
}
