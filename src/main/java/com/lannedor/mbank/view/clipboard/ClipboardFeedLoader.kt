/*
 * Reads the system clipboard for a bank number the transfer page can use, and looks up its owner.
 * The copied text (Persian digits turned into English ones) is taken as an IBAN when it is "IR"
 * and 24 digits, as a card when it is 16 digits, and as a deposit - a loan number when the page is
 * in loan mode - when it has the four digit groups of an account. A number equal to the one
 * already in the fields, or any other text, gives an empty ClipboardNumber.
 */
package com.lannedor.mbank.view.clipboard

import android.content.ClipboardManager
import android.content.Context
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.enums.MoneyTransferType
import com.lannedor.mbank.transfer.ClipboardNumber
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.transaction.TransactionUtil
import io.reactivex.Observable

class ClipboardFeedLoader {

    /**
     * The last number read, which the owner lookup completes.
     */
    private var clipboard = ClipboardNumber()

    fun watch(args: WatchArgs): Observable<ClipboardNumber> {
        return Observable.fromCallable {
            val manager = MBankApplication.appContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = manager?.primaryClip
            val text = if (clip != null && clip.itemCount > 0) clip.getItemAt(0).text?.toString() else null
            val found = parse(text, args)
            found.primaryClip = clip
            clipboard = found
            found
        }
    }

    /**
     * Asks the server for the owner of the last number read; the name stays empty when the server
     * gives none.
     */
    fun getOwner(): Observable<ClipboardNumber> {
        return Observable.fromCallable {
            val current = clipboard
            val number = current.clearNumber
            val type = current.type
            if (number != null && type != null && current.ownerName.isNullOrEmpty()) {
                val requestNumber = if (type == AccountType.IBAN) "IR$number" else number
                val name = TransactionUtil.getOwnerNameImmediate(
                    TransactionUtil.getOwnerRequest(type.code, requestNumber, false))
                if (!name.isNullOrEmpty())
                    current.ownerName = name
            }
            current
        }
    }

    fun clear() {
        clipboard = ClipboardNumber()
    }

    private fun parse(text: String?, args: WatchArgs): ClipboardNumber {
        val result = ClipboardNumber()
        if (text.isNullOrBlank())
            return result
        val english = StringUtil.convertToEnglishNumbers(text.trim()) ?: return result
        val compact = english.replace(" ", "").replace("-", "")
        val loanMode = args.arguments?.getString("Money_Transfer_Type") == MoneyTransferType.LOAN.name
        when {
            !loanMode && compact.uppercase().matches(Regex("IR[0-9]{24}")) -> {
                result.type = AccountType.IBAN
                result.clearNumber = compact.substring(2)
            }
            !loanMode && compact.matches(Regex("[0-9]{16}")) -> {
                result.type = AccountType.CARD_SHETAB
                result.clearNumber = compact
            }
            english.matches(Regex(ACCOUNT)) -> {
                result.type = if (loanMode) AccountType.LOAN_NUMBER else AccountType.DEPOSIT
                result.clearNumber = english.replace(".", "-")
            }
            else -> return result
        }
        val current = args.destinationNumber?.replace("-", "")?.removePrefix("IR")
        if (current != null && current == result.clearNumber!!.replace("-", "")) {
            return ClipboardNumber()
        }
        val cacheNumber = if (result.type == AccountType.IBAN) "IR" + result.clearNumber else result.clearNumber
        result.ownerName = AppDataSource.getInstance().getOwnerNameFromCacheTable(cacheNumber)
        return result
    }

    companion object {
        private const val ACCOUNT = "[0-9]{1,4}[-.][0-9]{1,3}[-.][0-9]{3,8}[-.][0-9]{1,3}"
    }
}
