/*
 * Builds the read-only summary card for a single specimen from its arguments alone, with no
 * remembered state. A header row pairs the display name with an identification badge, followed by
 * the specimen code, a divider and a column of collection-detail rows drawn through InfoItem. The
 * isPublicView flag decides which of those rows appear. It also sends the collection location
 * through a trimming pass that keys on Chinese administrative-division suffixes.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.specimen.Specimen
import com.pelleto.app.presentation.theme.AppColors

/**
 * 标本详情卡片内容：名称、鉴定状态、编号及采集信息。
 * 公开视图下采集地点会被截短，且不显示经纬度、采集人和海拔。
 */
@Composable
fun SpecimenSummaryCardContent(
    specimen: Specimen,
    identState: IdentifyStatus,
    isPublicView: Boolean,
    collectorName: String
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1f gives the name column all width left after the badge and spacer, so long
            // names wrap instead of pushing the badge out of the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                // Falls back in order: non-blank Chinese name, then non-blank Latin name, then the
                // placeholder, so a blank string counts the same as null.
                val displayName = specimen.chineseName?.takeIf { it.isNotBlank() }
                    ?: specimen.latinName?.takeIf { it.isNotBlank() }
                    ?: "（待鉴定）"
                Text(
                    text = displayName,
                    color = AppColors.onSurface,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                // The Latin subtitle appears whenever it is non-blank, regardless of which value
                // became the title above.
                specimen.latinName?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(top = 2.dp),
                        color = AppColors.muted,
                        fontSize = 14.sp,
                        fontStyle = FontStyle.Italic
                    )
                }
            }

            Spacer(modifier = Modifier.width(8.dp))

            // Only IdentifyStatus.IDENTIFIED gets the success colour and the identified label;
            // every other status value shares the muted colour and the unidentified label.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(if (identState == IdentifyStatus.IDENTIFIED) AppColors.success else AppColors.muted)
                    .padding(horizontal = 10.dp, vertical = 4.dp)
            ) {
                Text(
                    text = if (identState == IdentifyStatus.IDENTIFIED) "已鉴定" else "未鉴定",
                    color = AppColors.chip,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .background(AppColors.chip)
                    .padding(horizontal = 6.dp, vertical = 2.dp)
            ) {
                Text(text = "编号", color = AppColors.muted, fontSize = 11.sp)
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Only null falls back to the dash, so a blank code renders as empty text.
            Text(text = specimen.code ?: "—", color = AppColors.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }

        Spacer(modifier = Modifier.height(8.dp))
        HorizontalDivider(thickness = 1.dp, color = AppColors.divider)
        Spacer(modifier = Modifier.height(8.dp))

        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // take(10) keeps at most the first ten characters, which trims a trailing time off a
            // value that begins with a yyyy-MM-dd date; shorter values pass through whole.
            specimen.collectDate?.takeIf { it.isNotBlank() }?.let { raw ->
                InfoItem("采集时间", raw.take(10))
            }
            specimen.collectLocation?.takeIf { it.isNotBlank() }?.let { raw ->
                // 公开视图下把采集地点截短到县级（或市级）行政区
                val processed = if (isPublicView) {
                    var r = raw
                    val administratives = listOf("县", "乡", "镇", "旗", "区")
                    val municipalities = listOf("北京市", "上海市", "天津市", "重庆市")
                    // 去掉县级单位之后结尾的「…市」
                    if (r.endsWith("市")) {
                        // Since r already ends with 市, the endsWith test always passes, so the
                        // first marker in list order found past index 0 wins and everything after
                        // it is cut. For example, 甲省乙市丙县丁市 becomes 甲省乙市丙县, and 县 is tried before 区
                        // even when 区 occurs later.
                        for (ad in administratives) {
                            val idx = r.lastIndexOf(ad)
                            if (idx > 0 && r.substring(idx).endsWith("市")) {
                                r = r.substring(0, idx + ad.length)
                                break
                            }
                        }
                    }

                    // For a municipality prefix, a remainder ending in 县, 区 or 旗 is kept without
                    // that last character; any other remainder is dropped, so 北京市某区某路 becomes just
                    // 北京市.
                    val municipality = municipalities.firstOrNull { c -> r.startsWith(c) }
                    if (municipality != null) {
                        val remainder = r.removePrefix(municipality)
                        r = if (remainder.isNotEmpty() &&
                            (remainder.endsWith("县") || remainder.endsWith("区") || remainder.endsWith("旗"))
                        ) {
                            municipality + remainder.dropLast(1)
                        } else municipality
                    } else {
                        var provinceEnd = -1
                        var province = ""
                        // 省 is searched before 自治区, and only the first hit counts. When neither is
                        // present, r keeps the result of the first step and the location is shown
                        // otherwise untrimmed.
                        for (p in listOf("省", "自治区")) {
                            val idx = r.indexOf(p)
                            if (idx != -1) {
                                provinceEnd = idx + p.length
                                province = r.substring(0, provinceEnd)
                                break
                            }
                        }
                        if (provinceEnd != -1) {
                            val remainder = r.substring(provinceEnd)
                            var cityEnd = -1
                            var city = ""
                            // The city marker is the first of these suffixes, in list order, that
                            // occurs anywhere in the remainder, and the city prefix runs through
                            // it.
                            for (c in listOf("自治州", "地区", "盟", "市")) {
                                val idx = remainder.indexOf(c)
                                if (idx != -1) {
                                    cityEnd = idx + c.length
                                    city = remainder.substring(0, cityEnd)
                                    break
                                }
                            }
                            // The county search starts after the city so a 区 inside the city part
                            // is not mistaken for the county; with no city it scans from the start
                            // of the remainder.
                            val countyStart = if (cityEnd > 0) cityEnd else 0
                            var countyEnd = 0
                            for (c in listOf("县", "区", "旗")) {
                                val idx = remainder.indexOf(c, countyStart)
                                if (idx != -1) {
                                    countyEnd = idx + c.length
                                    break
                                }
                            }
                            // Traced example: 甲省乙市丙县丁村 gives province 甲省, city 乙市 ending at 2, 县
                            // found at 3, so the result is 甲省乙市丙县. Without a county it keeps
                            // province plus city, and otherwise only the province.
                            r = when {
                                countyEnd > 0 -> province + remainder.substring(0, countyEnd)
                                cityEnd > 0 -> province + city
                                else -> province
                            }
                        }
                    }
                    r
                } else raw
                InfoItem("采集地点", processed)
            }
            // 经纬度仅在非公开视图显示
            if (!isPublicView) {
                val lat = specimen.latitude
                val lng = specimen.longitude
                // A zero in either coordinate hides the row, as does a null in either one.
                if (lat != null && lng != null && lat != 0.0 && lng != 0.0) {
                    // String.format uses the default locale, so the decimal separator follows the
                    // device settings; six decimals are shown.
                    InfoItem("经纬度", "${String.format("%.6f", lat)}, ${String.format("%.6f", lng)}")
                }
            }
            // The collector name comes in as a separate parameter and is hidden when blank as well
            // as in public view.
            if (!isPublicView && collectorName.isNotBlank()) {
                InfoItem("采集人", collectorName)
            }
            // The row appears when at least one of the two altitude fields is non-blank.
            if (!isPublicView && ((specimen.collectAltitude?.takeIf { it.isNotBlank() }) != null || (specimen.altitude?.takeIf { it.isNotBlank() } != null))) {
                // altitude wins over collectAltitude whenever it is not blank.
                InfoItem("海拔", specimen.altitude?.takeIf { it.isNotBlank() } ?: specimen.collectAltitude ?: "")
            }
        }
    }
}
