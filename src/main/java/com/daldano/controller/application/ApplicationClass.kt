package com.daldano.controller.application

import android.app.Application
import com.google.firebase.FirebaseApp

/**
 * The app's Application (the manifest's android:name). It keeps the one instance so that code
 * without a context of its own (Utils, ConnectivityReceiver) can reach the application context.
 */
class ApplicationClass : Application() {

    /**
     * super.onCreate() comes first so the framework's own setup runs before this class's.
     */
    override fun onCreate() {
        super.onCreate()
        // Set before anything else runs: Utils builds its image loader from this instance the
        // first time it is used.
        mInstance = this
        // Without Gradle's manifest merging there is no FirebaseInitProvider to make the default
        // app from the google_* string resources, which FirebaseMessaging.getInstance() needs.
        FirebaseApp.initializeApp(this)
    }

    companion object {
        /**
         * Written only in onCreate and never cleared, so it lasts as long as the process.
         */
        private var mInstance: ApplicationClass? = null

        /**
         * Null only before the application has been created.
         */
        @JvmStatic
        fun getInstance(): ApplicationClass? {
            return mInstance
        }
    }
}
