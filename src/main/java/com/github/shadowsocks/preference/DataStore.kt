/*
 * Preference storage in the private shadowsocks SharedPreferences file, created on first use from
 * Core.app. Store writes asynchronously with apply, then tells each registered listener which key
 * changed. profileId and serviceMode are typed views over that store.
 */
package com.github.shadowsocks.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceDataStore
import com.github.shadowsocks.Core
import java.util.concurrent.CopyOnWriteArraySet

object DataStore {
  val publicStore by lazy { Store(Core.app.getSharedPreferences("shadowsocks", Context.MODE_PRIVATE)) }
  /**
   * Falls back to vpn when the key is unset.
   */
  val serviceMode get() = publicStore.getString("serviceMode", null) ?: "vpn"
  // the line the service starts with
  var profileId: Long
    get() = publicStore.getLong("profileId", 0)
    set(value) = publicStore.putLong("profileId", value)

  class Store(private val prefs: SharedPreferences) : PreferenceDataStore() {
    // A copy-on-write set, so a listener can register or unregister while changed is iterating,
    // and registering the same listener twice keeps only one copy.
    private val listeners = CopyOnWriteArraySet<OnPreferenceDataStoreChangeListener>()

    fun registerChangeListener(listener: OnPreferenceDataStoreChangeListener) {
      listeners.add(listener)
    }

    fun unregisterChangeListener(listener: OnPreferenceDataStoreChangeListener) {
      listeners.remove(listener)
    }

    override fun getString(key: String, defValue: String?) = prefs.getString(key, defValue)
    override fun getLong(key: String, defValue: Long) = prefs.getLong(key, defValue)

    override fun putString(key: String, value: String?) {
      prefs.edit().putString(key, value).apply()
      changed(key)
    }

    override fun putLong(key: String, value: Long) {
      prefs.edit().putLong(key, value).apply()
      changed(key)
    }

    private fun changed(key: String) = listeners.forEach { it.onPreferenceDataStoreChanged(this, key) }
  }
}
