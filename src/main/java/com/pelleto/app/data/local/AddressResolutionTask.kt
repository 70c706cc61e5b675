package com.pelleto.app.data.local

import java.util.UUID

data class AddressResolutionTask(
  val specimenId: Int,
  val nonce: String = UUID.randomUUID().toString(),
  val latitude: Double,
  val longitude: Double,
  val originalAddress: String?,
  val createdAt: Long = System.currentTimeMillis(),
  val attemptCount: Int,
  val nextAttemptAt: Long,
)
