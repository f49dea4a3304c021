/*
 * Maps a raw status byte to its BambooStatus, returning ERROR for any unknown code.
 */
package com.lannedor.mbank.network.bamboo.base

enum class BambooStatus(val code: Byte) {
    SENT(0), SUCCESS(1), FAIL(2), ERROR(3);
    companion object {
        fun getStatus(code: Byte) : BambooStatus {
            values().forEach {
                if (it.code == code) return it
            }

            return ERROR
        }
    }
}
