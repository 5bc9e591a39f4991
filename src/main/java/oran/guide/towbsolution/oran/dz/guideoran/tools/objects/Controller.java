/*
 * Keeps a static reference to itself once the system creates the application, so code without a
 * Context can reach it through getInstance. getInstance returns null if called before onCreate has
 * run.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.objects;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application, named in the manifest. It holds the one Volley queue that every screen and
 * the notification service send their requests through.
 */
public class Controller extends Application {

    private static Controller instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized Controller getInstance() {
        return instance;
    }

    /**
     * The queue is made on the first request.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        // Lazy creation means no queue exists until a request is sent. It is built from the
        // application context, so it is not tied to any activity's lifetime.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
