/*
 * Caches the card container, title text and icon image of one menu row. They are found once in the
 * row's inflated view and returned by getters for an adapter to bind.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import oran.guide.towbsolution.oran.dz.guideoran.R;

public class ViewHolderMenu extends RecyclerView.ViewHolder {

    private CardView container;
    private TextView title;
    private ImageView image;

    public ViewHolderMenu(View itemView) {
        super(itemView);
        // Each cast assumes the layout's view has this type; a different widget under one of these
        // ids throws ClassCastException when the holder is created.
        container = (CardView) itemView.findViewById(R.id.layout_item_menu_container);
        title = (TextView) itemView.findViewById(R.id.text_item_menu);
        image = (ImageView) itemView.findViewById(R.id.image_menu_icon);
    }

    public CardView getContainer() {
        return container;
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getImage() {
        return image;
    }
}
