/*
 * Lists published events as cards showing the title, the location name, a two-digit day and a
 * short month parsed from the event's date string, and a background image loaded with Picasso.
 * Tapping the card opens the event's URL in a browser. Tapping the position icon stacks a
 * MapFragment for the event's location over the current screen. Both taps read the list at the
 * bound position when they fire, and the month label comes from a shared static array indexed by
 * the parsed month.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.activities.MainActivity;
import oran.guide.towbsolution.oran.dz.guideoran.structure.MapFragment;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders.ViewHolderEvent;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.EventPublished;

public class AdapterEvent extends RecyclerView.Adapter<ViewHolderEvent> {

    private LayoutInflater inflater ;
    private ArrayList<EventPublished> list ;
    /**
     * Indexed by Date.getMonth(), which runs from 0 to 11, so index 2 gives "Mar" and 11 gives
     * "Dec".
     */
    private static String[] months = new String[]{
            "Jan","Fev","Mar","Avr","May","Jun","Jul","Aou","Sep","Oct","Nov","Dec"} ;
    private Context context ;

    public AdapterEvent(Context context , ArrayList<EventPublished> list) {
        this.context = context ;
        this.inflater = LayoutInflater.from(context) ;
        this.list = list ;
    }

    @Override
    public ViewHolderEvent onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderEvent(inflater.inflate(R.layout.item_event , null));
    }

    @Override
    public void onBindViewHolder(final ViewHolderEvent holder, final int position) {

        holder.getTitleText().setText(list.get(position).getTitle());
        holder.getLocationText().setText(list.get(position).getLocationName());
        String d = list.get(position).getDate().substring(6, 8);
        try {
            // The date string must match "yyyy-MM-dd hh:mm:ss" from its start, or parse throws and
            // the catch below runs.
            Date date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(list.get(position).getDate());
            // Days below 10 get a leading zero so the label always has two digits: a day of 7
            // shows as "07", a day of 23 as "23".
            holder.getDayText().setText(date.getDate() < 10 ? "0" + date.getDate() : "" + date.getDate());
            holder.getMonthText().setText(months[date.getMonth()]);
        } catch (ParseException e) {
            // On a parse failure only a toast is shown; the day and month views keep whatever a
            // recycled row showed before.
            Toast.makeText(context , "Something wrong happened" , Toast.LENGTH_LONG).show();
        }

        // The bitmap is set as the view's background, not its image, so it fills the view's
        // bounds. On failure the previous background stays. Picasso holds its target weakly, so
        // the image view keeps it as its tag until the bitmap arrives.
        Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        holder.getEventImage().setBackground(new BitmapDrawable(context.getResources() , bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
        holder.getEventImage().setTag(target);
        Picasso.with(context)
                .load(list.get(position).getImage())
                .into(target);

        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = list.get(position).getUrl() ;
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
            }
        });

        holder.getPositionImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast ties this tap to MainActivity: any other context type throws
                // ClassCastException here.
                MainActivity activity = (MainActivity)context ;
                Fragment fragment = new MapFragment(true , list.get(position).getLocationId()) ;
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                // add rather than replace leaves the event list in the frame under the map. The
                // back-stack entry, named after MapFragment, lets Back remove the map and return
                // to the list.
                fragmentTransaction.add(R.id.content_frame, fragment, MapFragment.class.getName());
                fragmentTransaction.addToBackStack(MapFragment.class.getName());
                fragmentTransaction.commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must not be null here, unlike the null check in the contact adapter.
        return list.size();
    }
}
