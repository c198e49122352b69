/*
 * Holds the one ad image view of a RecyclerView row, so an adapter can fill adImage without
 * searching the row layout on each bind.
 */
package com.priraro.searchbrowser.vendor.luomi;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priraro.searchbrowser.R;

public class LuomiAdViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.express_ad_image)
    public ImageView adImage;

    public LuomiAdViewHolder(View itemView) {
        super(itemView);
        // Sets adImage from the express_ad_image view inside itemView, so the row layout must
        // contain that id.
        ButterKnife.bind(this, itemView);
    }
}
