/*
 * Shows a paged list of news articles fetched as JSON and appended to a RecyclerView through
 * AdapterNewsList. onCreateView picks a one-column or two-column layout from the device's phone
 * type, then loads the first page if a network is connected; otherwise it shows a WarningDialog
 * whose dismissal either retries or pops the back stack. getNewsList queues a Volley request on
 * the Controller singleton, and its callbacks append items, advance page and call switchVisibility
 * to put the load-more button back in place of the progress view. The page counter and the two
 * containers are shared between the click handler and those callbacks.
 */
package oran.guide.towbsolution.oran.dz.guideoran.structure;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.WarningDialog;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters.AdapterNewsList;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.Controller;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActualityFragment extends Fragment{
    private RecyclerView newsList;
    /**
     * Backing list shared with the adapter; items are only ever appended, so rows already shown
     * never change position.
     */
    private ArrayList<NewsItem> newsItems;
    private AdapterNewsList adapter;
    /**
     * Raised to 10 when the grid layout is chosen, otherwise stays 5.
     */
    private int articlesCount = 5;
    /**
     * Next page number to request; starts at 1 and advances only after a response that holds at
     * least one entry.
     */
    private int page = 1;
    /**
     * switchVisibility always leaves exactly one of these two visible after it runs.
     */
    private LinearLayout loadMoreContainer, progressContainer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_actuality, container, false);

        newsList = view.findViewById(R.id.news_list_recycler);
        newsItems = new ArrayList<>();
        // The adapter holds the same list instance that the response callback fills, so each add
        // followed by notifyItemInserted makes the new row appear.
        adapter = new AdapterNewsList(newsItems, getContext());
        newsList.setAdapter(adapter);

        // Devices with a phone radio get a single column; the others get a two-column grid.
        if (getSupportType().equals("Mobile")){
            newsList.setLayoutManager(new LinearLayoutManager(getContext()));
        }else {
            newsList.setLayoutManager(new GridLayoutManager(getContext(), 2));
            articlesCount = 10;
        }
        // Connectivity is checked once here; without it, the dialog's dismissal decides: still
        // offline leaves the screen by popping the back stack, online loads the first page.
        if (isNetworkAvailable()){
            getNewsList();
        }else {
            WarningDialog warningDialog = new WarningDialog(0, getContext());
            warningDialog.initView();
            warningDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isNetworkAvailable()){
                        getFragmentManager().popBackStack();
                    }else {
                        getNewsList();
                    }
                }
            });
        }

        loadMoreContainer = view.findViewById(R.id.get_more_container);
        progressContainer = view.findViewById(R.id.progress_container);
        // Hidden until a response swaps it in; its visibility is also what switchVisibility reads
        // to choose which container to reveal.
        loadMoreContainer.setVisibility(View.GONE);
        loadMoreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible when tapped, so switchVisibility hides it and shows
                // progress before the request is queued, and it cannot be tapped again until a
                // callback swaps it back.
                if (isNetworkAvailable()){
                    switchVisibility();
                    getNewsList();
                }else {
                    final WarningDialog warningDialog = new WarningDialog(0, getContext());
                    warningDialog.initView();
                    warningDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!isNetworkAvailable()){
                                getFragmentManager().popBackStack();
                            }else {
                                // Same swap as the online branch, done only once the dismissal
                                // confirms a connection.
                                switchVisibility();
                                getNewsList();
                            }
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * True only when an active network exists and reports itself connected; a null NetworkInfo
     * counts as offline.
     */
    private boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void getNewsList(){
        // The current page is fixed into the URL when the request is built; page only changes
        // later, in the response callback.
        final String url = "http://api.towninfo.example/mobiles/fetch_actu.php?page="+page;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("_JSON", "Response : "+response.toString());
                try {
                    JSONArray jsonArray = response.getJSONArray("result");
                    // An empty result leaves page unchanged, so the next tap asks for the same
                    // page: page 3 returning 5 entries moves page to 4, while an empty page 4
                    // keeps it at 4.
                    if (jsonArray.length()>0){
                        page++;
                    }
                    for (int i=0; i < jsonArray.length(); i++){
                        try {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // The id is the list size before the add, so ids follow list
                            // positions: the first item gets 0, the sixth gets 5, and a skipped
                            // entry uses up no id.
                            newsItems.add(new NewsItem(newsItems.size(), obj.getString("post_image"), obj.getString("post_title"), obj.getString("post_link")));
                            adapter.notifyItemInserted(newsItems.size()-1);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    // Swaps back only if progress is showing, so the callback never flips the pair
                    // into the loading state.
                    if (progressContainer.getVisibility() == View.VISIBLE){
                        switchVisibility();
                    }
                }catch (JSONException e){
                    if (progressContainer.getVisibility() == View.VISIBLE){
                        switchVisibility();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures take the same path: nothing is added, page is kept,
                // and the button returns so the user can retry.
                if (progressContainer.getVisibility() == View.VISIBLE){
                    switchVisibility();
                }
            }
        });
        // The request runs asynchronously on Controller's shared queue; the callbacks above run
        // after this method has returned.
        Controller.getInstance().addToRequestQueue(request);
    }

    private void switchVisibility(){
        // Visible load-more becomes progress; any other state becomes load-more with progress
        // gone.
        if (loadMoreContainer.getVisibility() == View.VISIBLE){
            loadMoreContainer.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
        }else {
            loadMoreContainer.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }
    }

    // A device without a phone radio is treated as a tablet
    private String getSupportType(){
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
            return "Tablet";
        }else {
            return "Mobile";
        }
    }
}
