/*
 * Converts transit SDK models (ticket summaries, stations, prices, login results, device-switch
 * details, user accounts and wallet counts) into React Native bridge maps and arrays, and reads
 * optional values back out of incoming bridge maps. A ticket summary's conversion nests station
 * and price conversion, and the list converters run each element through the single-item
 * converter. Every date goes through toISOString, so all of them reach JavaScript in the same UTC
 * format. Nullable fields are left out of the map rather than written as null, so on the
 * JavaScript side those keys are simply absent.
 */
package com.velrelia.react.justride.util

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.belsavik.justride.sdk.models.account.DeviceSwitchInformation
import com.belsavik.justride.sdk.models.account.LoginResponse
import com.belsavik.justride.sdk.models.account.UserAccount
import com.belsavik.justride.sdk.models.brand_data.Station
import com.belsavik.justride.sdk.models.ticket.Price
import com.belsavik.justride.sdk.models.wallet.TicketSummary
import com.belsavik.justride.sdk.models.wallet.WalletStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Builds a new formatter on each call, so no formatter instance is shared between callers.
 * Milliseconds are dropped and Z is a literal: a Date at epoch 0 formats as 1970-01-01T00:00:00Z.
 */
fun Date.toISOString(): String {
  val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
  val tz = TimeZone.getTimeZone("UTC")
  // The pattern appends a literal Z, so without forcing UTC the device's local time would be
  // printed yet still labelled as UTC.
  sdf.setTimeZone(tz)
  return sdf.format(this)
}

fun TicketSummary.toWritableMap(): WritableMap {
  val writableMap = WritableNativeMap()
  writableMap.putString("fareType", this.fareType)
  // Inside apply, this is the non-null Date rather than the summary; when the date is null the key
  // is skipped.
  this.finalisationDate?.apply {
    writableMap.putString("finalisationDate", this.toISOString())
  }
  writableMap.putString("expectedFinalisationDate", this.expectedFinalisationDate.toISOString())
  writableMap.putString("productName", this.productName)
  writableMap.putString("state", this.state)
  writableMap.putString("ticketId", this.ticketId)
  writableMap.putString("validFrom", this.validFrom.toISOString())
  writableMap.putString("validTo", this.validTo.toISOString())
  writableMap.putString("productDisplayName", this.productDisplayName)
  writableMap.putString("purchasedDate", this.purchasedDate.toISOString())
  this.activationStartDate?.apply {
    writableMap.putString("activationStartDate", this.toISOString())
  }
  this.activationEndDate?.apply {
    writableMap.putString("activationEndDate", this.toISOString())
  }
  this.origin?.apply {
    writableMap.putMap("origin", this.toWritableMap())
  }
  // viaStations is always written, as an empty array when the list is empty, unlike origin and
  // destination, which may be missing.
  val viaStations = this.viaStations.toStationWritableArray()
  writableMap.putArray("viaStations", viaStations)
  this.destination?.apply {
    writableMap.putMap("destination", this.toWritableMap())
  }
  this.compositeFareType?.apply {
    writableMap.putString("compositeFareType", this)
  }
  writableMap.putMap("price", this.price.toWritableMap())
  writableMap.putString("subBrandId", this.subBrandId)
  // maxActivations is omitted when null, whereas activationsUsed below is always present.
  this.maxActivations?.apply {
    writableMap.putInt("maxActivations", this)
  }
  writableMap.putInt("activationsUsed", this.activationsUsed)
  this.ticketStrapline?.apply {
    writableMap.putString("ticketStrapline", this)
  }
  // The symbols are copied one by one into a native array because a bridge map only accepts bridge
  // arrays.
  val symbols = WritableNativeArray()
  this.ticketSymbols.forEach { symbol ->
    symbols.pushString(symbol)
  }
  writableMap.putArray("ticketSymbols", symbols)
  this.proofOfEntitlement?.apply {
    writableMap.putString("proofOfEntitlement", this)
  }
  this.externalTicketReference?.apply {
    writableMap.putString("externalTicketReference", this)
  }
  this.originalTicketId?.apply {
    writableMap.putString("originalTicketId", this)
  }
  writableMap.putBoolean("isSelfServiceRefundEnabled", this.isSelfServiceRefundEnabled)
  writableMap.putBoolean("isEligibleForImplicitActivation", this.isEligibleForImplicitActivation)

  return writableMap
}

/**
 * Keeps list order: the ticket at index n becomes the map at index n.
 */
fun List<TicketSummary>.toWritableArray(): WritableArray {
  val writableArray = WritableNativeArray()
  this.forEach { ticketSummary ->
    writableArray.pushMap(ticketSummary.toWritableMap())
  }

  return writableArray
}

fun Station.toWritableMap(): WritableMap {
  val writableMap = WritableNativeMap()
  writableMap.putInt("stationId", this.stationId)
  writableMap.putString("name", this.name)
  writableMap.putString("shortName", this.shortName)
  writableMap.putString("longName", this.longName)
  writableMap.putString("zoneId", this.zoneId)
  writableMap.putString("subBrand", this.subBrand)
  this.lat?.apply {
    writableMap.putDouble("lat", this.toDouble())
  }
  this.lon?.apply {
    writableMap.putDouble("lon", this.toDouble())
  }
  writableMap.putBoolean("isHidden", this.isHidden)
  writableMap.putBoolean("isImportant", this.isImportant)

  return writableMap
}

fun List<Station>.toStationWritableArray(): WritableArray {
  val writableArray = WritableNativeArray()
  this.forEach { station ->
    writableArray.pushMap(station.toWritableMap())
  }

  return writableArray
}

fun Price.toWritableMap(): WritableMap {
  val writableMap = WritableNativeMap()
  writableMap.putString("currencyCode", this.currencyCode)
  writableMap.putInt("amount", this.amount)

  return writableMap
}

fun LoginResponse.toWritableMap(): WritableMap {
  val writableMap = WritableNativeMap()
  this.deviceSwitchInformation?.apply {
    writableMap.putMap("deviceSwitchInformation", this.toWritableMap())
  }
  // The enum is sent by its constant name, so renaming a constant changes the string the
  // JavaScript side sees.
  writableMap.putString("loginResult", this.loginResult.name)
  this.userAccount?.apply {
    writableMap.putMap("userAccount", this.toWritableMap())
  }

  return writableMap
}

fun DeviceSwitchInformation.toWritableMap(): WritableMap {
  val writableMap = WritableNativeMap()
  this.assignedDeviceName?.apply {
    writableMap.putString("assignedDeviceName", this)
  }
  writableMap.putInt("remainingChanges", this.remainingChanges)
  writableMap.putInt("nextChangeAvailableInDays", this.nextChangeAvailableInDays)

  return writableMap
}

fun UserAccount.toWritableMap(): WritableMap {
  val writableMap = WritableNativeMap()
  writableMap.putString("accountId", this.accountId)
  writableMap.putString("emailAddress", this.emailAddress)
  writableMap.putString("username", this.username)

  return writableMap
}

fun WalletStatus.toWritableMap(): WritableMap {
  val writableMap = WritableNativeMap()
  // Each count goes out as an int under its own key, next to the last synchronisation time as a
  // UTC string.
  writableMap.putInt("active", this.getActive())
  writableMap.putInt("finalState", this.getFinalState())
  writableMap.putInt("inactive", this.getInactive())
  writableMap.putInt("notYetValid", this.getNotYetValid())
  writableMap.putInt("unsupported", this.getUnsupported())
  writableMap.putString("lastSynchronisationDate", this.getLastSynchronisationDate().toISOString())

  return writableMap
}

/**
 * The default is used only when the key is missing; a key that is present is read with getString
 * instead. For example, {} with default "x" returns "x".
 */
fun ReadableMap.getStringOrDefault(name: String, defaultValue: String? = null): String? {
  if (hasKey(name)) {
    return getString(name)
  }

  return defaultValue
}

/**
 * Behaves the same way for doubles: {} with default 1.5 returns 1.5, while {"v": 2} returns 2.0.
 */
fun ReadableMap.getDoubleOrDefault(name: String, defaultValue: Double? = null): Double? {
  if (hasKey(name)) {
    return getDouble(name)
  }

  return defaultValue
}
