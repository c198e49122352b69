/*
 * Ties a LuomiAdViewHolder to its row view: the constructor sets adImage from the source view, and
 * unbind later clears both that field and the kept holder reference.
 */
package com.priraro.searchbrowser.vendor.luomi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priraro.searchbrowser.R;

public class LuomiAdViewHolder_ViewBinding implements Unbinder {

    private LuomiAdViewHolder target;

    @UiThread
    public LuomiAdViewHolder_ViewBinding(LuomiAdViewHolder target, View source) {
        this.target = target;

        // The lookup fails if the id is absent or the view is not an ImageView, and the quoted
        // field name goes into that error.
        target.adImage = Utils.findRequiredViewAsType(source, R.id.express_ad_image, "field 'adImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LuomiAdViewHolder target = this.target;
        // A second unbind call lands here, because the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.adImage = null;
    }
}
