/*
 * Defines the Room row for the PrivateSubscription table, keyed by purchaseToken, and lets it move
 * between components through a Parcel or Java serialization. writeToParcel and
 * CREATOR.createFromParcel must stay in step: eight strings come first, then two flag-prefixed
 * Ints for syncstatus and isrelease. The nested Dao inserts rows with replace and updates whole
 * rows. It looks up and deletes rows by token, makes targeted updates of expiry or sync state that
 * also stamp lastUpdateTime, and clears the table.
 */
package com.github.shadowsocks.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Update

import java.io.Serializable

@Entity(tableName = "PrivateSubscription")
data class SubscriptionInfo(
        @PrimaryKey
        var purchaseToken: String = "",
        var orderID: String? = "",
        var useremail: String? = "",
        var deviceID: String? = "",
        var expiretime: String? = "",//订阅到期时间
        var subscriptionID: String? = "",
        var subsctime: String? = "",
        var lastUpdateTime: String? = "",
        var syncstatus: Int? = 0,//0表示未同步 1表示同步
        var isrelease: Int? = 0//0表示可以获取免费使用权限 1表示不可以获取免费使用权限
) : Parcelable, Serializable {
    override fun describeContents() = 0

    /**
     * This write order is the wire format. Swapping two string writes would silently swap those
     * fields on the reading side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(purchaseToken)
        parcel.writeString(orderID)
        parcel.writeString(useremail)
        parcel.writeString(deviceID)
        parcel.writeString(expiretime)
        parcel.writeString(subscriptionID)
        parcel.writeString(subsctime)
        parcel.writeString(lastUpdateTime)
        // nullable ints are written as a presence flag followed by the value
        val syncstatus = syncstatus
        // A syncstatus of 1 writes 1 and then 1. A null value writes a lone 0, which
        // createFromParcel turns back into null.
        if (syncstatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(syncstatus)
        } else {
            parcel.writeInt(0)
        }
        val isrelease = isrelease
        if (isrelease != null) {
            parcel.writeInt(1)
            parcel.writeInt(isrelease)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionInfo> {
        override fun createFromParcel(parcel: Parcel): SubscriptionInfo {
            // Reads in the same order as writeToParcel. A null first string makes the !! throw,
            // because purchaseToken cannot be null.
            return SubscriptionInfo(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<SubscriptionInfo?> {
            return arrayOfNulls(size)

        }
    }

    @androidx.room.Dao
    interface Dao {
        /**
         * Inserting a row whose purchaseToken already exists replaces that whole row instead of
         * failing.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun create(value: SubscriptionInfo): Long

        /**
         * Matches the row by purchaseToken and returns how many rows were updated, which is 0 if
         * that token has no row.
         */
        @Update
        fun update(value: SubscriptionInfo): Int

        @Query("Delete from PrivateSubscription where purchaseToken = :purchaseToken")
        fun delete(purchaseToken: String): Int

        @Query("SELECT * FROM PrivateSubscription WHERE purchaseToken = :purchaseToken")
        fun get(purchaseToken: String): SubscriptionInfo

        //更新订阅时间
        @Query("UPDATE  PrivateSubscription SET expiretime = :expirationDate ,lastUpdateTime = :lastUpdateTime where purchaseToken = :purchaseToken")
        fun updateexpiretime(expirationDate: String, lastUpdateTime: String, purchaseToken: String): Int

        //更新订阅支付状态
        @Query("UPDATE  PrivateSubscription SET syncstatus = :syncstatus ,lastUpdateTime = :lastUpdateTime where purchaseToken = :purchaseToken")
        fun updatesynctstatus(syncstatus: Int, lastUpdateTime: String?, purchaseToken: String): Int

        /**
         * Removes every subscription row and returns how many were deleted.
         */
        @Query("DELETE FROM  PrivateSubscription")
        fun deleteAll(): Int

    }
}
