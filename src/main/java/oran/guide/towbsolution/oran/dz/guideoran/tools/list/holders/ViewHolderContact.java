/*
 * Caches the card, icon and value text of one contact row, so an adapter can bind data without
 * repeating view lookups each time the row is recycled.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import oran.guide.towbsolution.oran.dz.guideoran.R;

public class ViewHolderContact extends RecyclerView.ViewHolder {

    private CardView container;
    private ImageView iconImage;
    private TextView textValue;

    public ViewHolderContact(View itemView) {
        super(itemView);

        // Each lookup runs once per inflated row. An id missing from the layout leaves its field
        // null, and its getter then returns null.
        container = (CardView) itemView.findViewById(R.id.item_contact_container);
        iconImage = (ImageView) itemView.findViewById(R.id.image_item_contact);
        textValue = (TextView) itemView.findViewById(R.id.text_item_contact_value);
    }

    public ImageView getIconImage() {
        return iconImage;
    }

    public TextView getTextValue() {
        return textValue;
    }

    public CardView getContainer() {
        return container;
    }
}
