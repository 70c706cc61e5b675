/*
 * Holds a name together with an integer count as an immutable value.
 */
package com.pelleto.app.data.local

data class NameCount(
    val name: String,
    val count: Int
)
