/*
 * Builds display text, dedup keys and ids for transaction history records, and moves transaction
 * data between the local database and remote services. The description builders work on a
 * TransactionHistory record: transfers and withdrawals return a string, while the ATM, fee and
 * loan fillers write straight into a TextView. The only shared state is TRANSACTION_ASSETS_PREFIX,
 * which callers set and getImageUrl reads, and the encrypted preference under
 * KEY_TRANSACTION_TOKEN, which saveTransactionToken writes. Owner names are resolved in order:
 * getOwnerRequest normalizes the number, getOwnerNameImmediate runs the request synchronously, and
 * updateOwner writes the name into matching stored rows.
 */
package com.lannedor.mbank.util.transaction

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.BankInfoManager
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.model.transaction.category.Category
import com.lannedor.mbank.network.ServiceGenerator
import com.lannedor.mbank.network.request.EnrichType
import com.lannedor.mbank.network.request.OwnerRequest
import com.lannedor.mbank.network.response.TransactionDataResponseModel
import com.lannedor.mbank.network.service.UserService
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.security.CertificatePinnerGenerator
import com.lannedor.sso.SSO
import com.lannedor.sso.interfaces.ISSOListener
import com.lannedor.sso.model.User
import com.orm.query.Select
import okhttp3.CertificatePinner

object TransactionUtil {
    @JvmField
    var TRANSACTION_ASSETS_PREFIX = ""
}
