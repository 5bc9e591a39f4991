/*
 * Shows the home-screen icons from an array of drawable resource ids, and maps a tap on each
 * position to a screen swapped into the activity's content frame. Position 0 opens
 * ActualityFragment and 1 opens EventsFragment. Positions 2 to 8 open a MapFragment built with the
 * position minus 3, so 2 gives -1 and 8 gives 5. The tap mapping follows the position alone, so
 * the images array must be ordered to match it; positions past 8 show an icon but do nothing.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.structure.ActualityFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.EventsFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.MapFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.detail.LocationDetailFragment;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders.ViewHolderHomeMenu;

public class AdapterHomeMenu extends RecyclerView.Adapter<ViewHolderHomeMenu> {

    /**
     * Drawable resource ids, one per icon; the array's length sets the item count.
     */
    private int[] images ;
    private Context context ;
    /**
     * The context inflates rows and loads drawables, while the activity supplies the support
     * FragmentManager used by openFragment.
     */
    private FragmentActivity activity ;
    private LayoutInflater inflater ;

    public AdapterHomeMenu(Context context , int[] images , FragmentActivity activity) {
        this.images = images ;
        this.context = context ;
        this.inflater = LayoutInflater.from(context);
        this.activity = activity ;
    }

    @Override
    public ViewHolderHomeMenu onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderHomeMenu(inflater.inflate(R.layout.item_home_menu , parent , false));
    }

    @Override
    public void onBindViewHolder(final ViewHolderHomeMenu holder, final int position) {
        holder.getImageView().setImageDrawable(ContextCompat.getDrawable(context , images[position]));
        // Each bind sets a fresh listener that captures the bound position, and that position
        // alone picks the screen.
        holder.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (position) {
                    case 0 : {
                        Fragment fragment = new ActualityFragment() ;
                        openFragment(fragment , ActualityFragment.class.getName());
                        break;
                    }
                    case 1 : {
                        Fragment fragment = new EventsFragment() ;
                        openFragment(fragment , EventsFragment.class.getName());
                        break;
                    }
                    case 2 : {
                        // Positions 2 to 8 differ only in the MapFragment argument, which rises by
                        // one per position from -1 up to 5.
                        Fragment fragment = new MapFragment(-1) ;
                        openFragment(fragment , MapFragment.class.getName());
                        break;
                    }
                    case 3 : {
                        Fragment fragment = new MapFragment(0) ;
                        openFragment(fragment , MapFragment.class.getName());
                        break;
                    }
                    case 4 : {
                        Fragment fragment = new MapFragment(1) ;
                        openFragment(fragment , MapFragment.class.getName());
                        break;
                    }
                    case 5 : {
                        Fragment fragment = new MapFragment(2) ;
                        openFragment(fragment , MapFragment.class.getName());
                        break;
                    }
                    case 6 : {
                        Fragment fragment = new MapFragment(3) ;
                        openFragment(fragment , MapFragment.class.getName());
                        break;
                    }
                    case 7 : {
                        Fragment fragment = new MapFragment(4) ;
                        openFragment(fragment , MapFragment.class.getName());
                        break;
                    }
                    case 8 : {
                        Fragment fragment = new MapFragment(5) ;
                        openFragment(fragment , MapFragment.class.getName());
                        break;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // images must be non-null; each position indexes it directly during bind.
        return images.length;
    }


    /**
     * replace removes whatever fragment sits in content_frame and shows the new one under the
     * given tag. Adding the transaction to the back stack lets Back restore the previous screen.
     * The entry is named with LocationDetailFragment's class name whichever fragment is opened.
     * commit runs the change later on the main thread and throws IllegalStateException if the
     * activity has already saved its state.
     */
    private void openFragment(Fragment fragment , String ClassName) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment, ClassName);
        fragmentTransaction.addToBackStack(LocationDetailFragment.class.getName());
        fragmentTransaction.commit();
    }
}
