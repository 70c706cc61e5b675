/*
 * Reduces Android's RecognitionListener to one string callback. A final result passes on the first
 * recognition candidate, and an error passes on either an "ERROR:"-prefixed message or an empty
 * string. The ready, begin and end events are only logged. Callers tell outcomes apart by content,
 * and an empty string can come from either a silent error or an empty result.
 */
package com.pelleto.app.presentation.screen.specimen

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import logging.AppLog

/** SpeechRecognizer 回调，把识别结果或错误信息交给 onResult。 */
internal class SpeechRecognizerListener(
    val onResult: (String) -> Unit
) : RecognitionListener {
    override fun onReadyForSpeech(params: Bundle?) { AppLog.logger.tag("SpeechRecognizer"); AppLog.logger.info("Ready") }
    override fun onBeginningOfSpeech() { AppLog.logger.tag("SpeechRecognizer"); AppLog.logger.info("Begin speech") }
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() { AppLog.logger.tag("SpeechRecognizer"); AppLog.logger.info("End speech") }
    override fun onError(error: Int) {
        // Only these five codes get a message; any other code, such as ERROR_NO_MATCH or
        // ERROR_SPEECH_TIMEOUT, yields null.
        val msg = when (error) {
            SpeechRecognizer.ERROR_NETWORK -> "网络错误（语音识别需要联网）"
            SpeechRecognizer.ERROR_AUDIO -> "音频录制错误"
            SpeechRecognizer.ERROR_SERVER -> "服务器错误"
            SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "网络超时"
            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "权限不足"
            else -> null
        }
        AppLog.logger.tag("SpeechRecognizer"); AppLog.logger.warn("Error code=%d msg=%s", error, msg ?: "静默")
        if (msg != null) onResult("ERROR:$msg") else onResult("") // 其他错误码静默关闭
    }
    override fun onResults(results: Bundle?) {
        // A null bundle, a missing list and an empty list all become "", so onResult always
        // receives a non-null string.
        val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull().orEmpty()
        AppLog.logger.tag("SpeechRecognizer"); AppLog.logger.info("Result received")
        onResult(text)
    }
    override fun onPartialResults(partialResults: Bundle?) {}
    override fun onEvent(eventType: Int, params: Bundle?) {}
}
