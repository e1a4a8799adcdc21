/*
 * Receives Firebase Cloud Messaging pushes and turns the JSON in the data entry "messageInfo" into
 * a system notification that opens the screen for its target_type when tapped. onMessageReceived
 * reads title, body, target id and type, then picks the activity and PendingIntent for that type.
 * Some types also set a shared-preference flag before posting and send an in-app local broadcast
 * after it. defaultNotificationView builds and posts the notification. It assigns the
 * notificationManager field before createChannel reads it, so on Android 8+ the channel is
 * registered before the builder is bound to it.
 */
package com.daldano.controller.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.daldano.R
import com.daldano.controller.enumClasses.NotificationsEnum
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.view.activities.drawer.messageAlert.MessageAlertDetailActivity
import com.daldano.view.activities.guest.message.GuestMessageDetailActivity
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.activities.home.chat.groupChat.ChatRepliesActivity
import com.daldano.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.daldano.view.activities.home.documents.DocumentCustomChromeActivity
import com.daldano.view.activities.home.events.EventDetailActivity


import org.json.JSONObject

/**
 * Covers the channel-less NotificationCompat.Builder(Context) constructor, which is used below
 * Android 8.
 */
@Suppress("DEPRECATION")
class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Assigned in defaultNotificationView before createChannel runs; createChannel skips
     * registration while this is still null.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Replaced with a new builder on every notification, so no settings from an earlier push carry
     * over.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Fetched again at the start of each onMessageReceived call and used for the in-process
     * broadcast that some branches send.
     */
    private var mLocalBroadcastManager: LocalBroadcastManager? = null

    /**
     * The refreshed token is only logged; nothing shown here stores it or sends it anywhere.
     */
    override fun onNewToken(mToken: String) {
        super.onNewToken(mToken)
        Log.e("TOKEN mmm", mToken)
    }

    companion object {
        /**
         * Shared by createChannel and the Android 8+ builder. The two must match, or those
         * versions have no channel to post the notification to.
         */
        private const val CHANNEL_ID = "notification"
    }

    /**
     * Each field is read only when isNull is false, and otherwise it becomes an empty string. This
     * matters because getString throws on an absent key. For a type that matches one of the
     * branches, the method builds the tap intent and then posts through defaultNotificationView.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this@MyFirebaseMessagingService)
        val mMap = message.data
        // A push without "messageInfo" (a plain notification message) has nothing to route, so it
        // shows nothing; an entry that is not valid JSON still throws.
        val mJsonObject = JSONObject(mMap["messageInfo"] ?: return)
        val target_id = if (!mJsonObject.isNull(NotificationConstant.TARGET_ID)) mJsonObject.getString(
            NotificationConstant.TARGET_ID
        ) else ""
        val target_type = if (!mJsonObject.isNull(NotificationConstant.TARGET_TYPE)) mJsonObject.getString(
            NotificationConstant.TARGET_TYPE
        ) else ""
        val mstrTitle = if (!mJsonObject.isNull(NotificationConstant.TITLE)) mJsonObject.getString(
            NotificationConstant.TITLE
        ) else ""
        val mstrBody = if (!mJsonObject.isNull(NotificationConstant.BODY)) mJsonObject.getString(
            NotificationConstant.BODY
        ) else ""
        Log.e("messageCheck", message.toString())
        Log.e("message", mMap.toString())
        // Assigned inside whichever branch matches; a type that matches none of the branches posts
        // nothing and sends no broadcast.
        var resultPendingIntent: PendingIntent? = null

        // The chain compares against each enum constant's targetType string, and the first match
        // wins.
        if (target_type == NotificationsEnum.MESSAGE_ALERT.targetType) {
            // Handle MESSAGE_ALERT notification
            PrefData.setBooleanPrefs(this@MyFirebaseMessagingService, "key_is_message", true)
            // Every branch uses FLAG_CLEAR_TOP and passes "notificationService" as type so the
            // opened screen knows it came from a push. The request code is the target id's hash,
            // so two pushes of one type keep their own PendingIntent and extras.
            val mIntent = Intent(this@MyFirebaseMessagingService, MessageAlertDetailActivity::class.java)
            mIntent.putExtra("target_id", target_id)
            mIntent.putExtra("type", "notificationService")
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // For target_id "42" the request code is 52*31+50 = 1662. A second push for "42"
            // reuses that PendingIntent, and FLAG_UPDATE_CURRENT rewrites its extras, while "43"
            // gets 1663 and its own PendingIntent. FLAG_MUTABLE meets Android 12's rule that every
            // PendingIntent must state whether it is mutable.
            resultPendingIntent = PendingIntent.getActivity(
                this@MyFirebaseMessagingService,
                target_id.hashCode(), mIntent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            defaultNotificationView(resultPendingIntent, mstrBody, mstrTitle!!)
            // A LocalBroadcastManager broadcast reaches only receivers inside this app process.
            // MESSAGE_ALERT, GUEST_MESSAGE, CHAT, BIRTHDAY_MESSAGE and SCHEDULE_MESSAGE send it;
            // EVENT, DOCUMENT and CHAT_REPLY do not.
            val intent = Intent("com.nuomicronlambda")
            mLocalBroadcastManager?.sendBroadcast(intent)
        }
        else if (target_type == NotificationsEnum.GUEST_MESSAGE.targetType) {
            // Handle GUEST_MESSAGE notification
            Log.e("guest_message", mMap.toString())
            PrefData.setBooleanPrefs(this@MyFirebaseMessagingService, "key_is_message", true)
            // Same flow as MESSAGE_ALERT, including the flag and the broadcast, but a tap opens
            // GuestMessageDetailActivity.
            val mIntent = Intent(this@MyFirebaseMessagingService, GuestMessageDetailActivity::class.java)
            mIntent.putExtra("target_id", target_id)
            mIntent.putExtra("type", "notificationService")
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            resultPendingIntent = PendingIntent.getActivity(
                this@MyFirebaseMessagingService,
                target_id.hashCode(), mIntent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            defaultNotificationView(resultPendingIntent, mstrBody, mstrTitle!!)
            val intent = Intent("com.nuomicronlambda")
            mLocalBroadcastManager?.sendBroadcast(intent)
        }
        else if (target_type == NotificationsEnum.EVENT.targetType) {
            // Handle EVENT notification
            val mIntent = Intent(this@MyFirebaseMessagingService, EventDetailActivity::class.java)
            mIntent.putExtra("target_id", target_id)
            mIntent.putExtra("type", "notificationService")
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            resultPendingIntent = PendingIntent.getActivity(
                this@MyFirebaseMessagingService,
                target_id.hashCode(), mIntent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            defaultNotificationView(resultPendingIntent, mstrBody, mstrTitle!!)
        }
        else if (target_type == NotificationsEnum.DOCUMENT.targetType) {
            // Handle DOCUMENT notification
            val mIntent = Intent(this@MyFirebaseMessagingService, DocumentCustomChromeActivity::class.java)
            mIntent.putExtra("target_id", target_id)
            mIntent.putExtra("type", "notificationService")
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            resultPendingIntent = PendingIntent.getActivity(
                this@MyFirebaseMessagingService,
                target_id.hashCode(), mIntent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            defaultNotificationView(resultPendingIntent, mstrBody, mstrTitle!!)
        }
        else if (target_type == NotificationsEnum.CHAT.targetType) {
            // CHAT sets key_is_notification instead of the key_is_message flag used by the message
            // branches.
            PrefData.setBooleanPrefs(this@MyFirebaseMessagingService, "key_is_notification", true)
            // target_name is read only in CHAT and CHAT_REPLY, the two branches that forward it as
            // an extra.
            val target_name = if (!mJsonObject.isNull(NotificationConstant.TARGET_NAME)) mJsonObject.getString(
                NotificationConstant.TARGET_NAME
            ) else ""
            val mIntent = Intent(this@MyFirebaseMessagingService, OneToOneChatActivity::class.java)
            mIntent.putExtra("target_id", target_id)
            mIntent.putExtra("target_name", target_name)
            mIntent.putExtra("type", "notificationService")
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            resultPendingIntent = PendingIntent.getActivity(
                this@MyFirebaseMessagingService,
                target_id.hashCode(), mIntent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            defaultNotificationView(resultPendingIntent, mstrBody, mstrTitle!!)
            val intent = Intent("com.nuomicronlambda")
            mLocalBroadcastManager?.sendBroadcast(intent)
        }
        else if (target_type == NotificationsEnum.CHAT_REPLY.targetType) {
            val target_name = if (!mJsonObject.isNull(NotificationConstant.TARGET_NAME)) mJsonObject.getString(
                NotificationConstant.TARGET_NAME
            ) else ""
            // Differs from CHAT by opening ChatRepliesActivity and by setting no preference flag
            // and sending no broadcast.
            val mIntent = Intent(this@MyFirebaseMessagingService, ChatRepliesActivity::class.java)
            mIntent.putExtra("target_id", target_id)
            mIntent.putExtra("target_name", target_name)
            mIntent.putExtra("type", "notificationService")
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            resultPendingIntent = PendingIntent.getActivity(
                this@MyFirebaseMessagingService,
                target_id.hashCode(), mIntent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            defaultNotificationView(resultPendingIntent, mstrBody, mstrTitle!!)
        }
        else if (target_type == NotificationsEnum.BIRTHDAY_MESSAGE.targetType) {
            // Handle BIRTHDAY_MESSAGE notification
            val mIntent = Intent(this@MyFirebaseMessagingService, HomeActivity::class.java)
            mIntent.putExtra("type", "notificationService")
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Here the request code is fixed at 0 and FLAG_UPDATE_CURRENT is not set. Once a
            // matching PendingIntent for this HomeActivity intent exists, later birthday pushes
            // reuse it as it was first created.
            resultPendingIntent = PendingIntent.getActivity(
                this@MyFirebaseMessagingService,
                0, mIntent,
                PendingIntent.FLAG_MUTABLE
            )
            defaultNotificationView(resultPendingIntent, mstrBody, mstrTitle!!)
            val intent = Intent("com.nuomicronlambda")
            mLocalBroadcastManager?.sendBroadcast(intent)
        }
        else if (target_type == NotificationsEnum.SCHEDULE_MESSAGE.targetType) {
            // Handle SCHEDULE_MESSAGE notification
            PrefData.setBooleanPrefs(this@MyFirebaseMessagingService, "key_is_message", true)
            // SCHEDULE_MESSAGE is handled exactly like MESSAGE_ALERT: same activity, flag, extras
            // and broadcast.
            val mIntent = Intent(this@MyFirebaseMessagingService, MessageAlertDetailActivity::class.java)
            mIntent.putExtra("target_id", target_id)
            mIntent.putExtra("type", "notificationService")
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            resultPendingIntent = PendingIntent.getActivity(
                this@MyFirebaseMessagingService,
                target_id.hashCode(), mIntent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            defaultNotificationView(resultPendingIntent, mstrBody, mstrTitle!!)
            val intent = Intent("com.nuomicronlambda")
            mLocalBroadcastManager?.sendBroadcast(intent)
        }


    }




    /**
     * body is shown as the content text and title as the title.
     */
    private fun defaultNotificationView(
        pendingIntent: PendingIntent?,
        body: String,
        title: String
    ) {
        // On Android 8+ the channel's own settings decide the sound, so the setSound call below
        // only takes effect on older versions.
        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Must be assigned before createChannel, which reads this field to register the channel.
        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The id comes from the clock, so each notification stacks instead of replacing one that
        // drew the same id from a small random range.
        val notId = System.currentTimeMillis().toInt()
        // Channels exist only from Android 8 (API 26), so the channel is created first and the
        // builder is then tied to CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs for every notification. Re-creating a channel whose id already exists keeps the
            // user's settings and its importance, and changes only the name and description.
            createChannel()
            notificationBuilder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
        } else {
            notificationBuilder = NotificationCompat.Builder(this)
        }
        // setAutoCancel removes the notification when it is tapped, and the PendingIntent from
        // onMessageReceived becomes the tap action.
        notificationBuilder!!.setSmallIcon(getNotificationIcon(notificationBuilder!!))
            ?.setContentTitle(title)?.setContentText(body)
            ?.setAutoCancel(true)?.setSound(defaultSoundUri)
            ?.setContentIntent(pendingIntent)
        if (notificationManager != null) {
            notificationManager!!.notify(
                notId,
                notificationBuilder!!.build()
            )
        }
    }


    /**
     * Registers CHANNEL_ID with high importance, so the notification can appear as a heads-up.
     * Badges are on and full content is shown on the lock screen. Callers must guard this with the
     * API 26 check, as defaultNotificationView does.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Notification ",
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.description = "notifications"
        channel.setShowBadge(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        if (notificationManager != null) {
            notificationManager!!.createNotificationChannel(channel)
        }
        Log.e("", "")
    }
    /**
     * Returns the launcher mipmap on every API level.
     */
    private fun getNotificationIcon(notificationBuilder: NotificationCompat.Builder): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //set icon
            R.mipmap.ic_launcher
        } else {
            R.mipmap.ic_launcher
        }
    }
}
