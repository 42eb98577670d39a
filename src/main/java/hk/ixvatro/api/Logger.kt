/*
 * Writes error and warning messages to logcat under one fixed tag.
 */
package hk.ixvatro.api

import android.util.Log

object Logger {

    private const val TAG = "IxvaTro"

    fun loge(message: String) {
        Log.e(TAG, message)
    }

    fun logw(message: String) {
        Log.w(TAG, message)
    }
}
