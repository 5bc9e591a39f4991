/*
 * Holds the seven views of one event row: a card, two images, and four texts for day, month, title
 * and place. They are found once when the row is created and handed out through getters for an
 * adapter to fill.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import oran.guide.towbsolution.oran.dz.guideoran.R;

public class ViewHolderEvent extends RecyclerView.ViewHolder {

    /**
     * These fields are package-private, so code in this package can read them directly as well as
     * through the getters.
     */
    CardView container;
    ImageView eventImage, positionImage;
    TextView dayText, monthText, titleText, locationText;

    public ViewHolderEvent(View itemView) {
        super(itemView);

        // Every lookup searches only inside this row's view, so the same ids can appear in other
        // row layouts without clashing.
        container = (CardView) itemView.findViewById(R.id.item_container);
        eventImage = (ImageView) itemView.findViewById(R.id.image_event);
        positionImage = (ImageView) itemView.findViewById(R.id.image_item_even_location);
        dayText = (TextView) itemView.findViewById(R.id.text_item_event_day);
        monthText = (TextView) itemView.findViewById(R.id.text_item_event_month);
        titleText = (TextView) itemView.findViewById(R.id.text_item_event_title);
        locationText = (TextView) itemView.findViewById(R.id.text_item_event_location_name);
    }

    public CardView getContainer() {
        return container;
    }

    public ImageView getEventImage() {
        return eventImage;
    }

    public ImageView getPositionImage() {
        return positionImage;
    }

    public TextView getDayText() {
        return dayText;
    }

    public TextView getMonthText() {
        return monthText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getLocationText() {
        return locationText;
    }
}
