/*
 * Copies the lifecycle library's view-model-store-owner view tree id into a constant.
 */
package app.viewmodel;

import androidx.lifecycle.viewmodel.R;

public abstract class ViewTreeIds {

    public static final int view_tree_view_model_store_owner;

    static {
        view_tree_view_model_store_owner = R.id.view_tree_view_model_store_owner;
    }
}
