/*
 * Caches the name text, icon and linear-layout container of one subcategory row; an adapter fills
 * them through the getters each time the row is bound.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import oran.guide.towbsolution.oran.dz.guideoran.R;

public class ViewHolderSubCategory extends RecyclerView.ViewHolder {

    private TextView textCategory;
    private ImageView iconCategory;
    private LinearLayout layoutContainer;

    public ViewHolderSubCategory(View itemView) {
        super(itemView);

        // The three lookups are independent, so their order does not matter. Each result stays
        // fixed for the life of the holder, while only the content bound into it changes.
        textCategory = (TextView) itemView.findViewById(R.id.text_item_subcategory_name);
        iconCategory = (ImageView) itemView.findViewById(R.id.image_subcategory_icon);
        layoutContainer = (LinearLayout) itemView.findViewById(R.id.layout_item_subcategory_container);

    }

    public TextView getTextCategory() {
        return textCategory;
    }

    public ImageView getIconCategory() {
        return iconCategory;
    }

    public LinearLayout getLayoutContainer() {
        return layoutContainer;
    }
}
