/*
 * Bundles an integer error code with a SpeechRecognizer instance as one mutable value.
 */
package com.selnotro.xunfei

import com.iflytek.cloud.SpeechRecognizer

class NewXfSpeechRecognizerResult(var errorCode: Int, var speechRecognizer: SpeechRecognizer)
