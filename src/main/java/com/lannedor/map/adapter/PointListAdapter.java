/*
 * Backs the nearby-points list and its search. It keeps the points shown now separate from a full
 * copy made at construction. The filter always searches that copy, and publishResults replaces the
 * shown rows and tells the IAdapterResultPublish how many matched. Each row is bound through a
 * view holder, styled from IViewsDecorator, and reports taps to IPointSelected.
 */
package com.lannedor.map.adapter;

import airyk.FontHelper;
import airyk.IconTextView;
import airyk.PersianTextView;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;

import com.lannedor.map.R;
import com.lannedor.map.model.IAdapterResultPublish;
import com.lannedor.map.model.IPointSelected;
import com.lannedor.map.model.Point;
import com.lannedor.map.model.PointAdditionalData;
import com.lannedor.map.util.IViewsDecorator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PointListAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * The rows shown now. This list is cleared and refilled on every published filter result.
     */
    private List<Point> points = new ArrayList<>();
    /**
     * A full copy taken at construction. Searches scan this list, so an earlier filter never
     * narrows a later one.
     */
    private List<Point> originalPoints;
    private IViewsDecorator viewsDecorator;
    private IPointSelected pointSelected;
    private FilterModel filterModel;
    private IAdapterResultPublish adapterResultPublish;

    public PointListAdapter(Context context,List<Point> points, IViewsDecorator viewsDecorator, IPointSelected pointSelected, IAdapterResultPublish adapterResultPublish) {
        this.context = context;
        this.adapterResultPublish = adapterResultPublish;
        // Both lists are copies, so clearing the displayed list never touches the caller's list.
        this.points.addAll(points);
        originalPoints = new ArrayList<>(points);
        this.viewsDecorator = viewsDecorator;
        this.pointSelected = pointSelected;
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Point getItem(int i) {
        return points.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the point's own id, so a point keeps the same id across filtering.
        return points.get(i).getId();
    }

    @NonNull
    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ItemViewHolder itemViewHolder;

        // Fonts and colours are applied only when a row is first inflated. Recycled rows keep that
        // styling and receive only new text.
        if (v==null) {
            v = ((Activity)context).getLayoutInflater().inflate(R.layout.point_item_row,viewGroup,false);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.rootView = v.findViewById(R.id.pointItemRow_rootView);

            itemViewHolder.nameTextView = v.findViewById(R.id.pointItemRow_name);
            itemViewHolder.nameIconTextView = v.findViewById(R.id.pointItemRow_nameIcon);

            itemViewHolder.addressTextView = v.findViewById(R.id.pointItemRow_address);
            itemViewHolder.addressIconTextView = v.findViewById(R.id.pointItemRow_addressIcon);

            itemViewHolder.briefTextView = v.findViewById(R.id.pointItemRow_brief);

            itemViewHolder.distanceTextView = v.findViewById(R.id.pointItemRow_distance);
            itemViewHolder.distanceIconTextView = v.findViewById(R.id.pointItemRow_distanceIcon);


            FontHelper.getInstance(context).setTypeface(viewsDecorator.getNameTextViewFont(), itemViewHolder.nameTextView);
            FontHelper.getInstance(context).setTypeface(viewsDecorator.getAddressTextViewFont(), itemViewHolder.addressTextView);
            FontHelper.getInstance(context).setTypeface(viewsDecorator.getBriefTextViewFont(), itemViewHolder.briefTextView);
            FontHelper.getInstance(context).setTypeface(viewsDecorator.getBriefTextViewFont(), itemViewHolder.distanceTextView);

            FontHelper.getInstance(context).setTextColor(viewsDecorator.getNameTextColor(), itemViewHolder.nameTextView);
            FontHelper.getInstance(context).setTextColor(viewsDecorator.getNameIconFontTextColor(), itemViewHolder.nameIconTextView);

            FontHelper.getInstance(context).setTextColor(viewsDecorator.getAddressTextColor() ,itemViewHolder.addressTextView);
            FontHelper.getInstance(context).setTextColor(viewsDecorator.getAddressIconFontTextColor() ,itemViewHolder.addressIconTextView);

            FontHelper.getInstance(context).setTextColor(viewsDecorator.getBriefTextColor() ,itemViewHolder.briefTextView);
            FontHelper.getInstance(context).setTextColor(viewsDecorator.getBriefTextColor() ,itemViewHolder.distanceTextView);

            v.setTag(itemViewHolder);
        }else {
            itemViewHolder = (ItemViewHolder) v.getTag();
        }

        final Point point = getItem(i);
        itemViewHolder.nameTextView.setText(point.getName());
        // additionalData is a JSON string, parsed again on every bind. With city A and address B
        // the row shows A - B; with no city it shows just the address.
        PointAdditionalData pointAdditionalData = new Gson().fromJson(point.getAdditionalData(),PointAdditionalData.class);
        if (pointAdditionalData.getCity() != null) {
            itemViewHolder.addressTextView.setText(pointAdditionalData.getCity().concat(" - " + pointAdditionalData.getAddress()));
        }
        else
            itemViewHolder.addressTextView.setText(pointAdditionalData.getAddress());
        itemViewHolder.briefTextView.setText(pointAdditionalData.getBranchCode());
        // Formats the distance that the dialog set into the distanceFromCurrentLocation string
        // resource.
        itemViewHolder.distanceTextView.setText(v.getContext().getString(R.string.distanceFromCurrentLocation,point.getDistanceFromCurrentLocation()));

        // The listener is replaced on each bind, so a recycled row reports the point it shows now,
        // not the one it was built for.
        itemViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointSelected.pointSelected(point);
            }
        });

        return v;
    }

    @Override
    public Filter getFilter() {
        // Created once and then reused, so its snapshot list holds the displayed points as they
        // were at the first call.
        if (filterModel == null) {
            filterModel = new FilterModel(points);
        }

        return filterModel;
    }

    public class FilterModel extends Filter {
        private final List<Point> originalList;
        private final List<Point> filteredList;

        private FilterModel(List<Point> originalList) {
            this.originalList = new ArrayList<>(originalList);
            filteredList = new ArrayList<>();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // filteredList is reused across runs, so it is cleared first. The results then hold
            // a copy of it.
            filteredList.clear();
            final FilterResults results = new FilterResults();

            // Android's Filter runs this on a worker thread. The tag is lowercased and its Arabic
            // yeh turned into Persian yeh. The term is lowercased and its Persian digits made
            // ASCII, so typing ۱۲ matches a tag containing 12. A point that misses on its tag can
            // still match on its raw address.
            if (constraint != null) {
                for (Point point : originalPoints) {
                    String pointTag = point.getTag().replace('ي','ی').toLowerCase();
                    String searchTerm = constraint.toString().toLowerCase();

                    searchTerm = replacePersianNumbers(searchTerm);

                    if (pointTag.contains(searchTerm)) {
                        filteredList.add(point);
                    }else {
                        PointAdditionalData pointAdditionalData = new Gson().fromJson(point.getAdditionalData(),PointAdditionalData.class);

                        if (pointAdditionalData.getAddress() != null && pointAdditionalData.getAddress().contains(searchTerm))
                            filteredList.add(point);
                    }
                }
            } else {
                // A null constraint yields the whole snapshot.
                filteredList.addAll(originalList);
            }

            results.values = new ArrayList<>(filteredList);
            results.count = filteredList.size();

            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {

            if (results != null) {
                try {
                    // Runs on the UI thread. It swaps the displayed rows, reports the count so the
                    // dialog can hide an empty list, then redraws.
                    points.clear();
                    points.addAll((ArrayList<Point>) results.values);

                    adapterResultPublish.resultPublished(((ArrayList<Point>) results.values).size());
                    notifyDataSetChanged();

                    String constraintStr = "constraint: "+constraint;
                    String pointsStr = "points: "+points;

                } catch (Exception e) {
                    // Any failure while publishing tells the list that its data is no longer
                    // valid.
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    private String replacePersianNumbers(String searchStr) {
        // Each Persian digit's index in this list is its ASCII value, so for example a۳b becomes
        // a3b. Other characters are copied unchanged.
        List<String> persianNumbers = Arrays.asList("۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹");
        char[] pNumbers = searchStr.toCharArray();

        String result = "";
        for (char c : pNumbers) {
            boolean found = false;
            for (String s : persianNumbers) {
                if (c == s.charAt(0)) {
                    result = result.concat(String.valueOf(persianNumbers.indexOf(s)));
                    found = true;
                    break;
                }
            }
            if (!found)
                result = result.concat(String.valueOf(c));
        }

        return result;
    }

    /**
     * Caches a row's views in the row's tag so getView avoids repeating findViewById. The private
     * constructor means only this adapter creates it.
     */
    public class ItemViewHolder {
        public View rootView;
        public PersianTextView nameTextView;
        public IconTextView nameIconTextView;
        public PersianTextView addressTextView;
        public IconTextView addressIconTextView;
        public PersianTextView briefTextView;
        public PersianTextView distanceTextView;
        public IconTextView distanceIconTextView;

        private ItemViewHolder() {}
    }
}
