/*
 * Sets the row holder's name, size and star fields from the row view by id, and nulls them again
 * on unbind.
 */
package com.priraro.searchbrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priraro.searchbrowser.R;

public class SearchItemViewHolder_ViewBinding implements Unbinder {

    private SearchItemViewHolder target;

    @UiThread
    public SearchItemViewHolder_ViewBinding(SearchItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the row layout lacks the id or the view is of another type.
        target.name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'name'", TextView.class);
        target.size = Utils.findRequiredViewAsType(source, R.id.item_size, "field 'size'", TextView.class);
        target.star = Utils.findRequiredViewAsType(source, R.id.item_star, "field 'star'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchItemViewHolder target = this.target;
        // The holder link marks a live binding: after unbind it is null, so a second call throws
        // instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.name = null;
        target.size = null;
        target.star = null;
    }
}
