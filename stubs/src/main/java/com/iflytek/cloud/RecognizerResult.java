/* Stand-in for the iFlytek MSC SDK's recognition result (com.iflytek.cloud): the result text in the SDK's JSON. */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
