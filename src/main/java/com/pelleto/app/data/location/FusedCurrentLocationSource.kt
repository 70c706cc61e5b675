/*
 * Produces one location outcome for a request, subject to permissions, caching and quality rules.
 * current() first checks permissions. When cached locations are allowed, it then tries the
 * in-memory LocationCache.lastFix and then the platform's last known network and gps locations.
 * Only after those does it ask the fused provider for a fresh fix, bounded by the timeout.
 * Accepted fixes are stored in LocationCache.lastFix for later calls, and each fresh fix takes its
 * ids from the single LocationSession this object holds.
 */
package com.pelleto.app.data.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock

import androidx.core.content.ContextCompat
import androidx.core.location.LocationCompat

import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource

import kotlin.coroutines.cancellation.CancellationException

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

import logging.AppLogger

class FusedCurrentLocationSource(context: Context) {
  private val client = LocationServices.getFusedLocationProviderClient(context.applicationContext)
  private val measurementIdSource = LocationSession()
  /**
   * Keeps only the application context, so holding this source does not keep a shorter-lived
   * context alive.
   */
  private val context = context.applicationContext

  suspend fun current(settings: CurrentLocationSettings): LocationFixOutcome {
    val hasFine =
      ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED
    val hasCoarse =
      ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED
    if (!hasFine && !hasCoarse) {
      return LocationFixOutcome.PermissionDenied
    }

    // The granularity also blocks cached fixes recorded under a different permission level from
    // being reused.
    val granularity =
      if (hasFine) LocationPermissionGranularity.PRECISE
      else LocationPermissionGranularity.APPROXIMATE

    if (settings.allowCachedLocation) {
      LocationCache.lastFix
        ?.takeIf { fix ->
          val age =
            fix.observedElapsedRealtimeNanos?.let {
              (SystemClock.elapsedRealtimeNanos() - it) / 1_000_000L
            } ?: (System.currentTimeMillis() - (fix.observedAtEpochMillis ?: fix.receivedAtEpochMillis))
          // A fix with no accuracy counts as Float.MAX_VALUE, so it fails the 30 m limit.
          age in 0..settings.maxUpdateAgeMillis &&
            !fix.isMock &&
            fix.permissionGranularity == granularity &&
            (fix.horizontalAccuracyMeters ?: Float.MAX_VALUE) <= 30f
        }
        ?.takeIf { !settings.qualityPolicy.assess(it).hasReasons() }
        ?.let { return LocationFixOutcome.Accepted(it) }
    }

    val locationManager = context.getSystemService(LocationManager::class.java)
    // The network provider is read before gps, and any exception from getLastKnownLocation becomes
    // null. Of the survivors, the smallest accuracy radius wins: network at 25 m loses to gps at 8
    // m.
    val platformFix =
      if (settings.allowCachedLocation) listOf("network", "gps").asSequence()
        .mapNotNull { provider ->
          runCatching { locationManager?.getLastKnownLocation(provider) }.getOrNull()
        }
        .mapNotNull(RecentLocationFilter(granularity))
        .minByOrNull { it.horizontalAccuracyMeters ?: Float.MAX_VALUE }
      else null
    if (platformFix != null && !settings.qualityPolicy.assess(platformFix).hasReasons()) {
      LocationCache.lastFix = platformFix
      return LocationFixOutcome.Accepted(platformFix)
    }

    // The request's duration matches the coroutine timeout, and high accuracy is requested only
    // with fine permission.
    val request = CurrentLocationRequest.Builder()
      .setDurationMillis(settings.timeoutMillis)
      .setMaxUpdateAgeMillis(settings.maxUpdateAgeMillis)
      .setPriority(
        if (hasFine) Priority.PRIORITY_HIGH_ACCURACY
        else Priority.PRIORITY_BALANCED_POWER_ACCURACY,
      )
      .build()
    // Cancelled in the finally block, so the provider request stops after a timeout, an error or a
    // return.
    val cancellation = CancellationTokenSource()
    // Set only when the task resumes the coroutine, so a null result after completion is told
    // apart from a timeout.
    var confirmedNoImmediateLocation = false
    try {
      val raw =
        withTimeoutOrNull(settings.timeoutMillis) {
          suspendCancellableCoroutine<Location?> { continuation ->
            client.getCurrentLocation(request, cancellation.token)
              .addOnCompleteListener(CompletionListener(continuation))
          }.also { confirmedNoImmediateLocation = true }
        }
          // A finished task without a location is distinguished from a timeout.
          ?: return if (confirmedNoImmediateLocation) {
            LocationFixOutcome.Unavailable
          } else {
            LocationFixOutcome.Timeout
          }

      // Wall-clock and monotonic receipt times are both kept for the cache age check in later
      // calls.
      val observedAt = System.currentTimeMillis()
      val observedElapsed = SystemClock.elapsedRealtimeNanos()
      val identity = measurementIdSource.createMeasurement()
      // Missing accuracy, altitude or vertical accuracy and non-positive timestamps become null
      // rather than zero.
      val fix =
        LocationFix(
          raw.latitude,
          raw.longitude,
          CoordinateReference.WGS84,
          raw.takeIf { it.hasAccuracy() }?.accuracy,
          raw.takeIf { it.time > 0L }?.time,
          observedAt,
          raw.takeIf { it.elapsedRealtimeNanos > 0L }?.elapsedRealtimeNanos,
          observedElapsed,
          raw.takeIf { it.hasAltitude() }?.altitude,
          LocationCompat.getVerticalAccuracyMeters(raw).takeIf { LocationCompat.hasVerticalAccuracy(raw) },
          raw.provider,
          LocationSource.DEVICE_FUSED,
          LocationCompat.isMock(raw),
          granularity,
          identity.sessionId,
          identity.measurementId,
        )
      fix
        .let { candidate ->
          val assessment = settings.qualityPolicy.assess(candidate)
          // A rejected fix is returned with its assessment but is not cached.
          if (assessment.hasReasons()) LocationFixOutcome.Rejected(candidate, assessment)
          else {
            LocationCache.lastFix = candidate
            LocationFixOutcome.Accepted(candidate)
          }
        }
        .also { return it }
    } catch (exception: SecurityException) {
      // Permission can be revoked between the check above and the provider call.
      AppLogger.instance.error(exception, "定位权限在请求过程中被撤销")
      return LocationFixOutcome.PermissionDenied
    } catch (exception: CancellationException) {
      // CancellationException is also an Exception, so without this catch the general handler
      // would swallow coroutine cancellation.
      throw exception
    } catch (exception: Exception) {
      AppLogger.instance.error(exception, "融合定位失败")
      return LocationFixOutcome.Failure(exception)
    } finally {
      cancellation.cancel()
    }
  }
}
