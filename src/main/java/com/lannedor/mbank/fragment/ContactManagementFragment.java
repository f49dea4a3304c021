/*
 * Stores a contact's list of accounts. saveAccounts builds a readable summary of the distinct bank
 * names, saves a new contact first if it has no id, and then calls upsert. upsert compares the
 * stored accounts with the new ones by account number and updates related transactions on a
 * background thread. It then replaces the stored accounts and writes the contact to the sync
 * database. The static disposable holds the background work, and a later call replaces it.
 */
package com.lannedor.mbank.fragment;

import androidx.annotation.Nullable;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.PeopleUtil;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.databaseModel.SyncSugarRecord;
import com.orm.SugarRecord;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ContactManagementFragment {

    public enum Mode{
        ADD,EDIT
    }

    /**
     * Holds the most recent background subscription, which disposes itself in its success
     * callback.
     */
    private static Disposable backgroundDisposable;

    /**
     * Joins distinct bank names with the localized "and". For example, banks X, Y, X give "X and Y
     * and ", and the trailing separator is then removed, leaving "X and Y". A null entry stops the
     * method before anything is saved.
     */
    public static void saveAccounts(People people , List<PeopleEntities> accountsAsList , @Nullable BaseActivity activity) {
        Long peopleId = people.getId();
        StringBuilder sb = new StringBuilder();
        ArrayList<PeopleEntities> peopleEntitiesArrayList = new ArrayList<>();
        ArrayList<String> appendedBankNames = new ArrayList<>();
        for (int i = 0; i < accountsAsList.size(); i++) {
            PeopleEntities peopleEntities = accountsAsList.get(i);
            if (peopleEntities ==  null){
                return;
            }
            String bankPersianNameById = BankInfoManager.getInstance().getBankPersianNameById(peopleEntities.getBankId());
            // A bank name is skipped if the same name has already been added to the summary.
            if (!appendedBankNames.contains(bankPersianNameById)){
                appendedBankNames.add(bankPersianNameById);
                sb.append(bankPersianNameById);
                sb.append(" ");
                sb.append(MBankApplication.appContext.getString(R.string.and));
                sb.append(" ");
            }
            peopleEntitiesArrayList.add(peopleEntities);
        }
        // Each name is followed by " and ", so the last occurrence of that separator is always the
        // trailing one. With one bank, "X and " becomes "X".
        if(sb.lastIndexOf(" "+MBankApplication.appContext.getString(R.string.and) + " ") > -1 ){
            sb.delete(sb.lastIndexOf(" "+MBankApplication.appContext.getString(R.string.and) + " "),sb.length());
        }
        people.setAccounts(sb.toString());

        // A new contact is saved first to get its id. Its first account becomes the default, so
        // the list must not be empty here.
        if (peopleId == null) {
            peopleId = SugarRecord.save(people);
            peopleEntitiesArrayList.get(0).setDefaultCard(true);
            for (PeopleEntities peopleEntities : peopleEntitiesArrayList) {
                peopleEntities.setPeopleId(peopleId);
            }
        }

        upsert(people, peopleEntitiesArrayList, peopleId , activity);
    }

    /**
     * Accounts are matched only by number. Added means present in the new list alone; removed
     * means present in the stored list alone.
     */
    private static void upsert(
            final People people, final List<PeopleEntities> peopleEntitiesArrayList,
            final long peopleId , @Nullable final BaseActivity activity) {

        final List<PeopleEntities> oldPeopleEntities = AppDataSource.getInstance().getPeopleAccounts(
                peopleId);
        final List<String> oldPeoplePAN = new ArrayList<>();
        for (PeopleEntities oldPeopleEntity : oldPeopleEntities) {
            oldPeoplePAN.add(oldPeopleEntity.getNumber());
        }
        final List<String> newPeoplePAN = new ArrayList<>();
        for (PeopleEntities peopleEntity : peopleEntitiesArrayList) {
            newPeoplePAN.add(peopleEntity.getNumber());
        }

        final ArrayList<PeopleEntities> removedAccounts = new ArrayList<>();
        for (PeopleEntities oldPeopleEntity : oldPeopleEntities) {
            if (!newPeoplePAN.contains(oldPeopleEntity.getNumber())) {
                removedAccounts.add(oldPeopleEntity);
            }
        }

        final ArrayList<PeopleEntities> addedAccounts = new ArrayList<>();
        for (PeopleEntities peopleEntity : peopleEntitiesArrayList) {
            if (!oldPeoplePAN.contains(peopleEntity.getNumber())) {
                addedAccounts.add(peopleEntity);
            }
        }

        // Read before PeopleUtil.replace runs. For a contact saved a moment earlier, this is that
        // record, so the name counts as unchanged.
        People oldPeople = AppDataSource.getInstance().getPeople(peopleId);
        final boolean nameChanged = !Objects.equals(oldPeople.getName(), people.getName());
        final boolean accountsChanged = addedAccounts.size() > 0 || removedAccounts.size() > 0;

        if (activity!=null){
            activity.startProgress();
        }

        // Removed and added accounts are updated when the accounts changed, and every current
        // account when the name changed. When neither changed, no transactions are updated.
        final Disposable[] subscription = new Disposable[1];
        subscription[0] = Observable.fromCallable(() -> {
            if (accountsChanged) {
                // account has changed
                for (PeopleEntities removedAccount : removedAccounts) {
                    AppDataSource.getInstance().updateRelatedTransactionAfterAddingPeopleInContactsAndCloud(
                            people,
                            removedAccount,
                            true);
                }
                for (PeopleEntities addedAccount : nameChanged ? peopleEntitiesArrayList : addedAccounts) {
                    AppDataSource.getInstance().updateRelatedTransactionAfterAddingPeopleInContactsAndCloud(
                            people,
                            addedAccount,
                            false);
                }
            } else if (nameChanged) {
                // name has changed
                for (PeopleEntities peopleEntity : peopleEntitiesArrayList) {
                    AppDataSource.getInstance().updateRelatedTransactionAfterAddingPeopleInContactsAndCloud(
                            people,
                            peopleEntity,
                            false);
                }
            }

            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (activity!=null) {
                activity.finishProgress();
                activity.onBackPressed();
            }
            if (subscription[0] != null) {
                subscription[0].dispose();
            }
        });
        backgroundDisposable = subscription[0];

        // Runs at once on the calling thread; it does not wait for the background transaction
        // updates to finish.
        PeopleUtil.replace(people, peopleId, peopleEntitiesArrayList);

        // The contact is written to the sync database only when it can be found again by id.
        SyncSugarRecord peopleRecord = SugarRecord.findById(People.class, peopleId);
        if (peopleRecord != null) {
            peopleRecord.saveInSyncDB();
        }
    }



}
