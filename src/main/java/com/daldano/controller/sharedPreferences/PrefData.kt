/*
 * Every accessor opens the same private preferences file through getPrefs, so keys written by any
 * screen share one namespace and clearWholePreference wipes them together. Plain values go through
 * the typed get and set pairs. The three model pairs pass through getModel and setModel, which
 * convert with one shared Gson instance.
 */
package com.daldano.controller.sharedPreferences

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.daldano.controller.retrofit.retrofitModel.login.User
import com.daldano.model.homeModel.configurationModel.ConfigurationModel
import com.daldano.model.homeModel.configurationModel.OwnerConfigurationModel

/**
 * The app's stored values (token, flags, the logged-in user and the configuration), all in one
 * SharedPreferences file. Models are kept as Gson JSON strings.
 */
object PrefData {

    private const val PREF_NAME = "com.daldano.preferences"
    private val mGson = Gson()

    /**
     * Called on every access; Android keeps one cached instance per file name within the process,
     * so repeated lookups all see the same values.
     */
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * With the default null, a key that was never written reads as null.
     */
    fun getStringPrefs(context: Context, key: String, defaultValue: String? = null): String? {
        return getPrefs(context).getString(key, defaultValue)
    }

    fun setStringPrefs(context: Context, key: String, value: String) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        getPrefs(context).edit().putString(key, value).apply()
    }

    fun getBooleanPrefs(context: Context, key: String, defaultValue: Boolean): Boolean {
        return getPrefs(context).getBoolean(key, defaultValue)
    }

    fun setBooleanPrefs(context: Context, key: String, value: Boolean) {
        getPrefs(context).edit().putBoolean(key, value).apply()
    }

    /**
     * Null when no user has been stored (before login, or after logout).
     */
    fun getUserDetailModel(context: Context, key: String): User? {
        return getModel(context, key, User::class.java)
    }

    fun setUserDetailModel(context: Context, key: String, model: User) {
        setModel(context, key, model)
    }

    fun getConfigurationModel(context: Context, key: String): ConfigurationModel? {
        return getModel(context, key, ConfigurationModel::class.java)
    }

    fun setConfigurationModel(context: Context, key: String, model: ConfigurationModel) {
        setModel(context, key, model)
    }

    fun getOwnerConfigurationModel(context: Context, key: String): OwnerConfigurationModel? {
        return getModel(context, key, OwnerConfigurationModel::class.java)
    }

    fun setOwnerConfigurationModel(context: Context, key: String, model: OwnerConfigurationModel) {
        setModel(context, key, model)
    }

    /**
     * Removes every stored value (logout).
     */
    fun clearWholePreference(context: Context) {
        // Besides the user, this drops every flag and model in the file, such as key_is_login, the
        // badge flags and both configuration models.
        getPrefs(context).edit().clear().apply()
    }

    private fun <T> getModel(context: Context, key: String, type: Class<T>): T? {
        // A missing key returns null without calling Gson.
        val json = getPrefs(context).getString(key, null) ?: return null
        // Text that is not valid JSON for the type makes Gson throw JsonSyntaxException instead of
        // returning null.
        return mGson.fromJson(json, type)
    }

    private fun setModel(context: Context, key: String, model: Any) {
        // The whole model is written as one string and replaces any earlier one under the key;
        // Gson leaves null fields out by default, and they read back as null.
        getPrefs(context).edit().putString(key, mGson.toJson(model)).apply()
    }
}
