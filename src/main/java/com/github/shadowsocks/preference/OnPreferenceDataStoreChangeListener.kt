/*
 * Receives the store and the key after each put on a DataStore.Store.
 */
package com.github.shadowsocks.preference

import androidx.preference.PreferenceDataStore

interface OnPreferenceDataStoreChangeListener {
  fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String)
}
