/*
 * When started, calls a remote endpoint stamped with the current time and, for each entry in the
 * reply's "result" array, builds a NotificationObject and posts a system notification. Tapping a
 * notification opens WebActivity with that entry's redirect URL. The request goes onto the shared
 * Controller queue, so onHandleIntent returns before any reply arrives and the listeners run later
 * through Volley. Malformed replies and network errors are only logged, and nothing is retried.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Date;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.activities.MainActivity;
import oran.guide.towbsolution.oran.dz.guideoran.activities.WebActivity;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.Controller;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.NotificationObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmService extends IntentService {
    private NotificationManager alarmNotificationManager;

    public AlarmService() {
        super("AlarmService");
    }

    @Override
    public void onHandleIntent(Intent intent) {

        // The timestamp is in whole seconds: a getTime() of 5999 ms gives 5, as integer division
        // drops the milliseconds.
        String url =  "https://api.city-portal.example/mobiles/fetch_not.php?timestamp="+(new Date().getTime()/1000);
        Log.i("Notification","_Url : "+url);

        // A null body means a plain GET with nothing sent but the query string.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET
                , url
                , null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Throws JSONException if "result" is missing or not an array, which sends
                    // control to the catch below.
                    JSONArray results= response.getJSONArray("result");

                    // An entry lacking any of the five keys, or with a non-integer id or type,
                    // throws and ends the loop: entries before it are already shown, and those
                    // after it are skipped.
                    for(int i=0;i<results.length();i++){
                        JSONObject object= results.getJSONObject(i);

                        Log.i("Notification","_Json : "+object.toString());
                        NotificationObject notificationObject=new NotificationObject();
                        notificationObject.setId(object.getInt("id"));
                        notificationObject.setTitle(object.getString("not_title"));
                        notificationObject.setDetail(object.getString("not_ex"));
                        notificationObject.setType(object.getInt("not_type"));
                        notificationObject.setUrl(object.getString("not_redirect"));
                        showNotification(notificationObject);
                    }
                } catch (JSONException e) {
                    Log.i("Notification","Something wrong happend while casting the result array");
                }

            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Notification", "Something wrong happend while calling the api link");
            }
        });
        // Only enqueues the request; the response or error is delivered to the listeners above.
        Controller.getInstance().addToRequestQueue(jsonObjectRequest);

    }



    /**
     * Builds and posts one notification whose tap launches WebActivity with the entry's URL, using
     * the entry id both as the request code and as the notification id.
     */
    private void showNotification(NotificationObject notificationObject){

        Intent intent = new Intent(this, WebActivity.class);
        // WebActivity receives the target URL under the extra key "NotificationUrl".
        intent.putExtra("NotificationUrl",notificationObject.getUrl());
        // one request code per notification so each keeps its own URL
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationObject.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The "default" channel id is replaced on Android O and later by the app channel set
        // below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default")
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(notificationObject.getTitle())
                .setContentText(notificationObject.getDetail())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)this.getSystemService( Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder.setChannelId("oran.guide.towbsolution.oran.dz.guideoran");

        // On Android O and later a notification is not shown unless its channel exists, so the
        // channel is created before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("oran.guide.towbsolution.oran.dz.guideoran", getResources().getString(R.string.app_name), importance);
            if(notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // Notifying with the entry id means an entry fetched again replaces its earlier
        // notification instead of adding a second one.
        notificationManager.notify(notificationObject.getId(),builder.build());
    }


    /**
     * Posts a fixed-text notification that opens MainActivity and disappears when tapped, logging
     * the message only.
     */
    private void sendNotification(int id,String msg) {

        Log.i("AlarmManager", "Service : " + msg);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle("Guide Oran Notification")
                .setContentText("Un nouveau evenement ....")
                .setOnlyAlertOnce(true);

        Intent notificationIntent = new Intent(this, MainActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent, which is harmless since the intent carries no extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent);

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, mBuilder.build());

    }
}
