/*
 * Masks personal data in log text before it reaches Timber. Each of the four logging methods
 * formats its args into the message, then runs a fixed series of regex replacements, each working
 * on the previous one's output. The public mask helpers produce the replacement text and can also
 * mask single values directly.
 */
package com.pelleto.app.security

import timber.log.Timber

/**
 * 安全日志工具类
 * 输出日志前对敏感信息脱敏
 */
object SecureLogger {
    private const val TAG = "SecureLogger"

    /**
     * 对敏感数据进行脱敏处理
     */
    private fun maskSensitiveData(message: String): String {
        // Phone, ID and email matches need word boundaries. The key-value passes rebuild the key
        // with a colon and double quotes, whatever separator and quotes the input used, e.g.
        // name='Alice' becomes name: "A*e".
        var maskedMessage = message
        // 手机号
        maskedMessage = Regex("\\b1[3-9]\\d{9}\\b").replace(maskedMessage) { match ->
            maskPhone(match.value)
        }
        // 身份证号
        maskedMessage = Regex("\\b\\d{17}[\\dXx]\\b").replace(maskedMessage) { match ->
            maskIdCard(match.value)
        }
        // 邮箱
        maskedMessage = Regex("\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Z|a-z]{2,}\\b").replace(maskedMessage) { match ->
            maskEmail(match.value)
        }
        // Token
        maskedMessage = Regex("Bearer\\s+([A-Za-z0-9._-]{20,})").replace(maskedMessage) { match ->
            "Bearer ${maskToken(match.groupValues[1])}"
        }
        // 用户名
        maskedMessage = Regex("[\"']?username[\"']?\\s*[:=]\\s*[\"']([^\"']{2,})[\"']").replace(maskedMessage) { match ->
            "username: \"${maskName(match.groupValues[1])}\""
        }
        // 姓名
        maskedMessage = Regex("[\"']?name[\"']?\\s*[:=]\\s*[\"']([^\"']{2,})[\"']").replace(maskedMessage) { match ->
            "name: \"${maskName(match.groupValues[1])}\""
        }
        // 地址
        maskedMessage = Regex("[\"']?address[\"']?\\s*[:=]\\s*[\"']([^\"']{5,})[\"']").replace(maskedMessage) { match ->
            val address = match.groupValues[1]
            "address: \"${if (address.length > 5) address.take(5) + "***" else "***"}\""
        }
        return maskedMessage
    }

    /**
     * The args are formatted into the message first, so the masking also covers them.
     */
    private fun masked(message: String, args: Array<out Any?>) =
        maskSensitiveData(if (args.isEmpty()) message else message.format(*args))

    /**
     * With no args the message skips String.format, so a literal percent sign in it is logged as
     * written.
     */
    fun d(message: String, vararg args: Any?) {
        Timber.d(masked(message, args))
    }

    fun i(message: String, vararg args: Any?) {
        Timber.i(masked(message, args))
    }

    fun w(message: String, vararg args: Any?) {
        Timber.w(masked(message, args))
    }

    fun e(throwable: Throwable?, message: String, vararg args: Any?) {
        Timber.e(throwable, masked(message, args))
    }

    // 脱敏工具方法
    fun maskEmail(email: String?): String {
        if (email.isNullOrBlank()) return "***"
        val atIndex = email.indexOf('@')
        if (atIndex <= 2) return "***"
        return email.substring(0, 2) + "***" + email.substring(atIndex)
    }

    fun maskIdCard(idCard: String?): String {
        if (idCard.isNullOrBlank() || idCard.length < 8) return "***"
        // Keeps three leading and four trailing characters around eleven stars, so an 18-character
        // ID keeps its length.
        return idCard.substring(0, 3) + "***********" + idCard.substring(idCard.length - 4)
    }

    fun maskName(name: String?): String {
        if (name.isNullOrBlank()) return "***"
        return when {
            name.length == 1 -> "$name*"
            // Two-character names keep only the first; "Alice" becomes "A*e".
            name.length == 2 -> "${name[0]}*"
            else -> "${name[0]}*${name[name.length - 1]}"
        }
    }

    fun maskPhone(phone: String?): String {
        if (phone.isNullOrBlank() || phone.length < 7) return "***"
        // "13812345678" becomes "138****5678".
        return phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
    }

    fun maskToken(token: String?): String {
        if (token.isNullOrBlank() || token.length < 12) return "***"
        // Keeps the first eight and last four characters, so a 20-character token shows 12 of
        // them.
        return token.substring(0, 8) + "..." + token.substring(token.length - 4)
    }
}
