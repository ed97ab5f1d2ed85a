/* Stand-in for the iFlytek MSC SDK's error codes (com.iflytek.cloud): the ones its recognizer stand-in gives. */
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
    /** Nothing was said. */
    public static final int MSP_ERROR_NO_DATA = 10118;
    /** The engine is listening already. */
    public static final int ERROR_ENGINE_BUSY = 20017;
    /** The microphone could not be opened. */
    public static final int ERROR_AUDIO_RECORD = 20006;
}
