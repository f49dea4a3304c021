/*
 * Contact queries that the Flutter pages ask for, run on an IO thread and answered on the main
 * thread. Each contact goes out as {"people": <person JSON>, "entityList": [<account JSON>...]},
 * the same shape the Flutter side sends back to upsertPeopleAndEntityList.
 */
package com.lannedor.mbank.db;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.model.FlutterPeople;
import com.lannedor.mbank.model.FlutterPeopleEntity;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Both public methods return at once and answer the given MethodChannel result later, exactly
 * once, with either success or error.
 */
public class AppDataSourceRx {

    private static AppDataSourceRx instance;

    private AppDataSourceRx() {
    }

    /**
     * Synchronized lazy creation, so concurrent first callers get the same instance.
     */
    public static synchronized AppDataSourceRx getInstance() {
        if (instance == null)
            instance = new AppDataSourceRx();
        return instance;
    }

    /**
     * Sends every contact, including one with no accounts, whose entityList is then an empty list.
     */
    public void getAllContactWithEntity(MethodChannel.Result result) {
        answer(result, false);
    }

    /**
     * Only contacts with a loan number, each with its loan numbers.
     */
    public void getAllLoanContactWithEntity(MethodChannel.Result result) {
        answer(result, true);
    }

    private void answer(MethodChannel.Result result, boolean loansOnly) {
        // The database work runs on an IO thread. The answer is delivered on the main thread,
        // where Flutter expects MethodChannel results. Any exception becomes an error with code
        // "contacts" and the exception's message.
        Single.fromCallable(() -> contactsWithEntities(loansOnly))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result::success, e -> result.error("contacts", e.getMessage(), null));
    }

    /**
     * Contacts come in the order of getAllContactSorted. It runs one PeopleEntities query per
     * contact, and returns an empty list, not null, when there are no contacts.
     */
    private List<Map<String, Object>> contactsWithEntities(boolean loansOnly) {
        List<Map<String, Object>> contacts = new ArrayList<>();
        for (People people : AppDataSource.getInstance().getAllContactSorted()) {
            List<String> entityList = new ArrayList<>();
            // The query values are passed as string bind arguments. Loan mode also filters the
            // TYPE column by the code of AccountType.LOAN_NUMBER.
            List<PeopleEntities> entities = loansOnly
                    ? SugarRecord.find(PeopleEntities.class, "PEOPLE_ID = ? AND TYPE = ?", String.valueOf(people.getId()), String.valueOf(AccountType.LOAN_NUMBER.getCode()))
                    : SugarRecord.find(PeopleEntities.class, "PEOPLE_ID = ?", String.valueOf(people.getId()));
            for (PeopleEntities entity : entities)
                entityList.add(new FlutterPeopleEntity(entity).toJson());
            // Only loan mode drops a contact that has no matching rows. For example, three
            // contacts of which only one has a loan number yield a one-element list.
            if (loansOnly && entityList.isEmpty())
                continue;
            Map<String, Object> contact = new HashMap<>();
            // The person and each account are sent as JSON strings built by FlutterPeople and
            // FlutterPeopleEntity.
            contact.put("people", new FlutterPeople(people).toJson());
            contact.put("entityList", entityList);
            contacts.add(contact);
        }
        return contacts;
    }
}
