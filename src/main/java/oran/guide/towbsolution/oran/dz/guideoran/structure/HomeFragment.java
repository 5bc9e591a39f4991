/*
 * Home screen of icon buttons that open the other screens in the activity's content_frame.
 * onCreateView makes this fragment the click listener for all nine icons, and onClick maps each
 * icon id to a news screen, an events screen, or a MapFragment with a category number. Map screens
 * open only when device location is on; otherwise a WarningDialog is shown and the check is
 * repeated when it is dismissed. Every screen goes through openFragment, which replaces the
 * content and records the transaction on the back stack so Back returns here.
 */
package oran.guide.towbsolution.oran.dz.guideoran.structure;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.structure.detail.LocationDetailFragment;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.WarningDialog;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private ImageView btn_actuality, btn_map, btn_hotel, btn_park, btn_restaurant, btn_shop,
            btn_transport, btn_events, btn_loisir;
    private RecyclerView menuRecycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        btn_actuality = view.findViewById(R.id.icon_home_actuality);
        btn_events = view.findViewById(R.id.icon_home_events);
        btn_map = view.findViewById(R.id.icon_home_map);
        btn_restaurant = view.findViewById(R.id.icon_home_restaurant);
        btn_hotel = view.findViewById(R.id.icon_home_hotel);
        btn_transport = view.findViewById(R.id.icon_home_transport);
        btn_shop = view.findViewById(R.id.icon_home_shop);
        btn_loisir = view.findViewById(R.id.icon_home_loisir);
        btn_park = view.findViewById(R.id.icon_home_park);

        // All nine icons share this fragment's onClick, which tells them apart by view id.
        btn_actuality.setOnClickListener(this);
        btn_events.setOnClickListener(this);
        btn_map.setOnClickListener(this);
        btn_restaurant.setOnClickListener(this);
        btn_hotel.setOnClickListener(this);
        btn_transport.setOnClickListener(this);
        btn_shop.setOnClickListener(this);
        btn_loisir.setOnClickListener(this);
        btn_park.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The map icon passes -1 and the category icons pass 0 to 5; openMapFragment hands the
        // value to MapFragment unchanged.
        switch (v.getId()){
            case R.id.icon_home_actuality:
                // A new fragment is built on every tap, so the news and events lists always start
                // again from page 1.
                Fragment frgActuality = new ActualityFragment();
                openFragment(frgActuality, ActualityFragment.class.getName());
                break;
            case R.id.icon_home_events:
                Fragment frgEvents = new EventsFragment();
                openFragment(frgEvents, EventsFragment.class.getName());
                break;
            case R.id.icon_home_map:
                openMapFragment(-1);
                break;
            case R.id.icon_home_restaurant:
                openMapFragment(0);
                break;
            case R.id.icon_home_hotel:
                openMapFragment(1);
                break;
            case R.id.icon_home_transport:
                openMapFragment(2);
                break;
            case R.id.icon_home_shop:
                openMapFragment(3);
                break;
            case R.id.icon_home_loisir:
                openMapFragment(4);
                break;
            case R.id.icon_home_park:
                openMapFragment(5);
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }

    private void openFragment(Fragment fragment, String ClassName){
        // replace removes whatever is in content_frame, so one screen shows there at a time,
        // tagged with its class name.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment, ClassName);
        // Recording the transaction lets Back, and the popBackStack calls in the list screens'
        // offline handling, return to this home screen.
        transaction.addToBackStack(LocationDetailFragment.class.getName());
        transaction.commit();
    }

    /**
     * category is final so the dismissal listener can still pass it on.
     */
    private void openMapFragment(final int category){
        if (isLocationEnabled()){
            Fragment frgMap = new MapFragment(category);
            openFragment(frgMap, MapFragment.class.getName());
        }else {
            // Location is checked again when the dialog closes, so if it was turned on in the
            // meantime the map opens without another tap; otherwise only a toast is shown.
            WarningDialog warningDialog = new WarningDialog(1, getContext());
            warningDialog.initView();
            warningDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isLocationEnabled()){
                        Fragment frgMap = new MapFragment(category);
                        openFragment(frgMap, MapFragment.class.getName());
                    }else {
                        Toast.makeText(getContext(), "Autorisez votre appareil à activer la localisation", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Reads the system settings directly and returns false when the location mode setting cannot
     * be found.
     */
    public boolean isLocationEnabled() {
        Context context = getContext();
        int locationMode = 0;
        String locationProviders;
        // From API 19 the location mode setting replaces the allowed providers list
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            // Any mode other than off counts as enabled.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }else{
            // Before API 19, location counts as on when the allowed providers string is neither
            // null nor empty.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
