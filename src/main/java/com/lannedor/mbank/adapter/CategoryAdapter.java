/*
 * Grid of transaction categories in the category picker: each cell shows the category image and
 * name. The name of a category that contains the search text shows in the primary colour. A tap
 * reports the cell's position to the callback. With singleLine set, names are cut to one line.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.MyCallBack;
import com.lannedor.mbank.model.transaction.category.Category;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.util.transaction.TransactionUtil;

import java.util.ArrayList;

/**
 * Shows the caller's list as it is, with no copy and no filtering. Names are only coloured, never
 * hidden, by the search.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    private final Context context;
    private final ArrayList<Category> categories;
    private final MyCallBack callBack;
    private final boolean singleLine;
    /**
     * Two forms of the search text; a name containing either one is marked.
     */
    private String searchQuery;
    private String clearSearchQuery;

    public CategoryAdapter(Context context, ArrayList<Category> categories, MyCallBack callBack, boolean singleLine) {
        this.context = context;
        this.categories = categories;
        this.callBack = callBack;
        this.singleLine = singleLine;
    }

    /**
     * Either query may be null or empty; then no name is marked.
     */
    public void setSearchQuery(String searchQuery, String clearSearchQuery) {
        // Only stores the queries; colours change when rows are bound again, for example after
        // notifyDataSetChanged.
        this.searchQuery = searchQuery;
        this.clearSearchQuery = clearSearchQuery;
    }

    /**
     * Case-sensitive substring test. With searchQuery "ab" and clearSearchQuery "x", the name
     * "cabin" matches through the first query; a null name never matches.
     */
    private boolean matches(String name) {
        if (name == null)
            return false;
        return (!TextUtils.isEmpty(searchQuery) && name.contains(searchQuery))
                || (!TextUtils.isEmpty(clearSearchQuery) && name.contains(clearSearchQuery));
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        Category category = categories.get(position);
        holder.name.setText(category.getName());
        // Set on every bind, so a recycled cell takes the adapter's line mode.
        holder.name.setSingleLine(singleLine);
        // Both colours are set explicitly, so a recycled cell that was marked returns to the title
        // colour when its new name doesn't match.
        holder.name.setTextColor(ContextCompat.getColor(context, matches(category.getName()) ? R.color.color_primary : R.color.text_title));
        // Without an image URL the default drawable is set directly. With one, Picasso shows the
        // default while loading.
        String imageUrl = TransactionUtil.getImageUrl(category);
        if (!TextUtils.isEmpty(imageUrl))
            Utils.getPicassoIntance(context).load(imageUrl).placeholder(R.drawable.category_default).into(holder.image);
        else
            holder.image.setImageResource(R.drawable.category_default);
        // The position is read at tap time and can be -1 for a row being removed. callBack is used
        // without a null check, so it must be supplied.
        holder.itemView.setOnClickListener(v -> callBack.onItemSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        CategoryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.title_text_view);
        }
    }
}
