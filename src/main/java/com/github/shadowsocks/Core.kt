/*
 * Keeps the Application for code that needs a Context, such as PrivateDatabase and DataStore, and
 * routes service commands; start, reload and stop all run on the main thread.
 */
package com.github.shadowsocks

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.VpnService
import com.github.shadowsocks.preference.DataStore

object Core {
  lateinit var app: Application
  private val main by lazy { Handler(Looper.getMainLooper()) }

  fun init(app: Application) {
    this.app = app
  }

  fun switchProfile(id: Long) {
    DataStore.profileId = id
  }

  // Callable from any thread: the work runs on the main thread, in call order.
  fun startService() {
    main.post { app.startService(Intent(app, VpnService::class.java)) }
  }

  fun reloadService() {
    // Does nothing when no session is running, since running is null then.
    main.post { BaseService.running?.reload() }
  }

  fun stopService() {
    main.post { BaseService.running?.stop() }
  }
}
