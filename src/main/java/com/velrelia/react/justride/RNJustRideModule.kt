/*
 * Bridges a React Native JavaScript layer to one or more JustRide SDK instances. init must run
 * first: each Base64 configuration string is decoded into a stream that builds an SDK instance,
 * stored under that same encoded string. Every other method takes the string back to look up its
 * instance. Wallet and account calls settle a Promise from SDK callbacks, converting results with
 * toWritableArray or toWritableMap, or rejecting with the error code as text plus its description.
 * The ticket screen method turns optional styling values into a screen configuration and launches
 * the SDK activity.
 */
package com.velrelia.react.justride

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.velrelia.react.justride.util.getDoubleOrDefault
import com.velrelia.react.justride.util.getStringOrDefault
import com.velrelia.react.justride.util.toWritableArray
import com.velrelia.react.justride.util.toWritableMap
import com.belsavik.justride.sdk.AndroidJustRideSdk
import com.belsavik.justride.sdk.UseCaseCallback
import com.belsavik.justride.sdk.error.Error
import com.belsavik.justride.sdk.helpers.Base64
import com.belsavik.justride.sdk.jobs.ticket.get.AvailableTicketsSortOrder
import com.belsavik.justride.sdk.models.account.LoginResponse
import com.belsavik.justride.sdk.models.wallet.TicketSummary
import com.belsavik.justride.sdk.models.wallet.WalletStatus
import com.belsavik.justride.sdk.ui.features.universalticket.UniversalTicketActivity
import com.belsavik.justride.sdk.ui.features.universalticket.UniversalTicketScreenConfiguration
import java.io.ByteArrayInputStream

class RNJustRideModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    // SDK instances keyed by their Base64-encoded configuration
    private val justRideSdkInstances: MutableMap<String, AndroidJustRideSdk> = mutableMapOf()

    @ReactMethod
    fun init(configurations: ReadableArray) {
        // Each element is cast to String, so a non-string entry throws ClassCastException. Passing
        // a string seen before replaces its earlier instance.
        configurations.toArrayList().forEach {
            val config = it as String
            val configDecoded = Base64.Decoder().decode(config)
            val configIS = ByteArrayInputStream(configDecoded)
            // The key is the encoded text, not the decoded bytes, so later calls must pass exactly
            // the same string to find this instance.
            justRideSdkInstances[config] = AndroidJustRideSdk.builder()
                .application(reactContext.applicationContext as Application)
                .configuration(configIS)
                .build()
        }
    }

    @ReactMethod
    fun getAvailableTickets(configuration: String, promise: Promise) {
        getJustRideSdkInstance(configuration)
            .walletUseCases
            .getAvailableTickets(AvailableTicketsSortOrder.RECENTLY_PURCHASED, object : UseCaseCallback<List<TicketSummary>> {
                override fun onResponse(response: List<TicketSummary>?) {
                    // A null response resolves the promise with null rather than rejecting it.
                    promise.resolve(response?.toWritableArray())
                }

                override fun onError(error: Error) {
                    promise.reject(error.code.toString(), error.description)
                }
            })
    }

    @ReactMethod
    fun loginWithExternalToken(configuration: String, externalToken: String, acceptDeviceSwitch: Boolean, promise: Promise) {
        getJustRideSdkInstance(configuration)
            .accountUseCases
            .loginWithExternalToken(externalToken, acceptDeviceSwitch, object : UseCaseCallback<LoginResponse> {
                override fun onResponse(response: LoginResponse?) {
                    promise.resolve(response?.toWritableMap())
                }

                override fun onError(error: Error) {
                    promise.reject(error.code.toString(), error.description)
                }
            })
    }

    @ReactMethod
    fun openUniversalTicketScreen(configuration: String, ticketId: String, options: ReadableMap) {
        // Missing or unparsable colours become 0, a missing radius becomes 0.0 and missing details
        // become the empty JSON object. For example, buttonColor "#FF0000" gives 0xFFFF0000, while
        // "nope" is logged and gives 0.
        val buttonColor = parseColor(options.getStringOrDefault("buttonColor")) ?: 0
        val buttonRadius = (options.getDoubleOrDefault("buttonRadius") ?: 0.0).toFloat()
        val backgroundColor = parseColor(options.getStringOrDefault("backgroundColor")) ?: 0
        val tintColor = parseColor(options.getStringOrDefault("tintColor")) ?: 0
        val customJSONDetails = options.getStringOrDefault("customJSONDetails") ?: "{}"

        val universalTicketScreenConfiguration = UniversalTicketScreenConfiguration(buttonColor, buttonRadius, backgroundColor, tintColor, customJSONDetails)
        val intent = UniversalTicketActivity.getIntent(
            getJustRideSdkInstance(configuration),
            reactContext,
            ticketId,
            universalTicketScreenConfiguration
        )
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. Assigning
        // flags this way replaces any flags the intent already carried.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        reactContext.startActivity(intent)
    }

    @ReactMethod
    fun syncWallet(configuration: String, promise: Promise) {
        getJustRideSdkInstance(configuration)
            .walletUseCases
            .syncWallet(object : UseCaseCallback<WalletStatus> {
                override fun onResponse(response: WalletStatus?) {
                    promise.resolve(response?.toWritableMap())
                }

                override fun onError(error: Error) {
                    promise.reject(error.code.toString(), error.description)
                }
            })
    }

    @ReactMethod
    fun logout(configurations: ReadableArray, promise: Promise) {
        // Only the last reported logout error is passed to the promise
        var lastError: Error? = null
        // A configuration that was never initialized throws here, partway through the loop.
        // Logouts already run stay done, and the promise is never settled.
        configurations.toArrayList().forEach {
            // Each logout runs to its end here, so its error is known before the promise is
            // settled.
            getJustRideSdkInstance(it as String)
                .accountUseCases
                .accountLogout()
                .error?.let { error -> lastError = error }
        }
        // let is inline, so this return leaves logout itself and skips the resolve. With two
        // configurations where only the second fails, the promise is rejected with the second's
        // error.
        lastError?.let { error ->
            promise.reject(error.code.toString(), error.description)
            return
        }
        promise.resolve(true)
    }

    /**
     * JavaScript reaches the module under this name.
     */
    override fun getName(): String {
        return "RNJustRide"
    }

    private fun getJustRideSdkInstance(config: String): AndroidJustRideSdk {
        // In the promise methods this throws before any callback is registered, so the exception
        // propagates instead of rejecting the promise.
        return justRideSdkInstances[config] ?: throw IllegalArgumentException("JustRide SDK not initialized")
    }

    private fun parseColor(color: String?): Int? {
        // Null input returns null without logging. Color.parseColor takes "#RRGGBB", "#AARRGGBB"
        // or some colour names; "#80FF0000", for instance, is red at alpha 0x80.
        color?.let {
            return try {
                Color.parseColor(it)
            } catch (ex: IllegalArgumentException) {
                Log.e("RNJustRideModule", "Incorrect color: $it")
                null
            }
        }
        return null
    }

}
