/*
 * Loads a statistics summary from LocalRepository off the main thread and shows it as a tabbed
 * report. StatsScreen owns the load state: a change to loadAttempt restarts the load, and the
 * outcome picks error with retry, a spinner, an empty card, or the tab row with the selected tab's
 * content. Each tab takes its slice of the summary and wraps its parts in StatsCard. Bars go
 * through AnimatedProgressBar, which clamps its fraction and grows in from zero.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.pelleto.app.data.local.FamilyCount
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.LocalRepository.StatsSummary
import com.pelleto.app.data.local.LocationPoint
import com.pelleto.app.data.local.MonthlyCount
import com.pelleto.app.data.local.NameCount
import com.pelleto.app.data.local.RangeCount
import com.pelleto.app.data.local.SeasonCount
import com.pelleto.app.presentation.component.AppTopBar
import com.pelleto.app.presentation.theme.AppColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tab positions match the index branches in StatsScreen: 0 overview, 1 monthly, 2 substrate, 3
 * season, 4 altitude, 5 value, 6 heat map.
 */
val tabTitles = listOf("概览", "月度", "基物", "季节", "海拔", "价值", "热力图")

/** Slice colours of the substrate donut and its legend, repeated past the last one. */
val colorPalette = listOf(
    AppColors.Primary, AppColors.tertiaryOrange, AppColors.infoBlue, AppColors.goldText,
    AppColors.negative, AppColors.secondary, AppColors.AccentNeutral,
)

/**
 * Season rows are drawn in this order, and each key string is compared with SeasonCount.season. A
 * season with no match shows 0.
 */
val seasons = listOf(
    SeasonDisplay("🌸", "春季", "spring", AppColors.positive),
    SeasonDisplay("☀️", "夏季", "summer", AppColors.tertiaryOrange),
    SeasonDisplay("🍂", "秋季", "autumn", AppColors.goldText),
    SeasonDisplay("❄️", "冬季", "winter", AppColors.infoBlue),
)

/** Colours of the value categories; other names take AppColors.AccentNeutral. */
val categoryColors = mapOf(
    "食用" to AppColors.positive,
    "药用" to AppColors.infoBlue,
    "食药兼用" to AppColors.secondaryGreen,
    TOXIC_VALUE to AppColors.negative,
    "未知" to AppColors.AccentNeutral,
)

/**
 * This constant is both the categoryColors key and the name ValueTab counts, which keeps the two
 * in step. As a const it is inlined at compile time, so categoryColors can use it even though it
 * is declared further down.
 */
private const val TOXIC_VALUE = "有毒"

/** 数据统计：读取汇总，失败可重试，空库显示空状态，否则按标签显示各项统计。 */
@Composable
fun StatsScreen(navController: NavController) {
    // Only the application context is handed to the repository, so it holds no reference to the
    // activity.
    val context = LocalContext.current
    // A bump of this counter is the only thing that re-runs the load effect below.
    val loadAttempt = remember { mutableIntStateOf(0) }
    val selectedTabIndex = remember { mutableIntStateOf(0) }
    var summary by remember { mutableStateOf<StatsSummary?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on loadAttempt, the effect runs on first composition and again whenever the count
    // changes, and a new run cancels the one before.
    LaunchedEffect(loadAttempt.intValue) {
        // Both are cleared first, so a retry shows the spinner instead of the old error or data.
        summary = null
        error = null
        try {
            // The query runs on Dispatchers.IO, and its result is assigned back in the effect's
            // own context.
            summary = withContext(Dispatchers.IO) { LocalRepository(context.applicationContext).getStatsSummary() }
        } catch (e: Exception) {
            // A null exception message falls back to "未知错误".
            error = "统计加载失败: ${e.message ?: "未知错误"}"
        }
    }
    Scaffold(
        topBar = { AppTopBar(title = "数据统计", showBackButton = true, onBackClick = NavigateUpAction(navController)) },
        containerColor = AppColors.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The delegated states are copied to locals so the when below can smart-cast them,
            // since delegated properties cannot be smart-cast.
            val loaded = summary
            val message = error
            // An error wins over everything else, then loading (null), then an empty database, and
            // only then the tabs.
            when {
                message != null -> Column(
                    Modifier.fillMaxWidth().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(message, color = AppColors.error, fontSize = 14.sp)
                    Spacer(Modifier.height(12.dp))
                    Button(onClick = RetryLoadAction(loadAttempt), content = StatsScreenComposables.RetryButtonLabel)
                }
                loaded == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = AppColors.Primary)
                }
                // A summary with total 0 shows the empty card, and the tab row is skipped.
                loaded.total == 0 -> Column(Modifier.padding(16.dp)) { EmptyStateCard("暂无统计数据，采集标本后再来看看") }
                else -> {
                    // The tab row appears only when there is data, and it drives selectedTabIndex.
                    StatsTabRowContent(selectedTabIndex).invoke()
                    Column(
                        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Every index other than 0 to 5, including 6, falls through to the heat
                        // map.
                        when (selectedTabIndex.intValue) {
                            0 -> OverviewTab(loaded)
                            1 -> MonthlyTab(loaded.monthlyCounts)
                            2 -> SubstrateTab(loaded.substrateCounts)
                            3 -> SeasonTab(loaded.seasonalCounts)
                            4 -> {
                                // Altitude rows are rebuilt from the raw strings each time this
                                // branch composes.
                                val (rows, unrecorded) = altitudeRows(loaded.altitudes)
                                AltitudeTab(rows, unrecorded)
                            }
                            5 -> ValueTab(loaded.valueCounts)
                            else -> HeatMapTab(loaded.locationPoints)
                        }
                    }
                }
            }
        }
    }
}

/** Counts altitudes into CountBuckets; blank or non-numeric ones are the unrecorded count. */
private fun altitudeRows(altitudes: List<String?>): Pair<List<RangeCount>, Int> {
    // Each entry is trimmed and parsed as a number. Null, blank and non-numeric entries drop out
    // here.
    val metres = altitudes.mapNotNull { it?.trim()?.toDoubleOrNull() }
    // The bucket index is 0 for negative heights, otherwise 1 + metres/500 capped at 5. For
    // example 0 and 499 go to 1, 500 to 2, 1250 to 3, 3000 to 5 and -10 to 0.
    val counts = metres.groupingBy { if (it < 0) 0 else minOf(5, 1 + (it / 500).toInt()) }.eachCount()
    // Rows follow bucketLabels by index, so an empty bucket shows 0 and an index with no label is
    // not shown.
    val rows = CountBuckets.bucketLabels.mapIndexed { i, label -> RangeCount(label, counts[i] ?: 0) }
    // Unrecorded is the total minus the entries that parsed: 10 altitudes with 7 numbers gives 3.
    return rows to altitudes.size - metres.size
}

@Composable
fun StatsCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // fillMaxWidth is added after the caller's modifier, so a caller can add height (as HeatMapTab
    // does) but every card still spans the width.
    Card(
        modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.cardBackground),
    ) {
        // The content lambda runs in this padded Column's scope, which is why the card bodies are
        // ColumnScope extensions.
        Column(Modifier.padding(20.dp), content = content)
    }
}

@Composable
fun EmptyStateCard(message: String) {
    StatsCard { EmptyStateCardContent(message) }
}

/** A bar filled to progress (0..1) of its width, growing in from zero. */
@Composable
fun AnimatedProgressBar(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color,
    trackColor: Color = Color.Transparent,
    backgroundColor: Color = trackColor,
) {
    // Out-of-range input is clamped, so 1.4 draws as a full bar and -0.2 as an empty one.
    val fraction = progress.coerceIn(0f, 1f)
    // Remembered without a key, so on first composition the bar starts at 0 and grows in, and
    // later changes start from where it already is.
    val anim = remember { Animatable(0f) }
    val animatedFraction = remember { mutableFloatStateOf(0f) }
    // Keyed on the clamped fraction, so the animation restarts only when the target actually
    // changes.
    LaunchedEffect(fraction) { AnimatedProgressBarEffect(anim, fraction, animatedFraction) }
    // backgroundColor defaults to trackColor, which defaults to transparent.
    Box(modifier.background(backgroundColor)) {
        // The width reads anim.value, which is state-backed, so the bar redraws as the animation
        // moves; RoundedCornerShape(50) means 50 percent corners, which gives pill-shaped ends.
        Box(Modifier.fillMaxHeight().fillMaxWidth(anim.value).clip(RoundedCornerShape(50)).background(color))
    }
}

@Composable
fun OverviewTab(summary: StatsSummary) {
    StatsCard {
        Text("采集概览", color = AppColors.TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))
        Row(Modifier.fillMaxWidth()) {
            // Five equal-weight columns split the width evenly, whatever their numbers.
            listOf(
                "总采集" to summary.total, "今日" to summary.todayCount, "物种" to summary.speciesCount,
                "科" to summary.familyCount, "属" to summary.genusCount,
            ).forEach { (label, value) ->
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("$value", color = AppColors.StatValue, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                    Text(label, color = AppColors.StatLabel, fontSize = 12.sp)
                }
            }
        }
    }
    StatsCard {
        Text("科排行 Top 10", color = AppColors.TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        // The scale is the top count, raised to at least 1, so an empty list never divides by zero
        // and each bar is a share of the leading family.
        val maxCount = summary.topFamilies.maxOfOrNull { it.count }?.coerceAtLeast(1) ?: 1
        // The rank comes from list position, so the list must already be in the order it should be
        // shown in.
        summary.topFamilies.forEachIndexed { i, family -> FamilyRowWithBar(i + 1, family, maxCount) }
    }
}

@Composable
fun FamilyRowWithBar(rank: Int, family: FamilyCount, maxCount: Int) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        // Ranks 1 to 3 use the primary colour and the rest the tertiary text colour.
        Text(
            "$rank", modifier = Modifier.width(24.dp), fontSize = 13.sp, fontWeight = FontWeight.Bold,
            color = if (rank <= 3) AppColors.Primary else AppColors.textTertiary,
        )
        // A fixed 96dp name cut with an ellipsis keeps every bar starting at the same x.
        Text(
            family.name, modifier = Modifier.width(96.dp), color = AppColors.TextPrimary, fontSize = 13.sp,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        Box(Modifier.weight(1f).height(8.dp).clip(RoundedCornerShape(4.dp)).background(AppColors.TrackBackground)) {
            AnimatedProgressBar(
                progress = family.count.toFloat() / maxCount,
                modifier = Modifier.fillMaxWidth().height(8.dp),
                color = AppColors.BarColor,
            )
        }
        Spacer(Modifier.width(8.dp))
        Text("${family.count} 份", color = AppColors.TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

/** Twelve months, a missing month counting 0. */
@Composable
fun MonthlyTab(monthlyCounts: List<MonthlyCount>) {
    // Always yields exactly twelve entries for months 1 to 12. A missing month counts 0, a
    // repeated month uses its first match, and months outside 1..12 are ignored.
    val allMonths = (1..12).map { m -> monthlyCounts.find { it.month == m } ?: MonthlyCount(m, 0) }
    // maxOf cannot fail here because allMonths is never empty; raising the result to 1 guards the
    // division in the bars.
    val maxCount = allMonths.maxOf { it.count }.coerceAtLeast(1)
    StatsCard(content = MonthlyTabContent(allMonths, maxCount))
    // maxByOrNull returns the first largest, so when counts tie the earlier month is the peak.
    StatsCard { PeakMonthCardContent(allMonths.maxByOrNull { it.count }) }
    StatsCard { MonthlyBreakdownContent(allMonths, maxCount)(this) }
}

@Composable
fun SubstrateTab(substrateCounts: List<NameCount>) {
    val total = substrateCounts.sumOf { it.count }
    val anim = remember { Animatable(0f) }
    val animProgress = remember { mutableFloatStateOf(0f) }
    // Keyed on Unit, and the when in StatsScreen drops this tab from composition when another tab
    // is picked, so the donut animation plays again each time the tab is opened.
    LaunchedEffect(Unit) { AnimateSubstrateProgress(anim, animProgress)() }
    val textMeasurer = rememberTextMeasurer()
    StatsCard { SubstrateDonutContent(substrateCounts, total, textMeasurer, animProgress)(this) }
    StatsCard { SubstrateLegend(substrateCounts, total)(this) }
}

@Composable
fun SeasonTab(seasonalCounts: List<SeasonCount>) {
    StatsCard { SeasonStatsCardContent(seasonalCounts) }
}

@Composable
fun AltitudeTab(rows: List<RangeCount>, unrecordedCount: Int) {
    StatsCard { AltitudeChartContent(rows) }
    StatsCard {
        AltitudeDetailContent(rows)
        Spacer(Modifier.height(8.dp))
        Text("未记录海拔：$unrecordedCount 份", color = AppColors.TextSecondary, fontSize = 12.sp)
    }
}

@Composable
fun ValueTab(valueCounts: List<NameCount>) {
    StatsCard { ValueDistributionCardContent(valueCounts) }
    // Names are trimmed before the comparison, and every matching entry is added to the count.
    val toxicCount = valueCounts.filter { it.name.trim() == TOXIC_VALUE }.sumOf { it.count }
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.warningContainer),
    ) { ToxicWarningContent(toxicCount > 0, toxicCount) }
}

/** Map of the points with valid WGS-84 coordinates, then provinces by number of points. */
@Composable
fun HeatMapTab(locationPoints: List<LocationPoint>) {
    // Only points inside the WGS-84 ranges are kept; NaN fails both range checks and is dropped
    // too.
    val validPoints = locationPoints.filterTo(ArrayList()) { it.latitude in -90.0..90.0 && it.longitude in -180.0..180.0 }
    // A fixed 260dp height gives the map a bounded area inside the scrolling column.
    StatsCard(Modifier.height(260.dp)) { HeatMapContent(validPoints) }
    StatsCard {
        Text("省份排行", color = AppColors.TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        // Points with a null or blank province are left out of the ranking. The count per province
        // is then ordered by EntryValueComparator.
        LocationNameGrouping(validPoints.filterTo(ArrayList()) { !it.province.isNullOrBlank() }).eachCount()
            .entries.sortedWith(EntryValueComparator<String>()).forEach { (province, count) ->
                Row(Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
                    Text(province, modifier = Modifier.weight(1f), color = AppColors.TextPrimary, fontSize = 13.sp)
                    Text("$count 份", color = AppColors.TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
    }
}
