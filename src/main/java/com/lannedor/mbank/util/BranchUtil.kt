/*
 * Checks whether a deposit number belongs to BRANCH_BANKET when the configured default bank is
 * BANK_ID_BANKET. If it belongs to another branch, the twin bank's id or name is used instead.
 * Each call reads the default bank id again from BankInfoManager.
 */
package com.lannedor.mbank.util

import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R

object BranchUtil {

    private const val BANK_ID_BANKET = 38
    private const val BRANCH_BANKET = "3091"

    @JvmStatic
    fun depositToBranch(depositNumber: String?): String? {
        // The branch code is the first four characters. A null number gives null, which never
        // equals BRANCH_BANKET, and a number shorter than four characters makes substring throw.
        return depositNumber?.substring(0, 4)
    }

    @JvmStatic
    fun getBankIdFromDepositNumber(depositNumber: String?): String {
        val defaultBankId = com.lannedor.mbank.common.BankInfoManager.getInstance().defaultBankId
        // Under the BANK_ID_BANKET default bank, any other branch maps to the twin bank id.
        if (BANK_ID_BANKET.toString() == defaultBankId && BRANCH_BANKET != depositToBranch(depositNumber)) {
            return MBankApplication.appContext.getString(R.string.twin_bank_id)
        }
        return defaultBankId
    }

    @JvmStatic
    fun getTitleFrom(depositNumber: String?, currentTitle: String?): String? {
        if (BANK_ID_BANKET.toString() == com.lannedor.mbank.common.BankInfoManager.getInstance().defaultBankId &&
            BRANCH_BANKET != depositToBranch(depositNumber)) {
            return MBankApplication.appContext.getString(R.string.twin_name)
        }
        return currentTitle
    }

    @JvmStatic
    fun isBanket(depositNumber: String?): Boolean {
        if (BANK_ID_BANKET.toString() == com.lannedor.mbank.common.BankInfoManager.getInstance().defaultBankId) {
            // Otherwise the result is false for every deposit number.
            return BRANCH_BANKET == depositToBranch(depositNumber)
        }
        return false
    }
}
