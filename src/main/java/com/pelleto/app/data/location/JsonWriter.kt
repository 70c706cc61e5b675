/*
 * Appends JSON object fields to a caller-owned StringBuilder: writeField writes a name:value pair,
 * writeFieldIfNotNull writes nothing at all for a null value, and writeEscapedString quotes and
 * escapes both names and non-numeric values. No braces are written here, so the caller appends '{'
 * before the first field and '}' after the last.
 */
package com.pelleto.app.data.location

internal object JsonWriter {

    fun writeField(
        stringBuilder: StringBuilder,
        fieldName: String,
        value: Any?,
    ) {
        // Length 1 means only the opening '{' is present, so the first field gets no comma: "{"
        // becomes {"a":1, and a second call then adds ,"b":2.
        if (stringBuilder.length > 1) stringBuilder.append(',')

        writeEscapedString(stringBuilder, fieldName)
        stringBuilder.append(':')

        when (value) {
            // JSON has no NaN or Infinity, so doubles and floats with those values are written as
            // null.
            null -> stringBuilder.append("null")
            is Double -> stringBuilder.append(
                if (value.isInfinite() || value.isNaN()) "null" else value.toString(),
            )
            is Float -> stringBuilder.append(
                if (value.isInfinite() || value.isNaN()) "null" else value.toString(),
            )
            is Number, is Boolean -> stringBuilder.append(value)
            else -> writeEscapedString(stringBuilder, value.toString())
        }
    }

    fun writeFieldIfNotNull(
        stringBuilder: StringBuilder,
        fieldName: String,
        value: Any?,
    ) {
        if (value != null) {
            writeField(stringBuilder, fieldName, value)
        }
    }

    fun writeEscapedString(stringBuilder: StringBuilder, value: String) {
        stringBuilder.append('"')
        for (character in value) {
            when (character) {
                '"' -> stringBuilder.append("\\\"")
                '\\' -> stringBuilder.append("\\\\")
                '\b' -> stringBuilder.append("\\b")
                '\u000C' -> stringBuilder.append("\\f")
                '\n' -> stringBuilder.append("\\n")
                '\r' -> stringBuilder.append("\\r")
                '\t' -> stringBuilder.append("\\t")
                else -> if (character.code < 0x20) {
                    stringBuilder.append("\\u")
                    stringBuilder.append(character.code.toString(16).padStart(4, '0'))
                } else {
                    stringBuilder.append(character)
                }
            }
        }
        stringBuilder.append('"')
    }
}
