package com.daldano.controller.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.daldano.R
import com.daldano.controller.application.ApplicationClass

import java.io.ByteArrayOutputStream
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object Utils {

    private var progressbarDialog: Dialog? = null

    var imageLoader: ImageLoader? = null
    var imgDisplayOptions: DisplayImageOptions? = null
    var alertDialog: AlertDialog.Builder? = null

    /**
     * getImageLoader runs first and already sets imgDisplayOptions with RGB_565.
     * getDisplayImageOptions then returns those same options. Its ARGB_8888 branch is used only
     * when no application context was available here.
     */
    init {
        ApplicationClass.getInstance()?.applicationContext?.let { getImageLoader(it) }
        getDisplayImageOptions()
    }

    fun changeInDateObject(dateString: String): Date? {
        val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
        var date: Date? = null
        try {
            // Returns null when the text does not match dd-MM-yyyy.
            date = simpleDateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date
    }

    fun progressToTimer(progress: Int, duration: Int): Int {
        var tempDuration = duration
        tempDuration /= 1000
        // The duration is truncated to whole seconds before scaling, so the result is always a
        // multiple of 1000 ms. Example: progress 50 with duration 125500 gives 125 s, 62.5 becomes
        // 62, and the result is 62000.
        val currentDuration = (progress.toDouble() / 100 * tempDuration).toInt()
        return currentDuration * 1000
    }

    fun getDeviceId(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * show toast message
     *
     * @param context context
     * @param message message
     */
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Tells the user that a request failed; a service's callback may run off the main thread. */
    fun showRequestFailed(activity: Activity) {
        activity.runOnUiThread { showToast(activity, activity.getString(R.string.oops_something_went_Wrong)) }
    }

    fun showDialog(context: Context, emptyFieldName: String) {
        val alertDialog = AlertDialog.Builder(context).create()
        alertDialog.setMessage(emptyFieldName)
        alertDialog.setButton(
            "OK",
            DialogInterface.OnClickListener { _, _ ->
                alertDialog.dismiss()
            })
        alertDialog.show()
    }

    /**
     * Show progress dialog for loading
     *
     * @param activity context
     */
    fun showProgressDialog(activity: Activity) {
        // Only the most recent dialog is tracked. Calling this twice without hiding replaces the
        // reference, and hideProgressDialog then reaches only the newer one.
        progressbarDialog = Dialog(activity)
        progressbarDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressbarDialog!!.setContentView(R.layout.custom_progress_bar)
        progressbarDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window fills the screen with a transparent background, so only the
        // custom_progress_bar layout is visible while it blocks touches.
        progressbarDialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The dialog cannot be dismissed by back press or an outside touch; hideProgressDialog
        // must close it.
        progressbarDialog!!.setCancelable(false)
        progressbarDialog?.show()
    }

    /**
     * progress bar hider
     */
    fun hideProgressDialog() {
        if (progressbarDialog != null) {
            if (progressbarDialog!!.isShowing) progressbarDialog?.dismiss()
        }
    }

    /**
     * network connectivity
     *
     * @param activity activity
     * @return true if there is an active network
     */
    fun isNetworkConnected(activity: Activity): Boolean {
        // Any active network counts, whether or not it can reach the internet.
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo != null
    }

    /**
     * @param image       image
     * @param compressFormat compress format to compress
     * @param quality quality
     * @return encoded string
     */
    fun encodeToBase64(image: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int): String {
        val byteArrayOS = ByteArrayOutputStream()
        image.compress(compressFormat, quality, byteArrayOS)
        // Base64.DEFAULT inserts line breaks; decodeBase64 uses the same flag to read them back.
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT)
    }

    /**
     * @param input  input
     * @return decoded bitmap
     */
    fun decodeBase64(input: String): Bitmap {
        val decodeValue = Base64.decode(input, Base64.DEFAULT)
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decodeValue, 0, decodeValue.size)
    }

    /**
     * @param dateString date string
     * @return  desired time in a.m p.m
     */
    fun timeConversion(dateString: String): String? {
        val localSimpleDateFormat = SimpleDateFormat("HH:mm:ss")
        val desiredSimpleDateFormat: SimpleDateFormat = SimpleDateFormat("hh:mm aaa")
        try {
            val localDate = localSimpleDateFormat.parse(dateString)
            return desiredSimpleDateFormat.format(localDate!!)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Returns null when the text does not match HH:mm:ss; otherwise it returns 12-hour time
        // with an am/pm marker.
        return null
    }

    /**
     * @param date date in local format
     * @return desired date format
     */
    fun dateFormatter(date: String): String? {
        val futureSimpleDateFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd")
        val formattedSimpleDateFormat: SimpleDateFormat = SimpleDateFormat("MMMM dd,yyyy")
        try {
            val formattedDate = futureSimpleDateFormat.parse(date)
            return formattedSimpleDateFormat.format(formattedDate!!)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Returns null when the input is not yyyy-MM-dd.
        return null
    }

    /**
     * @param html html text enter string
     * @return html string
     */
    fun convertHtmlToString(html: String): Spanned {

        var text: Spanned

        // The flag-taking overload exists only from API level N; older levels use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            text = Html.fromHtml(html)
        }

        return text
    }

    /**
     * @param dateString enter date in string
     * @return parsed date, or the current date if parsing fails
     */
    fun convertToDateFromMilli(dateString: String): Date {
        val localSimpleDateFormatOfDate =
            SimpleDateFormat("EEE dd-MM-yyyy hh:mm a")
        var dateStartDate: Date = Date()
        try {
            dateStartDate = localSimpleDateFormatOfDate.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return dateStartDate
    }

    /**
     * @param dateString enter date in string
     * @return next game date with comparison
     */
    @Suppress("UNUSED_VALUE")
    fun convertDateNextGame(dateString: String): String {
        var outputDate: String? = ""
        val futureSimpleDateFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
        try {
            val futureDate = futureSimpleDateFormat.parse(dateString)
            DateFormat.format("EEEE", futureDate)
            val monthDate: CharSequence = DateFormat.format("MM", futureDate)
            val dayDate: CharSequence = DateFormat.format("dd", futureDate)
            // The weekday or "Today" label comes from compareTwoDates, followed by day/month. It
            // is empty when compareTwoDates returns empty.
            outputDate =
                compareTwoDates(dateString) + " " + dayDate + "/" + monthDate
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return outputDate!!
    }

    /**
     * @param dateString date string
     * @return "Today", "Tomorrow", the weekday name of a later date, or an empty string
     */
    @Throws(ParseException::class)
    fun compareTwoDates(dateString: String): String {


        var tomorrow = ""
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val calToday = Calendar.getInstance()
        val formattedDate = simpleDateFormat.format(calToday.time)
        // Formatting today as yyyy-MM-dd and parsing it back drops the time of day, leaving local
        // midnight. Without this, the after() and equality checks below would compare against the
        // current clock time.
        val todayDate = simpleDateFormat.parse(formattedDate)
        calToday.time = todayDate!!
        val dateFuture = simpleDateFormat.parse(dateString)
        val calFuture = Calendar.getInstance()
        // The date is parsed with the same yyyy-MM-dd pattern, so it is also at local midnight.
        // Any time part after the date in the input string is ignored by parse().
        calFuture.time = dateFuture
        if (calFuture.after(calToday)) { //compare future date to current date
            // The arguments are the later date first, so the difference is positive here.
            var daysDiff = differenceInDays(dateFuture, todayDate)
            if (daysDiff == 1) {
                tomorrow = "Tomorrow"
            } else {
                tomorrow = DateFormat.format("EEEE", dateFuture).toString()
            }
        }
        // Both calendars now sit at local midnight, so equality means the parsed day is today and
        // yields "Today". For a future day, differenceInDays picks "Tomorrow" or the weekday name.
        // A day before today leaves the result empty.
        return if (calFuture == calToday) "Today" else tomorrow

    }

    /***
     * @param dateStart date string date start
     * @param dateEnd date  string date end
     * @return days
     */
    private fun differenceInDays(dateStart: Date, dateEnd: Date): Int {
        val diff = dateStart.time - dateEnd.time

        val seconds = (diff / 1000) % 60
        val minutes = (diff / (1000 * 60)) % 60
        val hours = (diff / (1000 * 60 * 60))
        // Integer division truncates to whole days. For example, 36 hours (129600000 ms) gives 1,
        // and 47 hours still gives 1. The seconds, minutes and hours values above never reach the
        // result.
        return ((dateStart.time - dateEnd.time) / (1000 * 60 * 60 * 24)).toInt()
        //60 seconds in a minute, 60 minutes in a hour, 24 hours in a day, 1000 milliseconds in a second
    }

    /**
     * @param date date
     * @param noOfDays days count
     * @return next game date
     */
    fun addDaysInDate(date: Date, noOfDays: Int): String {
        val dateFormatter: SimpleDateFormat =
            SimpleDateFormat("dd-MM-yyyy")
        val cal = Calendar.getInstance()
        cal.time = date
        // A negative count moves the date backwards; month and year rollover are handled by
        // Calendar.
        cal.add(Calendar.DATE, noOfDays)
        return dateFormatter.format(cal.time)
    }

    /**
     * @param mString string date
     * @return desired date format
     */
    fun convertDateToParticularFormat(mString: String): String {
        val simpleDateFormats: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var outputDate: String = ""
        try {
            val sameSimpleDate: Date? = simpleDateFormats.parse(mString)
            val sdf = SimpleDateFormat("dd MMM yyyy")
            outputDate = sdf.format(sameSimpleDate!!)

        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Returns an empty string when parsing fails.
        return outputDate
    }

    /**
     * @param milli time in milli
     * @return desired duration
     */
    fun getDurationBreakdown(milli: Long): String {
        // Zero is accepted and gives "0 Days 0 Hours 0 Minutes 0 Seconds"; only negative values
        // throw.
        if (milli < 0) {
            throw IllegalArgumentException("Duration must be greater than zero!")
        }

        val days = TimeUnit.MILLISECONDS.toDays(milli)
        var millis = milli
        // Each larger unit is subtracted before the next is taken, so every field is a remainder.
        // Example: 90061000 ms gives 1 Days 1 Hours 1 Minutes 1 Seconds. Leftover milliseconds are
        // dropped.
        millis -= TimeUnit.DAYS.toMillis(days)
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        millis -= TimeUnit.HOURS.toMillis(hours)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
        millis -= TimeUnit.MINUTES.toMillis(minutes)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)

        val sb = StringBuilder(64)
        sb.append(days)
        sb.append(" Days ")
        sb.append(hours)
        sb.append(" Hours ")
        sb.append(minutes)
        sb.append(" Minutes ")
        sb.append(seconds)
        sb.append(" Seconds")

        return (sb.toString())
    }

    /**
     * hide status bar for splash activity
     *
     * @param activity activity
     */
    fun hideStatusBar(activity: Activity) {
        activity.window
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
    }

    /**
     * Hide soft keyboard
     *
     * @param activity activity
     */
    fun hideSoftKeyboard(activity: Activity) {
        val view = activity.currentFocus
        if (view != null) {
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * show soft keyboard
     *
     * @param activity activity
     */
    fun showSoftKeyboard(activity: Activity) {
        val view = activity.currentFocus
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The currently focused view must not be null here.
        view!!.requestFocus()
        inputMethodManager.showSoftInput(view, 0)
    }

    /**
     * @param month month
     * @return month
     */
    fun getMonth(month: Int): String {
        // The index is zero-based, so 0 gives the first month. Values outside the months array
        // throw.
        return DateFormatSymbols().months[month]
    }

    /**
     * @param input string date
     * @return string desired format
     */
    fun getDayName(input: String): String {
        val format1 = SimpleDateFormat("dd-MM-yyyy")
        var dt1: Date? = null
        try {
            dt1 = format1.parse(input)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val format2 = SimpleDateFormat("EEE")
        return format2.format(dt1!!)
    }

    /**
     * Returns the current Date of the Calendar as a string.
     *
     * @return calendar as a string
     */
    fun getCurrentDate(): String {
        val calendar = Calendar.getInstance()
        val dateFormat: SimpleDateFormat =
            SimpleDateFormat("dd/MMM/yyyy,hh:mm a")
        return dateFormat.format(calendar.time)
    }

    /**
     * Returns the current date and time as a string
     *
     * @return date
     */
    fun getCurrentDatePolicy(): String {
        val calendar = Calendar.getInstance()
        val dateFormat: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
        return dateFormat.format(calendar.time)

    }

    /**
     * Returns the current date and time as a string
     *
     * @return date
     */
    fun getLastModifiedDate(): String {
        val calendar = Calendar.getInstance()
        val dateFormat: SimpleDateFormat =
            SimpleDateFormat("dd-MM-yyyy-HH:mm:ss")
        return dateFormat.format(calendar.time)

    }

    /**
     * @param date string date
     * @return date in desired format
     */
    fun parseDateString(date: String): Date? {
        val simpleDateFormat: SimpleDateFormat =
            SimpleDateFormat("dd-MM-yyyy")
        try {
            return simpleDateFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * @return current year
     */
    fun getCurrentYear(): String {

        val calendar = Calendar.getInstance()
        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy")
        return dateFormat.format(calendar.time)
    }

    /**
     * @return current country
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun getCurrentCountry(): String {


        // From API level N the first entry of the locale list is used; older levels expose a
        // single locale.
        val locale =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Resources.getSystem().configuration.locales[0] else Resources.getSystem().configuration.locale
        return locale.country
    }

    fun getUserCountry(context: Context): String {
        var country = ""
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simCountry = tm.simCountryIso
            // The SIM country is preferred; the network country is used only when the SIM gives no
            // two-letter code.
            if (simCountry != null && simCountry.length == 2) { // SIM country code is available
                country = simCountry.lowercase(Locale.US)
            } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // device is not 3G (would be unreliable)
                val networkCountry = tm.networkCountryIso
                if (networkCountry != null && networkCountry.length == 2) { // network country code is available
                    country = networkCountry.lowercase(Locale.US)
                }
            }
            try {
                country = country.uppercase()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Uppercase ISO code, or an empty string when nothing is available or any lookup throws.
        return country
    }


    /**
     * To request focus for any view
     *
     * @param view     View Instance
     * @param activity activity
     */
    fun requestFocus(view: View, activity: Activity) {

        // The soft input mode changes only if the view actually took focus.
        if (view.requestFocus()) {
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }

    }

    /**
     * @param editText edit text
     */
    fun disableEditText(editText: EditText) {
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        editText.isClickable = false
        editText.isCursorVisible = false
        // The background is transparent in both the disabled and enabled states, so only focus and
        // cursor differ.
        editText.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * to enable edit text
     *
     * @param editText edit text
     */
    fun enableEditText(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.isClickable = true
        editText.isCursorVisible = true
        editText.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * @param milliSeconds milli timings
     * @return desired format
     */
    fun getDateTimeFromMillis(milliSeconds: Long): String {
        val formatter: SimpleDateFormat = SimpleDateFormat("dd/MMM/yyyy,hh:mm a")

        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = milliSeconds
        return formatter.format(calendar.time)
    }

    /**
     * @param value float value
     * @return float value up to eight
     */
    fun getFloatValueUpToEight(value: Float): Float {

        // US symbols keep the decimal point that toFloat reads, whatever the device locale.
        val newFormat = DecimalFormat("##.########", DecimalFormatSymbols(Locale.US))
        // At most eight fractional digits are kept, then float precision limits the result
        // further.
        return newFormat.format(value.toDouble()).toFloat()
    }

    fun getImageLoader(context: Context): ImageLoader {
        // The loader is configured only once; later calls return the same singleton and ignore the
        // context passed in.
        if (imageLoader == null) {
            imgDisplayOptions = DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()
            val config = ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(imgDisplayOptions)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .memoryCache(WeakMemoryCache())
                .memoryCache(LruMemoryCache((2 * 1024 * 1024)))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 6 * 1024 * 1024)
                .build()
            ImageLoader.getInstance().init(config)
            imageLoader = ImageLoader.getInstance()
        }
        return imageLoader!!
    }

    fun getDisplayImageOptions(): DisplayImageOptions {
        if (imgDisplayOptions == null) {
            imgDisplayOptions = DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build()
        }
        return imgDisplayOptions!!
    }

    // Callers also ask for the loader and options without a context, as Java getters; the app's
    // context builds the loader when none has been made yet.
    @JvmName("getImageLoaderOfApp") fun getImageLoader(): ImageLoader? = ApplicationClass.getInstance()?.let { getImageLoader(it) } ?: imageLoader
    @JvmName("getImgDisplayOptionsOrDefault") fun getImgDisplayOptions(): DisplayImageOptions = getDisplayImageOptions()

    /**
     * Returns the device's Android ID (Settings.Secure.ANDROID_ID).
     * It is not guaranteed to be unique across devices.
     */
    fun deviceId(activity: Activity): String {
        return Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Returns the device's Android ID (Settings.Secure.ANDROID_ID).
     * It is not guaranteed to be unique across devices.
     */
    fun getDeviceID(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    @SuppressLint("DefaultLocale")
    fun milliSecondsToTimer(milliseconds: Long): String {
        var finalTimerString = ""
        val secondsString: String

        // Convert total duration into time
        val hours = (milliseconds / (1000 * 60 * 60)).toInt()
        // The remainder drops whole hours, so minutes stay within 0..59 for non-negative input.
        val minutes = (milliseconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
        var secondsNumber = (milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000
        var hourNew = 0
        val str = "" + hours
        // A negative input gives negative parts; the sign is dropped by checking the string form
        // for "-". The same is done for seconds and minutes below.
        if (str.contains("-")) {
            val f = -hours.toDouble()
            hourNew = f.toInt()
        } else {
            hourNew = hours
        }
        // The hour part and its colon appear only when there is at least one hour. Example:
        // 3725000 ms gives "1:02:05", while 125000 ms gives "02:05".
        if (hourNew > 0) {
            finalTimerString = "$hourNew:"
        }
        val str2 = "" + secondsNumber
        if (str2.contains("-")) {
            secondsNumber = -secondsNumber
        }
        // Prepending 0 to seconds if it is one digit
        if (secondsNumber < 10) {
            secondsString = "0$secondsNumber"
        } else {
            secondsString = "" + secondsNumber
        }
        var minuteNew = 0
        val str1 = "" + minutes
        if (str1.contains("-")) {
            val f = -minutes.toDouble()
            minuteNew = f.toInt()
        } else {
            minuteNew = minutes
        }
        finalTimerString = if (minuteNew < 10) {
            finalTimerString + "0" + minuteNew + ":" + secondsString

        } else {

            finalTimerString + minuteNew + ":" + secondsString
        }

        // return timer string
        return finalTimerString
    }

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration
     * @param totalDuration
     */
    fun getProgressPercentage(currentDuration: Long, totalDuration: Long): Int {
        val currentSeconds = (currentDuration / 1000).toInt()
        val totalSeconds = (totalDuration / 1000).toInt()
        // calculating percentage
        val percentage = (currentSeconds.toDouble() / totalSeconds) * 100
        // return percentage
        return percentage.toInt()
    }


    /**
     * Shares the app's Play Store link
     *
     * @param mActivity Instance of Activity
     */
    fun shareAppUrl(mActivity: Activity) {
        val appPackageName = mActivity.packageName // getPackageName() from Context or Activity object
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            val shareMessage =
                "Let me recommend you this app " + "https://play.google.com/store/apps/details?id=" + appPackageName + "\n\n"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            mActivity.startActivity(Intent.createChooser(shareIntent, "Choose one"))
        } catch (e: Exception) {
        }

    }


    /**
     * Shares the given url
     *
     * @param mUrl url to share
     * @param mActivity Instance of Activity
     */
    fun shareUrl(mUrl: String, mActivity: Activity) {
        val appPackageName = mActivity.packageName // getPackageName() from Context or Activity object
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_TEXT, mUrl)
            mActivity.startActivity(Intent.createChooser(shareIntent, "Choose one"))
        } catch (e: Exception) {
        }

    }

    /**
     * @param dateTime
     * @return member last active time in desired format
     */
    fun parseMemberActiveTime(dateTime: String): String {

        var date = ""
        val sdfViewDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

        try {
            // This parser has no explicit zone and reads the text in the device zone;
            // gmtToLocalDate then adds the local offset on top.
            val gmtDateShows = sdfViewDate.parse(dateTime)
            val toLocalTime = gmtToLocalDate(gmtDateShows)
            date = getDate(toLocalTime.time, "MM/dd/yyyy")
            Log.e("", "")
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date
    }


    /**
     * @param milliSeconds
     * @param dateFormat
     * @return
     */
    @Suppress("SameParameterValue")
    fun getDate(milliSeconds: Long, dateFormat: String): String {
        // Create a DateFormatter object for displaying date in specified format.
        val formatter = SimpleDateFormat(dateFormat, Locale.US)

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = milliSeconds
        return formatter.format(calendar.time)
    }

    /**
     * @param dateString
     * @return
     */
    fun convertDate(dateString: String): String {
        var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        try {
            val date = formatter.parse(dateString)
            // Returns epoch millis as text, with the input read in the device zone; an empty
            // string is returned on failure.
            return date?.time.toString()
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * @param dateFormat
     * @return
     */
    @Suppress("SameParameterValue")
    fun getDateTimeInHours(dateFormat: String): String {
        // Create a DateFormatter object for displaying date in specified format.
        val formatter = SimpleDateFormat(dateFormat)

        // Current date and time
        val calendar: Calendar = Calendar.getInstance()
        val currentdate = calendar.time
        currentdate.hours
        currentdate.minutes
        currentdate.seconds
        return formatter.format(calendar.time)
    }

    /**
     * @param date enter date
     * @return desired date
     */
    private fun gmtToLocalDate(date: Date): Date {
        //Local time zone
        val calendar = Calendar.getInstance()
        val tz = calendar.timeZone.id

        // Shift by the local zone offset
        return Date(date.time + TimeZone.getTimeZone(tz).getOffset(date.time))
    }

    /**
     * Device Information's
     *
     * @param mActivity Instance of Activity
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(mActivity: Activity): String {
        return Settings.Secure.getString(mActivity.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Open in Default Web Browser
     *
     * @param mWebLink link to open
     * @param mActivity Instance of Activity
     */

    fun openInWeb(mWebLink: String, mActivity: Activity) {
        // An empty link starts nothing.
        if (mWebLink != "") {
            val openURL = Intent(Intent.ACTION_VIEW)
            openURL.setData(Uri.parse(mWebLink))
            mActivity.startActivity(Intent.createChooser(openURL, "Choose one"))
        }
    }

    /**
     * Validating form
     *
     * @param editText        edit text
     * @param activity        activity
     */
    fun validateEmail(editText: EditText, activity: Activity): Boolean {
        // Characters up to and including a space are trimmed from both ends before matching.
        if (!isValidEmail(editText.text.toString().trim { it <= ' ' })) {
            editText.error = activity.resources.getString(R.string.error_email)
            // On failure the field is focused and the keyboard is requested to stay visible.
            requestFocus(editText, activity)
            return false
        } else editText.error = null

        return true
    }

    /**
     * Validating form
     *
     * @param email        email
     * @return boolean
     */
    private fun isValidEmail(email: String): Boolean {
        // An empty string is rejected before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * @return current time formatted as yyyy/MM/dd hh:mm:ss a
     */
    fun getLocalToUTC(): String {

        val longDate = System.currentTimeMillis()
        val date = Date(longDate)
        val sdf = SimpleDateFormat("yyyy/MM/dd hh:mm:ss a", Locale.US)
        val currentTime = Date(sdf.format(date))
        return SimpleDateFormat("yyyy/MM/dd hh:mm:ss a", Locale.US).format(currentTime)

    }

    /**
     * @param dateTime
     * @return
     */
    fun getUTCToLocalDate(dateTime: String?): Long {

        var returnDate: Long = 0
        try {
            val sdfViewDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            // The text is read as UTC, and the local offset is then added to the millis. The
            // result is therefore a shifted value, not a plain UTC instant.
            sdfViewDate.timeZone = TimeZone.getTimeZone("UTC")
            val gmtDate = sdfViewDate.parse(dateTime!!)
            val toLocalTime = gmtToLocalDate(gmtDate)
            returnDate = toLocalTime.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Returns 0 when parsing fails; a null dateTime throws before parsing.
        return returnDate
    }


    /**
     * @param coordinatorLayout coordiante layout
     * @param message           message
     * @param activity          activity
     */
    fun showSnackBar(coordinatorLayout: CoordinatorLayout, message: String, activity: Activity) {

        val snackBar = Snackbar
            .make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
        val sbView = snackBar.view
        sbView.setBackgroundColor(
            ContextCompat.getColor(
                activity,
                R.color.colorPrimaryDark
            )
        )
        // snackbar_text is the text view inside the Material Snackbar layout; it is recolored
        // after the background is set.
        val textView = sbView.findViewById(R.id.snackbar_text) as TextView
        textView.setTextColor(ContextCompat.getColor(activity, R.color.color_ffffff))
        snackBar.show()
    }


    /**
     * @param dateTime UTC date
     */
    @Throws(Exception::class)
    fun convertTimeToMoments(dateTime: String): String {

        var converted = ""
        try {
            val sdfViewDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            // The input is read as UTC, so the difference from Date() is independent of the device
            // zone.
            sdfViewDate.timeZone = TimeZone.getTimeZone("UTC")
            val gmtDate = sdfViewDate.parse(dateTime)

            val timeInMilliseconds = Date().time - gmtDate?.time!!

            val timeSeconds = TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds)
            val timeMinutes = TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds)
            val timeHours = TimeUnit.MILLISECONDS.toHours(timeInMilliseconds)
            val timeDays = TimeUnit.MILLISECONDS.toDays(timeInMilliseconds)

            // Thresholds are checked smallest first: under 60 s, then under 60 min, then under 24
            // h, and otherwise an absolute date. Example: 90 s ago gives "1 minute ago" and 7200 s
            // ago gives "2 hrs ago". A time in the future gives a negative difference, which falls
            // into "a moment ago".
            if (timeSeconds < 60) {
                converted = "a moment ago"
            } else if (timeMinutes < 60) {
                converted = if (timeMinutes.toInt() == 1) {
                    "$timeMinutes minute ago"
                } else {
                    "$timeMinutes minutes ago"
                }
            } else if (timeHours < 24) {
                converted = if (timeHours.toInt() == 1) {
                    "$timeHours hr ago"
                } else {
                    "$timeHours hrs ago"
                }
            } else {
                // This formatter has no time zone set, so the date older than a day is shown in
                // the device zone, not in UTC.
                converted =
                    SimpleDateFormat("MM/dd/yyyy hh:mm aaa").format(gmtDate)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return converted
    }


    /**
     * @param dateTime date time
     */
    fun convertDateTime(dateTime: String): String {
        var newDate = ""
        try {
            val sdfViewDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            sdfViewDate.timeZone = TimeZone.getTimeZone("UTC")
            // The input is read as UTC, but it is printed in the device zone, so the shown day can
            // differ near midnight.
            val gmtDate = sdfViewDate.parse(dateTime)

            // The output pattern uses the default locale, so month names follow the device
            // language.
            val sdf = SimpleDateFormat("MMMM dd, yyyy")
            newDate = sdf.format(gmtDate!!)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return newDate
    }


    /**
     * @param dateTime convert date
     */
    fun convertDob(dateTime: String): String {
        var newDate = ""
        try {
            val gmtDate =
                SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateTime)

            val sdf = SimpleDateFormat("MMMM dd, yyyy")
            newDate = sdf.format(gmtDate!!)

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return newDate
    }


    /**
     * @param dateTime
     *
     */
    fun convertDobToServer(dateTime: String): String {
        var newDate = ""
        try {
            // This reverses convertDob: "MMMM dd, yyyy" with month names in the device language,
            // as convertDob writes them, becomes yyyy-MM-dd in US digits for the server.
            val gmtDate =
                SimpleDateFormat("MMMM dd, yyyy").parse(dateTime)

            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            newDate = sdf.format(gmtDate!!)

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return newDate
    }



    /**
     * @param dateTime
     * @return
     */
    fun getTime(dateTime: String): String {
        var newDate = ""

        try {
            val gmtDate =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime)
            val sdf = SimpleDateFormat("hh:mm aaa")
            newDate = sdf.format(gmtDate!!)

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return newDate
    }


    /**
     * Send Email
     *
     * @param mEmail email address
     */
    fun sendEmail(mEmail: String, mActivity: Activity) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:$mEmail")
        // The mailto data already carries the address; the extra holds it as a plain string.
        intent.putExtra(Intent.EXTRA_EMAIL, mEmail)
        mActivity.startActivity(intent)
    }


    /**
     * @param mPhone phone number
     */
    fun intentPhone(mPhone: String, mActivity: Activity) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        mActivity.startActivity(
            Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:$mPhone")
            )
        )
    }

    /**
     * @param url url to open
     * Open Link in new Activity via Default Web Browser
     */

    fun openUrl(url: String, mActivity: Activity) {
        val toInternetUrl: String
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            toInternetUrl = "http://$url"
        } else {
            toInternetUrl = url
        }
        val browse = Intent(Intent.ACTION_VIEW)
        browse.data = Uri.parse(toInternetUrl)
        mActivity.startActivity(browse)
    }


}
