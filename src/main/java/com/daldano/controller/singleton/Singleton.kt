/*
 * Holds one app-wide WebSocketClass for a fixed URL that callers connect, close, rebuild, query
 * and send through; sendMessage sends only while the client reports open.
 */
package com.daldano.controller.singleton

import com.daldano.controller.retrofit.retrofitClientUtils.ApiUtils
import java.net.URI

object Singleton {


    private var uri : URI = URI.create(ApiUtils.SINGELTON_WEBSOCKET_URL)

    var webSocketClass:WebSocketClass? = WebSocketClass(uri)

    fun connectSocket(){
        webSocketClass?.connect()
    }

    fun destroySocket(){
        webSocketClass?.close()
    }

    fun reConnectSocket(){
        // The new instance starts with no listeners, so any registered on the old one must be set
        // again.
        webSocketClass = WebSocketClass(uri)
        webSocketClass?.connect()
    }

    fun isSocketOpen(): Boolean? {
        return webSocketClass?.connection?.isOpen
    }

    fun sendMessage(message: String){
        if (webSocketClass?.isOpen!!){
            webSocketClass?.send(message)
        }
    }

}
