/*
 * Told by BaseFlutterActivity when an SMS verification code arrives while a Flutter page waits for
 * one.
 */
package com.lannedor.mbank.common.flutter

interface BaseFlutterActivityListener {
    fun onOtpCodeReceived(code: String?)
}
