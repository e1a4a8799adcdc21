/*
 * Receives chat events as JSON text over a Java-WebSocket connection and hands each one to
 * registered listeners. onMessage parses a message into both a ChatModel and a GroupChatModel,
 * copying every present, non-null field into both, then picks listeners by receiver id and reply
 * id. Four listener slots are filled through the get...Listener setters, and an empty slot
 * silently drops its events. The open, close and error callbacks only log. Java-WebSocket calls
 * these callbacks on the client's own connection thread, not the Android main thread.
 */
package com.daldano.controller.singleton

import android.util.Log

import com.daldano.controller.interfaces.homeListeners.chat.groupChat.GetSocketChatListener
import com.daldano.controller.interfaces.homeListeners.chat.oneToOneChat.GetSocketOneToOneListener
import com.daldano.model.chatModel.ChatModel
import com.daldano.model.chatModel.GroupChatModel

import java.net.URI

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject

class WebSocketClass(serverUri: URI?) : WebSocketClient(serverUri) {
    /**
     * Each slot holds at most one listener; setting it again replaces the previous one and passing
     * null detaches it.
     */
    private var mGetGroupChatListener: GetSocketChatListener? = null
    private var mGetReplyChatListener: GetSocketChatListener? = null
    private var mGetSocketOneToOneListener: GetSocketOneToOneListener? = null
    private var mGetSocketRecentListener: GetSocketOneToOneListener? = null

    override fun onOpen(handshakeData: ServerHandshake?) {
        Log.e(
            "connection open",
            "handshake" + handshakeData?.httpStatus + " " + handshakeData?.httpStatusMessage
        )
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        Log.e(
            "connection closes",
            "code" + code + " reason" + reason?.length + " remote" + remote
        )
    }

    override fun onMessage(message: String?) {

        val mChatModel = ChatModel()
        val mGroupChatModel = GroupChatModel()

        // A null message or text that is not a JSON object throws here, before any listener is
        // called.
        val chatObject = JSONObject(message!!)

        // isNull is true both for a missing key and for an explicit JSON null, so either leaves
        // the model's default value in place.
        if (!chatObject.isNull("local_message_id")) {
            mChatModel.localMessageId = chatObject.getString("local_message_id")
            mGroupChatModel.localMessageId = chatObject.getString("local_message_id")
        }

        if (!chatObject.isNull("message_id")) {
            mChatModel.messageId = chatObject.getString("message_id")
            mGroupChatModel.messageId = chatObject.getString("message_id")
        }
        if (!chatObject.isNull("id")) {
            mChatModel.id = chatObject.getInt("id")
            mGroupChatModel.id = chatObject.getInt("id")
        }

        if (!chatObject.isNull("reply_id")) {
            // getString coerces a JSON number to text, so reply_id 7 or "7" both become 7;
            // non-numeric text throws NumberFormatException.
            mChatModel.replyId = chatObject.getString("reply_id").toInt()
            mGroupChatModel.replyId = chatObject.getString("reply_id").toInt()
        }

        if (!chatObject.isNull("sender_id")) {
            mChatModel.senderId = chatObject.getString("sender_id").toInt()
            mGroupChatModel.senderId = chatObject.getString("sender_id").toInt()
        }
        // Starts at 0 so a missing or null receiver_id is routed as a group message below.
        var receiverId = 0
        if (!chatObject.isNull("receiver_id")) {
            receiverId = chatObject.getString("receiver_id").toInt()
            mChatModel.receiverId = receiverId
            mGroupChatModel.receiverId = receiverId
        }

        if (!chatObject.isNull("attachment")) {
            mChatModel.attachment = chatObject.getString("attachment")
            mGroupChatModel.attachment = chatObject.getString("attachment")
        }

        if (!chatObject.isNull("message")) {
            mChatModel.message = chatObject.getString("message")
            mGroupChatModel.message = chatObject.getString("message")
        }

        if (!chatObject.isNull("type")) {
            mChatModel.type = chatObject.getString("type")
            mGroupChatModel.type = chatObject.getString("type")
        }

        if (!chatObject.isNull("is_read")) {
            mChatModel.read = chatObject.getString("is_read")
            mGroupChatModel.read = chatObject.getString("is_read")
        }

        if (!chatObject.isNull("created_at")) {
            mChatModel.createdAt = chatObject.getString("created_at")
            mGroupChatModel.createdAt = chatObject.getString("created_at")
        }

        if (!chatObject.isNull("sender_name")) {
            mChatModel.senderName = chatObject.getString("sender_name")
            mGroupChatModel.senderName = chatObject.getString("sender_name")
        }


        if (!chatObject.isNull("sender_image")) {
            mChatModel.senderImage = chatObject.getString("sender_image")
            mGroupChatModel.senderImage = chatObject.getString("sender_image")
        }
        if (!chatObject.isNull("receiver_name")) {
            mChatModel.receiverName = chatObject.getString("receiver_name")
            mGroupChatModel.receiverName = chatObject.getString("receiver_name")
        }

        if (!chatObject.isNull("receiver_image")) {
            mChatModel.receiverImage = chatObject.getString("receiver_image")
            mGroupChatModel.receiverImage = chatObject.getString("receiver_image")
        }

        if (!chatObject.isNull("reply_count")) {
            // Only the one-to-one model carries the reply count.
            mChatModel.replyCount = chatObject.getString("reply_count").toInt()
        }


        // no receiver means a group message; a non-zero reply id marks a reply
        if (receiverId == 0) {
            // Worked cases: no receiver and reply_id 0 or absent goes to the group listener; no
            // receiver and reply_id 5 goes to the reply listener; receiver 12 and no reply goes to
            // both one-to-one and recent listeners with the same ChatModel; receiver 12 with
            // reply_id 5 reaches no listener.
            if (mChatModel.replyId == 0 || mChatModel.replyId == null){
                mGetGroupChatListener?.getGetSocketChatListener(mGroupChatModel)
            }else {
                mGetReplyChatListener?.getGetSocketChatListener(mGroupChatModel)
            }
        } else {
           if (mChatModel.replyId == 0 || mChatModel.replyId == null){
               mGetSocketOneToOneListener?.getGetSocketChatListener(mChatModel)
               mGetSocketRecentListener?.getGetSocketChatListener(mChatModel)
           }
        }
    }

    override fun onError(ex: Exception?) {
        Log.e(
            "connection closed exception",
            ex?.message.toString()
        )
    }

    /**
     * These setters only store the listener; onMessage reads the stored slot on each incoming
     * message.
     */
    fun getGroupChatListener(mListener: GetSocketChatListener?) {
        mGetGroupChatListener = mListener
    }

    fun getReplyChatListener(mListener: GetSocketChatListener?) {
        mGetReplyChatListener = mListener
    }

    fun getOneToOneChatListener(mOneToOneListener: GetSocketOneToOneListener?) {
        mGetSocketOneToOneListener = mOneToOneListener
    }

    fun getRecentChatListener(mOneToOneListener: GetSocketOneToOneListener?) {
        mGetSocketRecentListener = mOneToOneListener
    }
}
