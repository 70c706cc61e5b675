/*
 * Keeps specimens in Room and converts between Specimen and SpecimenEntity, storing each
 * specimen's image list as one JSON string through a shared Gson instance. Inserts and metadata
 * updates stamp their own timestamps and check for conflicts or missing rows before writing. A
 * metadata update can also replace the specimen's address-resolution task in a second table. The
 * statistics summary is built from separate aggregate queries on the specimen DAO.
 */
package com.pelleto.app.data.local

import android.content.Context
import app.specimen.Specimen
import app.specimen.SpecimenImage
import app.specimen.SpecimenUpdateRequest
import app.specimen.merge
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The local specimen store: maps between [Specimen] and the specimens table. The blocking members
 * are meant for a background thread or a Room transaction.
 */
class LocalRepository(
    internal val context: Context,
    db: AppDatabase? = null,
    /** Set by tests that must not reach WorkManager; the program leaves it null. */
    internal val backfillOverride: (() -> Unit)? = null,
) {
    /**
     * A database passed in is used as is; with none, it comes from AppDatabase.getDatabase using
     * the context.
     */
    internal val database: AppDatabase = db ?: AppDatabase.getDatabase(context)
    /**
     * A getter, so each access asks the database for the DAO again instead of keeping one.
     */
    internal val dao: SpecimenDao get() = database.specimenDao()

    /** One 1-based page of results, with the count of all matches and of pages. */
    data class SpecimenPage(val records: List<Specimen>, val total: Int, val totalPages: Int)

    /** The figures of the statistics screen, each from one of the store's aggregate queries. */
    data class StatsSummary(
        val total: Int,
        val speciesCount: Int,
        val familyCount: Int,
        val genusCount: Int,
        val todayCount: Int,
        val monthlyCounts: List<MonthlyCount>,
        val valueCounts: List<NameCount>,
        val seasonalCounts: List<SeasonCount>,
        val substrateCounts: List<NameCount>,
        val altitudes: List<String?>,
        val locationPoints: List<LocationPoint>,
        val topFamilies: List<FamilyCount>,
    )

    /** Inserts [specimen] under a new id; a code another specimen already has is refused. */
    fun insertSpecimen(specimen: Specimen): Long {
        // Copied to a local so the null check below smart-casts it for the exception.
        val code = specimen.code
        // The conflict count takes 0 as its id argument, the same id the new row is given below; a
        // null code skips the check entirely.
        if (code != null && dao.countCodeConflicts(0, code) > 0) throw DuplicateSpecimenCodeException(code)
        // One timestamp serves both fields, so a specimen without createdAt gets equal createdAt
        // and updatedAt.
        val now = timestamp()
        // The caller's id is replaced by 0 and updatedAt is always now, while an existing
        // createdAt is kept.
        return dao.insertSpecimen(specimen.copy(id = 0, createdAt = specimen.createdAt ?: now, updatedAt = now).toEntity())
    }

    /** True while any specimen still lists [imageUrl] among its images. */
    fun isImageReferenced(imageUrl: String): Boolean =
        dao.getAll().any { entity -> entity.toSpecimen().images.orEmpty().any { it.imageUrl == imageUrl } }

    /**
     * Merges [patch] into the stored specimen, appends [appendUrls] as images and, while the
     * address is pending, queues its address task. Runs inside the caller's transaction.
     */
    internal fun applyMetadataUpdate(id: Int, patch: SpecimenUpdateRequest, appendUrls: List<String>): Specimen {
        // A missing id throws the same message that localDelete uses.
        val existing = dao.getSpecimenById(id)?.toSpecimen() ?: throw IllegalStateException("标本不存在或已删除")
        val merged = patch.merge(existing)
        // A blank addressProvince counts as none, so "" keeps the merged province. New URLs go
        // after the existing images, a null list starts empty, and URLs already present are not
        // skipped.
        val updated = merged.copy(
            province = patch.addressProvince?.ifBlank { null } ?: merged.province,
            images = merged.images.orEmpty() + appendUrls.map { SpecimenImage(imageUrl = it) },
            updatedAt = timestamp(),
        )
        // updateSpecimen returns the number of rows changed, and anything but exactly 1 throws
        // IllegalStateException.
        check(dao.updateSpecimen(updated.toEntity()) == 1) { "标本不存在或已删除" }
        // Copied to locals so the null checks below smart-cast them for the task constructor.
        val latitude = updated.latitude
        val longitude = updated.longitude
        // When the address is not pending or either coordinate is null, any existing task for this
        // id is left untouched.
        if (patch.addressPending && latitude != null && longitude != null) {
            val tasks = database.addressResolutionTaskDao()
            // The old task is deleted before saving, so each specimen keeps at most one task and
            // its attempt count comes from the patch.
            tasks.deleteById(id)
            tasks.save(AddressResolutionTask(specimenId = id, latitude = latitude, longitude = longitude,
                originalAddress = updated.collectLocation, attemptCount = patch.addressAttemptCount,
                nextAttemptAt = patch.addressNextAttemptAt))
        }
        // The returned specimen is the one written, including the new updatedAt and appended
        // images.
        return updated
    }

    /**
     * The queries run one after another with no transaction of their own, so writes in between can
     * make the figures disagree. todayCount matches collectDate against today's date in yyyy-MM-dd
     * form, in the device's locale and time zone.
     */
    fun getStatsSummary(): StatsSummary = StatsSummary(
        total = dao.countAll(),
        speciesCount = dao.countSpecies(),
        familyCount = dao.countFamilies(),
        genusCount = dao.countGenera(),
        todayCount = dao.countByCollectDate(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())),
        monthlyCounts = dao.getMonthlyCounts(),
        valueCounts = dao.getValueCounts(),
        seasonalCounts = dao.getSpecimenSeasons(),
        substrateCounts = dao.getSubstrateCounts(),
        altitudes = dao.getAltitudes(),
        locationPoints = dao.getLocationPoints(),
        topFamilies = dao.getTopFamilies(),
    )

    /**
     * Locale.US keeps the digits ASCII on any device, while the time still follows the device time
     * zone. A new formatter per call avoids sharing SimpleDateFormat across threads.
     */
    private fun timestamp(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
}

private val gson = Gson()

/**
 * A non-numeric status string becomes null. A null imagesJson gives null images, not an empty
 * list.
 */
internal fun SpecimenEntity.toSpecimen(): Specimen = Specimen(
    id = id, code = code, chineseName = chineseName, latinName = latinName,
    collectLocation = collectLocation, collectDate = collectDate, collectorName = collectorName,
    genus = genus, family = family, familyChineseName = familyChineseName, familyLatinName = familyLatinName,
    orderChineseName = orderChineseName, orderLatinName = orderLatinName, habitat = habitat,
    substrate = substrate, habit = habit, value = value, description = description, notes = notes,
    latitude = latitude, longitude = longitude, locationEvidenceJson = locationEvidenceJson,
    altitude = altitude, province = province, status = status?.toIntOrNull(), sequenceCount = sequenceCount,
    isIdentified = isIdentified, isPublic = isPublic, identifyMethod = identifyMethod,
    identifier = identifier, identifyFailed = identifyFailed, museumNumber = museumNumber,
    storageArea = storageArea, createdAt = createdAt, updatedAt = updatedAt,
    images = imagesJson?.let { gson.fromJson(it, Array<SpecimenImage>::class.java).toList() },
)

/**
 * Null id, sequenceCount and flags become 0 and false. localUpdatedAt is set to the current epoch
 * milliseconds on every conversion, so each insert or update restamps it.
 */
internal fun Specimen.toEntity(): SpecimenEntity = SpecimenEntity(
    id = id ?: 0, code = code, chineseName = chineseName, latinName = latinName,
    collectLocation = collectLocation, collectDate = collectDate, collectorName = collectorName,
    genus = genus, family = family, familyChineseName = familyChineseName, familyLatinName = familyLatinName,
    orderChineseName = orderChineseName, orderLatinName = orderLatinName, habitat = habitat,
    substrate = substrate, habit = habit, value = value, description = description, notes = notes,
    latitude = latitude, longitude = longitude, locationEvidenceJson = locationEvidenceJson,
    altitude = altitude, province = province, status = status?.toString(), sequenceCount = sequenceCount ?: 0,
    isIdentified = isIdentified ?: false, isPublic = isPublic ?: false, identifyMethod = identifyMethod,
    identifier = identifier, identifyFailed = identifyFailed, museumNumber = museumNumber,
    storageArea = storageArea, imagesJson = images?.let(gson::toJson), createdAt = createdAt,
    updatedAt = updatedAt, localUpdatedAt = System.currentTimeMillis(),
)
