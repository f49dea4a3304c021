/*
 * Singleton that keeps the user's deposits and cards (AccountCard rows of Sugar ORM) in memory,
 * sorted by their order. Lookups go through the cached list because PAN and expiry are stored
 * encrypted; writes save the row and refresh the cache. filterList picks deposits, this bank's
 * cards and other banks' cards by three flags, optionally limited to a list of bank ids.
 */
package com.lannedor.mbank.common;

import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.DepositType;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {

    private static AccountManager instance;
    private List<AccountCard> accountCards;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Rereads all rows from the database.
     */
    public synchronized void loadAllAccount() {
        accountCards = new ArrayList<>(Select.from(AccountCard.class)
                .orderBy(AccountCard.ACCOUNT_ORDER_COLUMN + " ASC").list());
    }

    /**
     * Drops the cached list; the next read loads it again.
     */
    public synchronized void clear() {
        accountCards = null;
    }

    public synchronized List<AccountCard> getAccountCards() {
        if (accountCards == null) {
            loadAllAccount();
        }
        return new ArrayList<>(accountCards);
    }

    /**
     * Saves a new row and returns it with its id.
     */
    public AccountCard addAccount(AccountCard accountCard) {
        accountCard.save();
        loadAllAccount();
        return accountCard;
    }

    /**
     * Saves a changed row.
     */
    public void setAccount(AccountCard accountCard) {
        accountCard.save();
        loadAllAccount();
    }

    public void deleteAccountCard(AccountCard accountCard) {
        accountCard.delete();
        loadAllAccount();
    }

    /**
     * Replaces the entry with the same id in the caller's list.
     */
    public void updateAccount(List<AccountCard> list, AccountCard accountCard) {
        if (list == null || accountCard == null) return;
        for (int i = 0; i < list.size(); i++) {
            Long id = list.get(i).getId();
            if (id != null && id.equals(accountCard.getId())) {
                list.set(i, accountCard);
                return;
            }
        }
    }

    /**
     * Index of the entry with that id in the list, or -2 when it is not there.
     */
    public int getAccountPositionById(List<AccountCard> list, long id) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Long cardId = list.get(i).getId();
                if (cardId != null && cardId == id) return i;
            }
        }
        return -2;
    }

    public AccountCard getAccount(Long id) {
        return getAccountById(id);
    }

    public AccountCard getAccountById(Long id) {
        if (id == null) return null;
        for (AccountCard card : getAccountCards()) {
            if (id.equals(card.getId())) return card;
        }
        return null;
    }

    public AccountCard getAccountByDepositNumber(String depositNumber) {
        if (depositNumber == null) return null;
        for (AccountCard card : getAccountCards()) {
            if (depositNumber.equals(card.getDepositNumber())) return card;
        }
        return null;
    }

    public AccountCard getAccountByPanNum(String pan) {
        if (pan == null) return null;
        for (AccountCard card : getAccountCards()) {
            if (pan.equals(card.getPan())) return card;
        }
        return null;
    }

    public AccountCard getAccountByDepositOrPan(String number) {
        AccountCard card = getAccountByDepositNumber(number);
        return card != null ? card : getAccountByPanNum(number);
    }

    public boolean isCardExist(String pan) {
        return getAccountByPanNum(pan) != null;
    }

    public boolean isDepositAvailable() {
        for (AccountCard card : getAccountCards()) {
            if (card.isOnlyDepositAvailable()) return true;
        }
        return false;
    }

    /**
     * Deposit numbers of all rows that have one.
     */
    public ArrayList<String> getAllDeposits() {
        ArrayList<String> deposits = new ArrayList<>();
        for (AccountCard card : getAccountCards()) {
            if (card.isOnlyDepositAvailable()) deposits.add(card.getDepositNumber());
        }
        return deposits;
    }

    /**
     * Current (jari) accounts, the ones that have cheque books.
     */
    public List<AccountCard> getJariAccounts() {
        List<AccountCard> result = new ArrayList<>();
        for (AccountCard card : getAccountCards()) {
            if (card.isOnlyDepositAvailable() && card.getDepositType() != null
                    && card.getDepositTypeEnum() == DepositType.JARI_ACCOUNT) {
                result.add(card);
            }
        }
        return result;
    }

    /**
     * PAN of the default card of this bank, else of the first card of this bank; null without one.
     */
    public String getPan() {
        AccountCard first = null;
        for (AccountCard card : getAccountCards()) {
            if (!card.isBankCardAvailable()) continue;
            if (card.getDefaultCard()) return card.getPan();
            if (first == null) first = card;
        }
        return first == null ? null : first.getPan();
    }

    /**
     * Rows that are deposits (accessAccount), this bank's cards (accessBankCard) or other banks'
     * cards (accessShetabCard); a row qualifies when any of its kinds is asked for.
     */
    public List<AccountCard> filterList(boolean accessAccount, boolean accessBankCard, boolean accessShetabCard) {
        List<AccountCard> result = new ArrayList<>();
        for (AccountCard card : getAccountCards()) {
            if ((accessAccount && card.isOnlyDepositAvailable())
                    || (accessBankCard && card.isBankCardAvailable())
                    || (accessShetabCard && card.isShetabCard())) {
                result.add(card);
            }
        }
        return result;
    }

    /**
     * As filterList, but other banks' cards only when their bank id is in bankCodes.
     */
    public List<AccountCard> filterList(boolean accessAccount, boolean accessBankCard, boolean accessShetabCard, List<Integer> bankCodes) {
        List<AccountCard> result = new ArrayList<>();
        for (AccountCard card : filterList(accessAccount, accessBankCard, accessShetabCard)) {
            boolean keptOtherwise = (accessAccount && card.isOnlyDepositAvailable())
                    || (accessBankCard && card.isBankCardAvailable());
            if (keptOtherwise || isBankInList(card, bankCodes)) {
                result.add(card);
            }
        }
        return result;
    }

    private boolean isBankInList(AccountCard card, List<Integer> bankCodes) {
        if (bankCodes == null) return false;
        BankBean bankBean = BankInfoManager.getInstance().getBankBean(card.getShetabIdentifierCode());
        if (bankBean == null) return false;
        try {
            return bankCodes.contains(Integer.parseInt(bankBean.getBankId()));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
