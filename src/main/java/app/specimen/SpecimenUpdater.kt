/*
 * Checks the request's date and coordinates with require, which throws IllegalArgumentException
 * before any copy is built. It then returns a new Specimen in which each non-null request field
 * wins. Only null falls back, so an empty string still replaces the stored value, and
 * familyChineseName fills both family and familyChineseName.
 */
package app.specimen

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

// 校验采集日期与坐标后，把更新请求合并到现有标本上；未填写的字段沿用原值。
fun SpecimenUpdateRequest.merge(existing: Specimen): Specimen {
    // Null or blank dates skip the check, yet a blank date still overwrites the stored one below.
    collectDate?.takeIf { it.isNotBlank() }?.let { date ->
        val parser = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply {
            // Strict parsing rejects impossible dates such as 2023-02-30 instead of rolling them
            // into March.
            isLenient = false
        }
        val position = ParsePosition(0)
        // The regex fixes the shape, and the parse must succeed and consume the whole string, so
        // 2024-13-01 fails on its month.
        require(date.matches(Regex("""\d{4}-\d{2}-\d{2}""")) &&
            parser.parse(date, position) != null &&
            position.index == date.length) { "采集日期格式无效" }
    }
    // Unless clearing, a latitude of 30.5 with no longitude throws.
    require(clearCoordinates || (latitude == null) == (longitude == null)) { "经纬度必须同时填写或同时清空" }
    // These range checks run even when clearing; isFinite excludes NaN and infinities, and the
    // bounds are inclusive.
    latitude?.let { require(it.isFinite() && it in -90.0..90.0) { "纬度须在 -90 到 90 之间" } }
    longitude?.let { require(it.isFinite() && it in -180.0..180.0) { "经度须在 -180 到 180 之间" } }
    return existing.copy(
        chineseName = chineseName ?: existing.chineseName,
        latinName = latinName ?: existing.latinName,
        collectLocation = collectLocation ?: existing.collectLocation,
        collectDate = collectDate ?: existing.collectDate,
        family = familyChineseName ?: existing.family,
        habitat = habitat ?: existing.habitat,
        substrate = substrate ?: existing.substrate,
        habit = habit ?: existing.habit,
        value = value ?: existing.value,
        notes = notes ?: existing.notes,
        description = description ?: existing.description,
        collectorName = collectorName ?: existing.collectorName,
        familyChineseName = familyChineseName ?: existing.familyChineseName,
        familyLatinName = familyLatinName ?: existing.familyLatinName,
        orderChineseName = orderChineseName ?: existing.orderChineseName,
        orderLatinName = orderLatinName ?: existing.orderLatinName,
        isIdentified = isIdentified ?: existing.isIdentified,
        isPublic = isPublic ?: existing.isPublic,
        // 清空坐标时经纬度一并置空。
        latitude = if (clearCoordinates) null else latitude ?: existing.latitude,
        longitude = if (clearCoordinates) null else longitude ?: existing.longitude,
        // 坐标被清空、经纬度或海拔有改动时，清空旧的定位证据。
        locationEvidenceJson = if (!clearCoordinates &&
                (latitude == null ||
                    (latitude == existing.latitude && longitude == existing.longitude)) &&
                (altitude == null || altitude == existing.altitude)
            ) {
                // When not clearing, a null latitude implies a null longitude, so evidence
                // survives a request resending the same latitude and longitude with no new
                // altitude.
                existing.locationEvidenceJson
            } else {
                null
            },
        altitude = altitude ?: existing.altitude,
        identifyMethod = identifyMethod ?: existing.identifyMethod,
        identifier = identifier ?: existing.identifier,
        museumNumber = museumNumber ?: existing.museumNumber,
        storageArea = storageArea ?: existing.storageArea,
        identifyFailed = identifyFailed ?: existing.identifyFailed
    )
}
