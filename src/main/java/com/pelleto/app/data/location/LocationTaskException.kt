package com.pelleto.app.data.location

/**
 * Thrown and caught inside this package only.
 */
internal class LocationTaskException : Exception()
