/*
 * Singleton that keeps the user's own contact (the People row with id People.SELF_ID) in step with
 * the user's accounts: upsertAccountToSelfContact creates that row when missing and adds the
 * card, deposit and IBAN of an account as its entities unless they are already there.
 */
package com.lannedor.mbank.common;

import android.content.Context;

import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.enums.AccountType;
import com.orm.SugarRecord;

import java.util.List;

public class ContactManager {

    private static ContactManager instance;

    private ContactManager() {
    }

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    public void upsertAccountToSelfContact(Context context, AccountCard card) {
        if (card == null) return;
        People self = SugarRecord.findById(People.class, People.SELF_ID);
        if (self == null) {
            self = new People();
            self.setId(People.SELF_ID);
            self.setName(SettingManager.getInstance().getUserNickname());
            self.save();
        }
        String title = card.getTitle() == null ? "" : card.getTitle();
        if (card.isBankCardAvailable() || card.isShetabCard()) {
            addEntity(card.getPan(), card.isShetabCard() ? AccountType.CARD_SHETAB : AccountType.CARD, title);
        }
        if (card.isOnlyDepositAvailable()) {
            addEntity(card.getDepositNumber(), AccountType.DEPOSIT, title);
        }
        if (card.getShebaNumber() != null && !card.getShebaNumber().isEmpty()) {
            addEntity(card.getShebaNumber(), AccountType.IBAN, title);
        }
    }

    private void addEntity(String number, AccountType type, String title) {
        if (number == null || number.isEmpty()) return;
        List<PeopleEntities> existing = SugarRecord.find(PeopleEntities.class,
                PeopleEntities.PEOPLE_ID_COLUMN + "=? AND " + PeopleEntities.NUMBER_COLUMN + "=?",
                String.valueOf(People.SELF_ID), number);
        if (!existing.isEmpty()) return;
        PeopleEntities entity = new PeopleEntities();
        entity.setPeopleId(People.SELF_ID);
        entity.setNumber(number);
        entity.setType(type);
        entity.setTitle(title);
        entity.save();
    }
}
