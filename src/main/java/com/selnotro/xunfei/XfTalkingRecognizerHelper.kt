package com.selnotro.xunfei

import android.content.Context
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.SpeechRecognizer

/**
 * Dictation through the iFlytek recognizer: one recognizer for the app, started for each utterance.
 */
object XfTalkingRecognizerHelper {

    /** Makes the recognizer and starts listening; the code is the start's (0 when listening). */
    fun newXfSpeechRecognizer(context: Context, listener: RecognizerListener): NewXfSpeechRecognizerResult {
        return startXfSpeechRecognizer(context, SpeechRecognizer.createRecognizer(context, null), listener)
    }

    fun startXfSpeechRecognizer(context: Context, speechRecognizer: SpeechRecognizer, listener: RecognizerListener): NewXfSpeechRecognizerResult {
        return NewXfSpeechRecognizerResult(speechRecognizer.startListening(listener), speechRecognizer)
    }

    fun cancelXfSpeechRecognizer(speechRecognizer: SpeechRecognizer) {
        speechRecognizer.cancel()
    }

    fun destroyXfSpeechRecognizer(speechRecognizer: SpeechRecognizer) {
        speechRecognizer.cancel()
        speechRecognizer.destroy()
    }
}
