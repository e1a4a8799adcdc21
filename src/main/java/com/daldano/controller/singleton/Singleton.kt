package com.daldano.controller.singleton

import java.net.URI

object Singleton {


    private var uri : URI = URI.create("ws://203.0.113.10:8093")

    var webSocketClass:WebSocketClass? = WebSocketClass(uri)

    fun connectSocket(){
        webSocketClass?.connect()
    }

    fun destroySocket(){
        webSocketClass?.close()
    }

    fun reConnectSocket(){
        webSocketClass = null
        webSocketClass = WebSocketClass(uri)
        webSocketClass?.connect()
    }

    fun isSocketClosed(): Boolean? {
        return webSocketClass?.connection?.isOpen
    }

    fun sendMessage(message: String){
        if (webSocketClass?.isOpen!!){
            webSocketClass?.send(message)
        }
    }

}
