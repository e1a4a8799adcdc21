package com.daldano.controller.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.daldano.controller.application.ApplicationClass

/**
 * Answers whether the device is online. NetworkConnectionUtil.checkConnection() asks it right
 * before each request, so nothing needs to be kept when a connectivity broadcast arrives.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    /**
     * Left empty: isConnected reads the state when asked, so a broadcast has nothing to store.
     */
    override fun onReceive(context: Context, intent: Intent) {
    }

    companion object {
        /**
         * True when the active network is connected. Without the application (or its
         * ConnectivityManager) the device counts as offline.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun isConnected(): Boolean {
            val connectivityManager = ApplicationClass.getInstance()
                ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false
            // A null activeNetworkInfo, meaning no network, counts as offline.
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }
    }
}
