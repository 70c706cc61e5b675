package com.pelleto.app.data.location

/** The datum of a fix's coordinates: GPS's WGS-84 or China's GCJ-02. */
enum class CoordinateReference {
    WGS84,
    GCJ02,
}
