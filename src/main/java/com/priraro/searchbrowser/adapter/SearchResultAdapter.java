/*
 * Turns one tab's mixed list into rows and handles their taps. getItemViewType picks the row kind
 * by runtime class, onCreateViewHolder inflates the matching layout and onBindViewHolder fills it.
 * Result rows mark the query in the name, show a star from the shared favourites and open a magnet
 * link; ad rows open their own link. A star tap changes the favourites and posts
 * ResultReflushEvent so that the tab redraws.
 */
package com.priraro.searchbrowser.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priraro.searchbrowser.R;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.event.ResultReflushEvent;
import com.priraro.searchbrowser.vendor.luomi.LuomiAdViewHolder;
import com.wdtc.cs.b.WDTCInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists one tab's data: a SearchItem becomes a result row, anything else (an internal ad link or a
 * WDTCInfo) an ad row. data is the fragment's own list, so what it appends shows on the next
 * notifyDataSetChanged.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;
    private final List<Object> mData;
    /**
     * Sent in ResultReflushEvent to name this tab.
     */
    private final int mFragmentIndex;
    /**
     * Shared by all tabs; SearchItem keeps Object's equals, so contains and remove match only the
     * same object, not an equal result.
     */
    private final List<SearchItem> mFavorites;
    private final String mQuery;

    public SearchResultAdapter(List<Object> data, int fragmentIndex, List<SearchItem> favorites, String query) {
        mData = data;
        mFragmentIndex = fragmentIndex;
        mFavorites = favorites;
        mQuery = query;
    }

    /**
     * The fragment puts its ads into data itself, and any object that isn't a SearchItem shows as
     * an ad row, so the list is not kept.
     */
    public void setAdList(List adList) {
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position) instanceof SearchItem ? TYPE_ITEM : TYPE_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ITEM) {
            return new SearchItemViewHolder(inflater.inflate(R.layout.item_search_result, parent, false));
        }
        // Every other type, that is anything not a SearchItem, gets the ad row layout.
        return new LuomiAdViewHolder(inflater.inflate(R.layout.item_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object data = mData.get(position);
        // Ad rows return here, before the cast below, since their holder is not a
        // SearchItemViewHolder.
        if (!(data instanceof SearchItem)) {
            // A WDTCInfo opens its detail URL; any other object, such as an entry of the internal
            // ad list, is opened as its own text.
            String link = data instanceof WDTCInfo ? ((WDTCInfo) data).getAdDetailURL() : data.toString();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(v, link);
                }
            });
            return;
        }
        SearchItem item = (SearchItem) data;
        SearchItemViewHolder itemHolder = (SearchItemViewHolder) holder;
        itemHolder.name.setText(markQuery(item.name));
        itemHolder.size.setText(item.size);
        // The star is on when this very object is in the shared list.
        itemHolder.star.setImageResource(mFavorites.contains(item)
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        itemHolder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the item was absent, so one tap adds it and the next
                // removes it.
                if (!mFavorites.remove(item)) {
                    mFavorites.add(item);
                }
                // Asks this tab to redraw so the changed star shows.
                EventBus.getDefault().post(new ResultReflushEvent(mFragmentIndex));
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // E.g. hash 'abc' gives 'magnet:?xt=urn:btih:abc', handed to whatever app views
                // that URI.
                open(v, "magnet:?xt=urn:btih:" + item.hash);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private static void open(View v, String uri) {
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * Colours every occurrence of the query in the name, ignoring case.
     */
    private CharSequence markQuery(String name) {
        SpannableString text = new SpannableString(name);
        // Both sides are lowered so the match ignores case, while the spans go on the original
        // text.
        String lowerName = name.toLowerCase();
        String lowerQuery = mQuery.toLowerCase();
        // Each search starts one past the last hit, so overlapping hits are found too, e.g. 'aa'
        // in 'aaa' marks 0 to 2 and 1 to 3.
        for (int i = lowerName.indexOf(lowerQuery); i >= 0; i = lowerName.indexOf(lowerQuery, i + 1)) {
            text.setSpan(new ForegroundColorSpan(Color.RED), i, i + lowerQuery.length(), 0);
        }
        return text;
    }
}
