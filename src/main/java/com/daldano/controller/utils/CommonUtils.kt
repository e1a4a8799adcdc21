/*
 * Static helpers that open another Activity from the calling one with a shared enter/exit
 * animation pair. Variants add optional extras, request a result, or clear the task and finish the
 * caller. A back helper finishes with the reverse animation pair, and a GPS check reads the
 * location provider state.
 */
package com.daldano.controller.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle

import com.daldano.R

class CommonUtils {

    companion object {

        fun performIntent(context: Activity, className: Class<*>) {
            val myIntent = Intent(context, className)
            context.startActivity(myIntent)
            // Android applies overridePendingTransition to the transition just started, so it
            // follows startActivity directly.
            context.overridePendingTransition(
                R.anim.enter_activity,
                R.anim.exit_activity
            )
        }

        /**
         * intentConstant is the request code that comes back to the caller's onActivityResult with
         * the result.
         */
        fun performIntentActivityResult(context: Activity, className: Class<*>, intentConstant: Int) {
            val myIntent = Intent(context, className)
            context.startActivityForResult(myIntent, intentConstant)
            context.overridePendingTransition(
                R.anim.enter_activity,
                R.anim.exit_activity
            )
        }

        fun performIntentFinish(context: Activity, className: Class<*>) {
            val intent = Intent(context, className)
            // NEW_TASK with CLEAR_TASK makes the target the root of a fresh task and removes every
            // other activity in that task, so Back cannot return to earlier screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
            context.overridePendingTransition(
                R.anim.enter_activity,
                R.anim.exit_activity
            )
            context.finish()
        }

        fun performIntentWithBundle(context: Activity, className: Class<*>, bundle: Bundle?) {
            val myIntent = Intent(context, className)
            // A null bundle starts the activity with no extras rather than failing.
            if (bundle!=null){
                myIntent.putExtras(bundle)
            }
            context.startActivity(myIntent)
            context.overridePendingTransition(
                R.anim.enter_activity,
                R.anim.exit_activity
            )
        }

        fun performIntentWithBundleFinish(context: Activity, className: Class<*>, bundle: Bundle?) {
            val intent = Intent(context, className)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            if (bundle!=null){
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
            context.overridePendingTransition(
                R.anim.enter_activity,
                R.anim.exit_activity
            )
            context.finish()
        }

        fun performIntentActivityResultBundle(context: Activity, className: Class<*>, intentConstant: Int, bundle: Bundle?) {
            val myIntent = Intent(context, className)
            if (bundle!=null){
                myIntent.putExtras(bundle)
            }
            context.startActivityForResult(myIntent, intentConstant)
            context.overridePendingTransition(
                R.anim.enter_activity,
                R.anim.exit_activity
            )
        }

        /**
         * Finishes the caller using the left_to_right/right_to_left pair instead of the forward
         * animations.
         */
        fun backPress(context: Activity) {
            context.overridePendingTransition(
                R.anim.left_to_right,
                R.anim.right_to_left
            )
            context.finish()
        }

        fun isGpsEnable(activity: Activity): Boolean {
            val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Reports whether the GPS provider is switched on in settings, not whether a location
            // fix is available.
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
    }
}
