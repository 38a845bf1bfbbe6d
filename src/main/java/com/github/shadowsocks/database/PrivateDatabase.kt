/*
 * Declares the Room database of user, score, subscription and line tables. It exposes one lazily
 * built instance, usable on the main thread, and one DAO per table. Core.init must run before
 * first use, because the builder reads Core.app.
 */
package com.github.shadowsocks.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.github.shadowsocks.Core

@Database(entities = [UserInfo::class, ScoreInfo::class, SubscriptionInfo::class, Profile::class], version = 1)
abstract class PrivateDatabase : RoomDatabase() {
  companion object {
    private val instance by lazy {
      Room.databaseBuilder(Core.app, PrivateDatabase::class.java, "private.db").allowMainThreadQueries().build()
    }
    val userDao by lazy { UserInfoDao_Impl(instance) }
    val scoreInfo by lazy { ScoreInfoDao_Impl(instance) }
    val subscriptionInfo by lazy { SubscriptionInfoDao_Impl(instance) }
    val profileDao by lazy { ProfileDao_Impl(instance) }
  }
}
