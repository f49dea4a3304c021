/*
 * Useful links page (1045): the links of the stored remote configuration (usefulLinks, a list of
 * title and url) in a UsefulLinkView; a tap opens the link in the browser. The action bar's
 * layout button calls changeLayout, which switches between the list and the grid.
 */
package com.lannedor.mbank.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.core.pojo.usefulLink.UsefulLinkResponse;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.view.usefulView.UsefulLinkView;

import java.util.ArrayList;
import java.util.List;

public class UsefulLinksFragment extends AppPageFragment {
    /**
     * Set in initViews. changeLayout checks it for null, since the action bar button can be
     * pressed before that.
     */
    private UsefulLinkView usefulLinkView;

    /**
     * The usefulLinks list of the stored configuration; empty when there is none.
     */
    static List<UsefulLinkResponse> storedLinks() {
        String json = SharedPreferencesUtil.loadString(AppPref.CONFIG_KEY, null);
        if (json == null || json.isEmpty()) return new ArrayList<>();
        try {
            JsonElement config = JsonParser.parseString(json);
            if (!config.isJsonObject()) return new ArrayList<>();
            JsonObject object = config.getAsJsonObject();
            if (!object.has("usefulLinks") || !object.get("usefulLinks").isJsonArray()) return new ArrayList<>();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // UsefulLinkResponse objects rather than maps.
            List<UsefulLinkResponse> links = new Gson().fromJson(object.get("usefulLinks"),
                    new TypeToken<List<UsefulLinkResponse>>() {
                    }.getType());
            // Keeps the promise of a non-null list even if Gson returns null.
            return links == null ? new ArrayList<>() : links;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_useful_links, container, false);
    }

    @Override
    public int getFragmentID() {
        return 1045;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.useful_links);
    }

    @Override
    public void initViews() {
        usefulLinkView = (UsefulLinkView) findViewById(R.id.useful_link_view);
        usefulLinkView.init();
        usefulLinkView.setusefulViewListener(link -> {
            // A link without a url does nothing when tapped.
            if (link.getUrl() != null)
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl())));
        });
        usefulLinkView.setData(storedLinks());
    }

    public void changeLayout() {
        if (usefulLinkView != null)
            usefulLinkView.setupRecyclerUsefulViewItem(!usefulLinkView.linearLayout);
    }
}
