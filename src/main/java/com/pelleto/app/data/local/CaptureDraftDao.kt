/*
 * Saves a capture draft and reads one back, possibly null, without any key.
 */
package com.pelleto.app.data.local

interface CaptureDraftDao {
    fun saveDraft(entity: CaptureDraftEntity)
    fun get(): CaptureDraftEntity?
}
