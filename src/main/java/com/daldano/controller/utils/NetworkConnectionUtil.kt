/*
 * Keeps a process-wide connection flag and one NetworkListener in a companion object.
 * checkConnection refreshes the flag from ConnectivityReceiver, while showInternetDialog stores a
 * state passed by the caller. When that state is offline, it shows a full-screen dialog whose OK
 * button dismisses it and passes isListenerActivated back to the listener.
 */
package com.daldano.controller.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.daldano.R
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.network.ConnectivityReceiver

class NetworkConnectionUtil {

    companion object {
        var isConnected: Boolean = false
        /**
         * A Boolean property named isConnected already has a JVM getter isConnected(), so this
         * function is renamed to checkIsConnected for the JVM to avoid a signature clash.
         */
        @JvmName("checkIsConnected") fun isConnected(): Boolean = isConnected
        var mNetworkListener: NetworkListener? = null

        fun checkConnection() {
            isConnected = ConnectivityReceiver.isConnected()
        }

        fun showInternetDialog(
            context: Activity,
            isInternetConnected: Boolean,
            isListenerActivated: Boolean
        ) {

            isConnected = isInternetConnected

            if (!isInternetConnected) {

                val dialog = Dialog(context)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_no_internet_connection)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.window!!.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
                )
                // Back presses and outside taps cannot close the dialog, so the OK button is the
                // only path that reaches the listener.
                dialog.setCancelable(false)

                val okClick = dialog.findViewById<View>(R.id.mOkClick) as TextView
                okClick.setOnClickListener {
                    dialog.dismiss()
                    mNetworkListener?.getNetworkListener(isListenerActivated)
                }

                dialog.show()
            }
        }

        /**
         * Replaces any earlier listener; the companion keeps it referenced until another one is
         * set.
         */
        fun getNetworkListener(mListener: NetworkListener) {
            mNetworkListener = mListener
        }
    }

}
