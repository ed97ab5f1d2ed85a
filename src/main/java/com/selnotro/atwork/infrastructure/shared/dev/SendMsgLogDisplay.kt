package com.selnotro.atwork.infrastructure.shared.dev

/**
 * How long one sent message took from send to the server's acknowledgement.
 */
class SendMsgLogDisplay(var msgId: String = "", var sendTime: Long = 0, var ackTime: Long = 0) {

    var costTime: Long = ackTime - sendTime
}
