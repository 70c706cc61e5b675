package com.pelleto.app.data.local

import java.util.UUID

data class AddressResolutionTask(
  @JvmField val specimenId: Int,
  @JvmField val nonce: String = UUID.randomUUID().toString(),
  @JvmField val latitude: Double,
  @JvmField val longitude: Double,
  @JvmField val originalAddress: String?,
  @JvmField val createdAt: Long = System.currentTimeMillis(),
  @JvmField val attemptCount: Int,
  @JvmField val nextAttemptAt: Long,
)
