/*
 * Singleton that suggests charges and internet packages for quick purchase from the user's own
 * history: successful charge (type 2) and internet package (type 7) transactions not hidden from
 * the top list are grouped by phone number and product, and the most frequent come first (the
 * newer purchase wins a tie).
 */
package com.lannedor.mbank.util.boomItem;

import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.model.FlutterTopNumberOwner;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoomTopChargeGenerator {

    /**
     * Values of the TYPE_ID column that mark charge and internet package purchases.
     */
    private static final int CHARGE_TYPE = 2;
    private static final int INTERNET_TYPE = 7;
    /**
     * Created lazily in getInstance; it keeps no state, since every result is recomputed from the
     * database.
     */
    private static BoomTopChargeGenerator instance;

    private BoomTopChargeGenerator() {
    }

    public static synchronized BoomTopChargeGenerator getInstance() {
        if (instance == null) {
            instance = new BoomTopChargeGenerator();
        }
        return instance;
    }

    private static List<TransactionHistory> purchases(int typeId) {
        // Returns all rows of the type, newest first, skipping hidden rows, rows with no target
        // and rows with GENERAL_ERROR status; any other status is kept.
        List<TransactionHistory> result = new ArrayList<>();
        for (TransactionHistory transaction : Select.from(TransactionHistory.class)
                .where(Condition.prop(TransactionHistory.TYPE_ID_COLUMN).eq(typeId))
                .orderBy(TransactionHistory.DATE_COLUMN + " DESC").list()) {
            String hidden = transaction.getIsHiddenTopCharge();
            // The flag is text, so both "true" (any case) and "1" count as hidden; null counts as
            // shown.
            boolean isHidden = "true".equalsIgnoreCase(hidden) || "1".equals(hidden);
            if (!isHidden && transaction.getTarget() != null && transaction.getStatus() != TransactionStatus.GENERAL_ERROR) {
                result.add(transaction);
            }
        }
        return result;
    }

    /**
     * Items of the type, most bought first, at most limit of them.
     */
    private static List<TopChargeItem> top(int typeId, int limit) {
        // The key joins target, product id and amount, so the same number and product at two
        // amounts, such as "0912…|12|50000" and "0912…|12|20000", form two groups. Because
        // purchases arrive newest first, the map holds groups in the order of their latest
        // purchase.
        Map<String, List<TransactionHistory>> groups = new LinkedHashMap<>();
        for (TransactionHistory transaction : purchases(typeId)) {
            String key = transaction.getTarget() + "|" + transaction.getProductId() + "|" + transaction.getAmount();
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(transaction);
        }
        List<List<TransactionHistory>> ranked = new ArrayList<>(groups.values());
        // A stable sort keeps the newest-first order among equal counts.
        ranked.sort((a, b) -> Integer.compare(b.size(), a.size()));
        List<TopChargeItem> items = new ArrayList<>();
        for (List<TransactionHistory> group : ranked) {
            if (items.size() >= limit) break;
            // The first row of a group is its newest purchase, so the name, operator and package
            // details come from the latest one.
            items.add(toItem(group.get(0), typeId));
        }
        return items;
    }

    private static TopChargeItem toItem(TransactionHistory transaction, int typeId) {
        TopChargeItem item = new TopChargeItem();
        item.setType(typeId);
        item.setPhoneNumber(transaction.getTarget());
        item.setName(transaction.getTargetName());
        item.setOperator(transaction.getOperator());
        item.setSimType(transaction.getOperatorSimType());
        item.setProductId(transaction.getProductId());
        item.setVendorId(transaction.getVendorId());
        // The stored amount may be negative; the item always gets its absolute value.
        item.setAmount(Math.abs(transaction.getAmount()));
        item.setAmazing(transaction.isAmazing());
        item.setInternetPkgName(transaction.getInternetPackageName());
        item.setInternetPkgTraffic(transaction.getInternetPackageTraffic());
        return item;
    }

    public TopChargeItem getChargeTopItem() {
        // Null when there is no eligible purchase of this type.
        List<TopChargeItem> items = top(CHARGE_TYPE, 1);
        return items.isEmpty() ? null : items.get(0);
    }

    public TopChargeItem getPackageTopItem() {
        List<TopChargeItem> items = top(INTERNET_TYPE, 1);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The top charge or the top package, whichever was bought more often; the charge on a tie.
     */
    public TopChargeItem getChargeOrPackageTopItem() {
        // Each top and count call runs the query again, so this method reads the table four times.
        List<TopChargeItem> charges = top(CHARGE_TYPE, 1);
        List<TopChargeItem> packages = top(INTERNET_TYPE, 1);
        if (packages.isEmpty()) return charges.isEmpty() ? null : charges.get(0);
        if (charges.isEmpty()) return packages.get(0);
        // The two winners are compared by purchase count, and >= gives a tie to the charge.
        return count(CHARGE_TYPE, charges.get(0)) >= count(INTERNET_TYPE, packages.get(0)) ? charges.get(0) : packages.get(0);
    }

    private static int count(int typeId, TopChargeItem item) {
        int count = 0;
        for (TransactionHistory transaction : purchases(typeId)) {
            // This matches on phone number and product id only, so purchases of the same product
            // at other amounts are counted as well.
            if (item.getPhoneNumber().equals(transaction.getTarget())
                    && String.valueOf(item.getProductId()).equals(String.valueOf(transaction.getProductId()))) {
                count++;
            }
        }
        return count;
    }

    public List<TopChargeItem> getChargeTopThreeItems() {
        // At most three items; fewer, or an empty list, when the history is short.
        return top(CHARGE_TYPE, 3);
    }

    public List<TopChargeItem> getInternetTopThreeItems() {
        return top(INTERNET_TYPE, 3);
    }

    /**
     * The four phone numbers charged or given packages most often, without the removed ones, each
     * with the name it was bought under.
     */
    public List<FlutterTopNumberOwner> getChargeInternetTopFourNumbers(List<FlutterTopNumberOwner> deleted) {
        Set<String> removed = new HashSet<>();
        if (deleted != null) {
            // Numbers are excluded by exact string match against the removed owners.
            for (FlutterTopNumberOwner owner : deleted) removed.add(owner.getNumber());
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        List<TransactionHistory> all = new ArrayList<>(purchases(CHARGE_TYPE));
        all.addAll(purchases(INTERNET_TYPE));
        // The merged list is sorted newest first across both types. putIfAbsent then keeps each
        // number's most recent name, and insertion order records the most recent purchase.
        all.sort((a, b) -> Long.compare(b.getDate(), a.getDate()));
        for (TransactionHistory transaction : all) {
            String number = transaction.getTarget();
            if (removed.contains(number)) continue;
            // A number counts once per purchase of either type; for example, 3 charges and 2
            // packages give 5.
            counts.merge(number, 1, Integer::sum);
            names.putIfAbsent(number, transaction.getTargetName());
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
        // List.sort is stable, so numbers with equal counts stay in order of their latest
        // purchase.
        ranked.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
        List<FlutterTopNumberOwner> result = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : ranked) {
            // Returns at most four numbers.
            if (result.size() >= 4) break;
            result.add(new FlutterTopNumberOwner(entry.getKey(), names.get(entry.getKey())));
        }
        return result;
    }
}
