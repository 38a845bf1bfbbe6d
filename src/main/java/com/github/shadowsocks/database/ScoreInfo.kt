/*
 * Defines the Room row for the PrivateSubscriptionScore table and lets the same object move
 * between Android components through a Parcel or Java serialization. writeToParcel and
 * CREATOR.createFromParcel form a pair: the reader takes values in exactly the order the writer
 * puts them out. Any field that is added, removed or moved must therefore change both. The nested
 * Dao inserts rows, lists one user's rows, and sets one row's sync flag together with its update
 * time.
 */
package com.github.shadowsocks.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

import java.io.Serializable

/**
 * Room maps each property to a column of the same name. scoreID is the key that both the REPLACE
 * insert and the sync update match on.
 */
@Entity(tableName = "PrivateSubscriptionScore")
data class ScoreInfo(
        @PrimaryKey
        var scoreID: String = "",
        var userID: String? = "",
        var useremail: String? = "",
        var deviceID: String? = "",
        var scoretype: Int? = 0,//积分类型 0表示初始题库数 1表示付费VIP题库 2表示分享题库
        var lastexpiretime: String? = "",//上次到期时间
        var lastUpdateTime: String? = "",
        var createTime: String? = "",
        var syncstatus: Int? = 0,//0表示未同步 1表示同步
        var orderID: String? = "",
        var lastscore: Int? = 0,//上次题库数量
        var score: Int? = 0//最后题库数量

) : Parcelable, Serializable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scoreID)
        parcel.writeString(userID)
        parcel.writeString(useremail)
        parcel.writeString(deviceID)
        // nullable ints are written as a presence flag followed by the value
        val scoretype = scoretype
        // With scoretype = 2 the parcel gets 1 and then 2. With null it gets only 0, so the reader
        // skips the value read and yields null.
        if (scoretype != null) {
            parcel.writeInt(1)
            parcel.writeInt(scoretype)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(lastexpiretime)
        parcel.writeString(lastUpdateTime)
        parcel.writeString(createTime)
        val syncstatus = syncstatus
        if (syncstatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(syncstatus)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(orderID)
        val lastscore = lastscore
        if (lastscore != null) {
            parcel.writeInt(1)
            parcel.writeInt(lastscore)
        } else {
            parcel.writeInt(0)
        }
        val score = score
        if (score != null) {
            parcel.writeInt(1)
            parcel.writeInt(score)
        } else {
            parcel.writeInt(0)
        }

    }

    companion object CREATOR : Parcelable.Creator<ScoreInfo> {
        override fun createFromParcel(parcel: Parcel): ScoreInfo {
            // Strings carry no names, so this argument order is the wire format. The !! throws if
            // the first string in the parcel is null, because scoreID cannot be null.
            return ScoreInfo(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null
                   )
        }

        override fun newArray(size: Int): Array<ScoreInfo?> {
            return arrayOfNulls(size)

        }
    }

    @androidx.room.Dao
    interface Dao {
        /**
         * Inserting a row whose scoreID already exists replaces that whole row. The returned Long
         * is the row id that Room reports.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun create(value: ScoreInfo): Long

        /**
         * Filters on userID only, so rows of every syncstatus come back. An unknown userID gives
         * an empty list.
         */
        @Query("SELECT * from PrivateSubscriptionScore where userID = :userID")
        fun getneedupdatescores(userID: String): List<ScoreInfo>

        /**
         * Returns how many rows changed, which is 0 when no row has that scoreID.
         */
        @Query("UPDATE PrivateSubscriptionScore SET syncstatus = :syncstatus ,lastUpdateTime = :lastUpdateTime where scoreID = :scoreID")
        fun updatesynctstatus(syncstatus: Int, lastUpdateTime: String?, scoreID: String): Int

    }
}
