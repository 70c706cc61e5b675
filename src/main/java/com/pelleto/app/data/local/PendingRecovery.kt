/*
 * Either deletes a staged pending specimen or moves it back into the local specimen table.
 * Recovery runs inside one Room transaction. It reads the pending row and its images, copies each
 * image to permanent storage, decrypts the coordinates and collector name, inserts a Specimen and
 * deletes the pending row. Any exception rolls back the database work, deletes the copied files
 * and is rethrown to the caller.
 */
package com.pelleto.app.data.local

import android.content.Context
import android.net.Uri
import androidx.room.withTransaction
import java.io.File
import app.specimen.Specimen
import app.specimen.SpecimenImage
import app.specimen.SpecimenUpdateRequest
import app.specimen.merge
import com.pelleto.app.security.DataEncryption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on the IO dispatcher. check throws IllegalStateException unless exactly one row was
 * removed, so a missing or already deleted id surfaces as an error.
 */
suspend fun deletePendingSpecimen(context: Context, pendingId: Long) {
    withContext(Dispatchers.IO) {
        val currentDao = AppDatabase.getDatabase(context).pendingSpecimenDao()
        val deleted = currentDao.deleteById(pendingId)
        check(deleted == 1) { "暂存记录不存在或已删除" }
    }
}

/**
 * **一键恢复链路**（数据库部分可异常回滚）：
 *   1. 按 [pendingId] 取出 [PendingSpecimen] + 其 [PendingImage] 列表；
 *   2. 把每张暂存图**复制**到永久目录（失败要清理）；
 *   3. **直接构造 [Specimen]**；
 *   4. [LocalRepository.insertSpecimen] 真正写入本地库；
 *   5. 删除 [pendingId] 对应的暂存记录，删除行数必须为 1。
 *
 * 任一环节抛异常 → 通过 [androidx.room.RoomDatabase.withTransaction] **整事务回滚**，
 * 但**已复制到永久目录的图片需要手动清理**（事务管不到文件系统）。
 *
 * 返回恢复后的新 id（= Long.toInt()）；失败时抛出异常。
 */
suspend fun recoverPendingSpecimen(
    pendingId: Long,
    context: Context,
    database: AppDatabase? = null
): Int {
    // A database passed in is used as is; otherwise the shared instance is opened.
    val db = database ?: AppDatabase.getDatabase(context)
    // Declared outside the transaction so the catch block can still see which files were copied.
    val copied = mutableListOf<Uri>()
    return try {
        db.withTransaction {
            val pending = db.pendingSpecimenDao().findById(pendingId)
                ?: throw IllegalStateException("暂存记录不存在或已恢复，请刷新列表")
            // 已存在相同编号的记录时拒绝恢复。
            val pendingCode = pending.specimenCode.trim()
            require(pendingCode.isNotBlank()) {
                "旧记录缺少编号，原记录已保留"
            }
            // Checked before any image is copied, so a duplicate code fails with no files to clean
            // up.
            if (db.specimenDao().countCodeConflicts(0, pendingCode) > 0)
                throw DuplicateSpecimenCodeException(pendingCode)
            val images = db.pendingImageDao().getBySpecimenId(pendingId)

            // 图片先复制到永久目录再写库；暂存路径可能是 content:// / file:// URI，也可能是普通文件路径。
            images.forEach { img ->
                val raw = img.localPath
                require(raw.isNotBlank()) { "暂存照片路径缺失，原记录已保留" }
                val src = if (raw.startsWith("content://") || raw.startsWith("file://")) {
                    Uri.parse(raw)
                } else {
                    Uri.fromFile(java.io.File(raw))
                }
                copied += persistCapturePhoto(context, src)
            }

            // A null ciphertext gives a null coordinate. Decrypted text "120.5" gives 120.5, while
            // non-numeric text such as "abc" throws and rolls the transaction back.
            val longitude = pending.longitudeEncrypted?.let(DataEncryption::decryptString)?.let {
                it.toDoubleOrNull() ?: throw IllegalArgumentException("旧经度无法读取，原记录已保留")
            }
            val latitude = pending.latitudeEncrypted?.let(DataEncryption::decryptString)?.let {
                it.toDoubleOrNull() ?: throw IllegalArgumentException("旧纬度无法读取，原记录已保留")
            }
            // 合并结果不使用，坐标按原值写入。
            SpecimenUpdateRequest(longitude = longitude, latitude = latitude).merge(
                Specimen()
            )
            // family and familyChineseName are both filled from familyChinese. The images list
            // holds the copied URIs in the order the DAO returned the pending images.
            val restored = Specimen(
                code = pendingCode,
                collectorName = pending.collectorNameEncrypted?.let(DataEncryption::decryptString),
                collectDate = pending.collectDate,
                collectLocation = pending.locationName,
                chineseName = pending.chineseName,
                latinName = pending.latinName,
                familyChineseName = pending.familyChinese,
                habitat = pending.habitat,
                substrate = pending.substrate,
                habit = pending.habit,
                value = pending.value,
                notes = pending.notes,
                description = pending.description,
                family = pending.familyChinese,
                familyLatinName = pending.familyLatin,
                orderChineseName = pending.orderChinese,
                orderLatinName = pending.orderLatin,
                isIdentified = pending.isIdentified,
                isPublic = pending.isPublic,
                province = pending.province,
                latitude = latitude,
                longitude = longitude,
                altitude = pending.altitude,
                images = copied.map { SpecimenImage(imageUrl = it.toString()) }
            )
            val newId = LocalRepository(context, db).insertSpecimen(restored).toInt()
            // A count other than 1 throws inside the transaction, so the insert just made is
            // rolled back as well.
            check(db.pendingSpecimenDao().deleteById(pendingId) == 1)
            newId
        }
    } catch (failure: Exception) {
        // 文件系统操作事务管不到：只要复制过，出错就删，避免永久目录里越堆越多孤儿文件。
        copied.forEach { it.path?.let(::File)?.delete() }
        // The original exception, such as DuplicateSpecimenCodeException, is rethrown so callers
        // can tell the failure causes apart.
        throw failure
    }
}
