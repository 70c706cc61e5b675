/*
 * Renders the collection-location card of a lazy list from one LocationData snapshot. With
 * coordinates it shows a pin row holding the best available address, plus a hint when a manual
 * address is needed. Without coordinates it shows a single prompt line. An editable address field
 * always follows, and its edits go only to onLocationAddressChange, so nothing here alters the
 * coordinates.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.R
import com.pelleto.app.presentation.theme.AppColors

class CollectLocationSectionItem(
    private val locationData: LocationData,
    private val onLocationAddressChange: (String) -> Unit
) {@Composable
operator fun  invoke(scope: LazyItemScope) {
    with(scope) {
        FormCard("采集位置") {
            if (locationData.hasCoordinates) {
                // The shown text is fullAddress, then address, then the formatted coordinates;
                // ifEmpty falls through only on empty strings, so a whitespace-only address is
                // shown as it is.
                val addr = locationData.fullAddress.ifEmpty {
                    locationData.address.ifEmpty {
                        val lat = locationData.latitude
                        val lon = locationData.longitude
                        // Fall back to the coordinates with hemisphere suffixes
                        val latSuffix = if (lat < 0) "S" else "N"
                        val lonSuffix = if (lon < 0) "W" else "E"
                        // Locale.US forces a dot decimal separator, and abs plus the suffix turn
                        // -33.86789, 151.20732 into 33.8679°S, 151.2073°E; zero counts as N or E.
                        String.format(java.util.Locale.US,
                            "%.4f°%s, %.4f°%s",
                            kotlin.math.abs(lat), latSuffix,
                            kotlin.math.abs(lon), lonSuffix)
                    }
                }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        painterResource(R.drawable.ic_location_pin),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = AppColors.accent
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(addr, color = AppColors.address, fontSize = 14.sp)
                }
                // This hint sits inside the coordinates branch, so it never appears without
                // coordinates, even when needsManualAddress is true.
                if (locationData.needsManualAddress) {
                    // The start padding of 22.dp equals the 16.dp icon plus the 6.dp spacer, which
                    // lines the hint up under the address text.
                    Text(
                        "地址可联网补全，也可在下方手动填写；经纬度保持不变",
                        modifier = Modifier.padding(start = 22.dp, top = 2.dp),
                        color = AppColors.muted, fontSize = 12.sp
                    )
                }
            } else {
                Text("未获取位置，请返回步骤1定位", color = AppColors.muted, fontSize = 13.sp)
            }

            Spacer(Modifier.height(8.dp))
            // The field shows fullAddress, else address, but never the coordinate string, so it is
            // empty when both are empty.
            formField(
                label     = "采集地点（可手工修正）",
                value     = locationData.fullAddress.ifEmpty { locationData.address },
                onValueChange = onLocationAddressChange,
                placeholder = "填写采集地点，不会改变 GPS 坐标",
                modifier  = Modifier.fillMaxWidth()
            )
        }
    }
}
}
