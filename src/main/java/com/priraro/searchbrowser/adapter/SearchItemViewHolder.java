/*
 * Holds one result row's views, its name, size and star, bound from the inflated row by
 * ButterKnife.
 */
package com.priraro.searchbrowser.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priraro.searchbrowser.R;

public class SearchItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_name)
    public TextView name;
    @BindView(R.id.item_size)
    public TextView size;
    @BindView(R.id.item_star)
    public ImageView star;

    public SearchItemViewHolder(View itemView) {
        super(itemView);
        // Fills all three fields at once, so they are set before the adapter binds any row.
        ButterKnife.bind(this, itemView);
    }
}
