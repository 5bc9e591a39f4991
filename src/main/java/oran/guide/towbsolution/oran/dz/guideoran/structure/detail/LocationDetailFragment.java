/*
 * Shows the details of one map location: its name and type, a swipeable set of pictures with dot
 * indicators, an HTML description and a list of contacts. The location arrives through the
 * fragment arguments, and onCreateView reads it before initViews binds it to the views. initViews
 * also creates empty picture and contact lists and hands them to their adapters. When the location
 * has no contacts yet, getLocationById fetches the full record as JSON, adds to those same lists
 * and notifies the adapters. Because the response callback writes into the views and lists that
 * initViews creates, the fetch is only started after initViews has run.
 */
package oran.guide.towbsolution.oran.dz.guideoran.structure.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters.AdapterContact;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.Contact;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.Controller;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.MapLocation;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.Picture;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.SubCategory;
import oran.guide.towbsolution.oran.dz.guideoran.tools.pager.ImagePager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDetailFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView; the network response later adds the description to
     * this same object.
     */
    private MapLocation DetailLocation;

    private WebView webDescription;
    private ImageView locationImage;
    private TextView textLocationType;
    private TextView textLocationName;
    private ImageView locationImageType;
    private RecyclerView recyclerView;
    private AdapterContact adapterContact;
    private LinearLayout contactLayoutHeader;
    /**
     * The same list object is given to adapterContact, so the response only appends to it and
     * notifies; replacing the list would detach it from the adapter.
     */
    private ArrayList<Contact> contacts;

    // images
    private ViewPager pager;
    private CircleIndicator circleIndicator;
    private ImagePager imagePager;
    /**
     * Shared by reference with imagePager in the same way as the contacts list.
     */
    private ArrayList<Picture> pictures;


    /**
     * The system recreates fragments through this no-argument constructor, so the location must
     * then come only from the arguments bundle the other constructor stores.
     */
    public LocationDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public LocationDetailFragment(MapLocation detailLocation) {
        // Kept in the arguments, which the system hands back when it recreates the fragment
        Bundle arguments = new Bundle();
        arguments.putSerializable("location", detailLocation);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_detail, container, false);
        // Must come before initViews, which reads the name and type from this object.
        DetailLocation = (MapLocation) getArguments().getSerializable("location");

        initViews(view);

        // The network call is made only when contacts is null; a location that already holds
        // contacts uses only the data it already carries.
        if (DetailLocation.getContacts() == null)
            getLocationById(DetailLocation.getId());

        return view;
    }

    private void initViews(View view) {

        webDescription = (WebView) view.findViewById(R.id.web_frag_detail_fragment_description);
        recyclerView = (RecyclerView) view.findViewById(R.id.contact_recycler_detail_location_frag);

        textLocationName = (TextView) view.findViewById(R.id.text_detail_name);
        textLocationType = (TextView) view.findViewById(R.id.text_detail_type);

        textLocationName.setText(DetailLocation.getName());

        // Stays empty when the lookup throws, for example when getType() is 7 and the array has
        // only 5 entries, so the type text is left blank instead of crashing.
        String type = "";
        try {
            type =
                    getResources().getStringArray(R.array.types)[DetailLocation.getType()];
        } catch (Exception e) {
        }
        textLocationType.setText(type);

        contacts = new ArrayList<>();
        adapterContact =
                new AdapterContact(contacts, getContext());
        recyclerView.setAdapter(adapterContact);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        pager = (ViewPager) view.findViewById(R.id.page_frag_detail_location_images);
        circleIndicator = (CircleIndicator) view.findViewById(R.id.indicator_frag_detail_location_images);

        pictures = new ArrayList<>();
        imagePager = new ImagePager(getContext(), pictures, getActivity());

        pager.setAdapter(imagePager);
        circleIndicator.setViewPager(pager);
        // Registering the indicator as an observer redraws the dots each time a picture is added
        // and the adapter is notified.
        imagePager.registerDataSetObserver(circleIndicator.getDataSetObserver());

        locationImageType = (ImageView) view.findViewById(R.id.image_detail_type_logo);
        locationImageType.setImageDrawable(ContextCompat.getDrawable(getContext(),
                SubCategory.getImageCategory(DetailLocation.getType())));
        locationImage = (ImageView) view.findViewById(R.id.image_fragment_location_detail_location);
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale.ENGLISH keeps a decimal point in %f, so a latitude of 35.7 becomes
                // "35.700000" rather than "35,700000" under a locale that uses commas, which would
                // break the coordinate pair.
                String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", DetailLocation.getLatitude(), DetailLocation.getLongitude(), DetailLocation.getName());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                // With the package set, only that maps app can handle the intent.
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            }
        });

        contactLayoutHeader = (LinearLayout) view.findViewById(R.id.contact_layout_container);
    }

    private void openFragment(Fragment fragment, String ClassName) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment, ClassName);
        fragmentTransaction.addToBackStack(LocationDetailFragment.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Queues a GET for the location with this id. Volley delivers both callbacks on the main
     * thread, so they can update views directly.
     */
    void getLocationById(int id) {
        String url = "http://api.places-app.example/mobiles/fetchLocations.php?lid=" + id;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The user may have left the screen before the answer came
                if (getContext() == null) {
                    return;
                }
                try {
                    Log.i("JSON_", "result -> " + response.toString());

                    // The location record sits under "result", while "infos" at the top level
                    // holds the base image URL and the name of the default image file.
                    JSONObject base = response.getJSONObject("result");
                    Log.i("JSON_", "result -> " + base.toString());

                    DetailLocation.setDescription(base.getString("Description"));


                    String text = "<body style=\"text-align:justify;color:#222222; \">"
                            + DetailLocation.getDescription() + "</body>";
                    // Passing a null base URL means the description HTML has no base address for
                    // resolving relative links.
                    webDescription.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);


                    String imageLink = response.getJSONObject("infos").getString("images_url");
                    String defaultImg = response.getJSONObject("infos").getString("default_image");

                    //  Add the pictures to the ImagePager

                    JSONArray jsonArray = base.getJSONArray("images");
                    // Without any images, a single picture is built from the default file. For
                    // example, a base of "a/" plus "b.jpg" gives "a/b.jpg".
                    if (jsonArray.length() == 0) {
                        pictures.add(new Picture(0, base.getInt("ID_"), imageLink + defaultImg));
                        pager.getAdapter().notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The array index doubles as the picture id, and every picture carries
                            // the location's ID_.
                            pictures.add(new Picture(i, base.getInt("ID_"), imageLink + jsonArray.getString(i)));
                            pager.getAdapter().notifyDataSetChanged();
                        }
                    }

                    // Contacts
                    JSONArray contactsArray = base.getJSONArray("contacts");
                    Log.i("JSON_", contactsArray.toString());
                    // The header is made visible only when at least one contact exists; otherwise
                    // it keeps the visibility the layout gives it.
                    if (contactsArray.length() > 0) {
                        contactLayoutHeader.setVisibility(View.VISIBLE);
                        for (int i = 0; i < contactsArray.length(); i++) {
                            // Each contact is an array of [type, value]. A first element that is
                            // not a number, such as "tel", is logged and the type falls back to 0.
                            int type = 0;
                            try {
                                type = Integer.parseInt(
                                        contactsArray.getJSONArray(i).getString(0)
                                );
                            } catch (Exception e) {
                                Log.i("JSON_", "ID : " + base.getInt("ID_")
                                        + " -> cannot parse type : " + contactsArray.getJSONArray(i).getString(0));
                            }
                            // The array index becomes the contact id, and each contact is tied to
                            // the location's ID_.
                            Contact contact = new Contact(
                                    i,
                                    base.getInt("ID_"),
                                    type,
                                    contactsArray.getJSONArray(i).getString(1)
                            );
                            contacts.add(contact);
                            adapterContact.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    Log.i("JSON_", e.getLocalizedMessage());
                    Log.i("JSON_", e.getMessage());
                    Toast.makeText(getContext(), "Something wrong happened", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Like the success path, this does nothing once the fragment has lost its context.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Something wrong happened", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Requests go through the app-wide queue held by the Controller singleton.
        Controller.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
