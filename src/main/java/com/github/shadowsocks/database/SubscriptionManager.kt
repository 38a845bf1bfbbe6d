/*
 * Forwards each call unchanged to one method of PrivateDatabase.subscriptionInfo, so every lookup
 * and field update is keyed by the purchase token.
 */
package com.github.shadowsocks.database

object SubscriptionManager {
  fun getsubs(purchaseToken: String): SubscriptionInfo? {
    return PrivateDatabase.subscriptionInfo[purchaseToken]
  }

  fun deleteall() {
    PrivateDatabase.subscriptionInfo.deleteAll()
  }

  fun insertsubs(subscriptionInfo: SubscriptionInfo) {
    PrivateDatabase.subscriptionInfo.create(subscriptionInfo)
  }

  fun updatesubs(subscriptionInfo: SubscriptionInfo) {
    PrivateDatabase.subscriptionInfo.update(subscriptionInfo)
  }

  /**
   * Only the two time values and the token reach the DAO, so the stored record is not rewritten
   * whole as it is in updatesubs.
   */
  fun updateexpiretime(expiretime: String, lastupdatetime: String, purchaseToken: String) {
    PrivateDatabase.subscriptionInfo.updateexpiretime(expiretime, lastupdatetime, purchaseToken)
  }

  fun updatesubsyncstatus(syncstatus: Int, lastUpdateTime: String?, purchaseToken: String) {
    PrivateDatabase.subscriptionInfo.updatesynctstatus(syncstatus, lastUpdateTime, purchaseToken)
  }
}
