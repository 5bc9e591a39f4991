/*
 * Keeps the single icon image of a home menu cell, looked up once at construction, so binding only
 * has to set its picture.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import oran.guide.towbsolution.oran.dz.guideoran.R;

public class ViewHolderHomeMenu extends RecyclerView.ViewHolder {

    private ImageView imageView;

    public ViewHolderHomeMenu(View itemView) {
        super(itemView);

        imageView = (ImageView) itemView.findViewById(R.id.image_icon);
    }

    public ImageView getImageView() {
        return imageView;
    }

}
