package com.pelleto.app.data.location

/**
 * Private to this file, so no other file can throw or catch it.
 */
private class LocationTaskException : Exception()
