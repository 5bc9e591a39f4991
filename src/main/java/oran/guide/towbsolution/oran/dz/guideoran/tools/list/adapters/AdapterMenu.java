/*
 * Builds the navigation menu from Menu.getMenu, showing each entry's title with an icon looked up
 * by position, and swaps the chosen screen into the activity's content frame on tap. Position 0
 * opens ActualityFragment and 1 opens EventsFragment. Positions 2 to 8 open a MapFragment built
 * with the position minus 3, so 2 gives -1 and 8 gives 5. Titles, icons and destinations are all
 * matched by position, so the order of getMenu, of getDrawableId and of the switch below must
 * agree.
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

import java.util.ArrayList;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.structure.ActualityFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.EventsFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.MapFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.detail.LocationDetailFragment;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders.ViewHolderMenu;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.Menu;

public class AdapterMenu extends RecyclerView.Adapter<ViewHolderMenu> {

    private LayoutInflater inflater ;
    private Context context ;
    private ArrayList<Menu> list ;
    /**
     * The context inflates rows and loads drawables; the activity supplies the support
     * FragmentManager that openFragment uses.
     */
    private FragmentActivity activity ;

    public AdapterMenu(Context context , FragmentActivity activity) {
        this.context = context ;
        this.activity = activity ;
        this.inflater = LayoutInflater.from(context) ;
        // The list is built once from the context when the adapter is made rather than passed in,
        // so the item count is fixed at construction.
        this.list = Menu.getMenu(context) ;
    }

    @Override
    public ViewHolderMenu onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_menu , parent , false);
        ViewHolderMenu holderMenu = new ViewHolderMenu(view) ;
        return holderMenu;
    }

    @Override
    public void onBindViewHolder(ViewHolderMenu holder, final int position) {
        holder.getTitle().setText(list.get(position).getTitle());
        // The icon comes from Menu.getDrawableId by position, not from the Menu item itself, so
        // reordering getMenu's entries also needs getDrawableId reordered.
        holder.getImage()
                .setImageDrawable(ContextCompat.getDrawable(context , Menu.getDrawableId(position)));
        // A new listener replaces the old one on each bind and captures the bound position, which
        // alone decides the screen opened.
        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries past position 8 show a title and icon, but a tap on them does nothing.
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
                        // From here to position 8 only the MapFragment argument changes, rising by
                        // one per position from -1 to 5.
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
        // The count follows the list built in the constructor; Menu.getMenu must not return null.
        return list.size();
    }

    /**
     * replace drops the fragment currently in content_frame and shows the new one under the
     * class-name tag. The back-stack entry lets Back restore the previous screen, and it is named
     * with LocationDetailFragment's class name whatever fragment opens. commit is applied later on
     * the main thread and throws IllegalStateException once the activity has saved its state.
     */
    private void openFragment(Fragment fragment , String ClassName) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment, ClassName);
        fragmentTransaction.addToBackStack(LocationDetailFragment.class.getName());
        fragmentTransaction.commit();
    }
}
