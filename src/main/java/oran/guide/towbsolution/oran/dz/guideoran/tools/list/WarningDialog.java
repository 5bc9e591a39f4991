package oran.guide.towbsolution.oran.dz.guideoran.tools.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import oran.guide.towbsolution.oran.dz.guideoran.R;

/**
 * Shows a dialog that cannot be cancelled, for a missing connection or a disabled location. Its
 * button opens the matching system settings screen.
 */
public class WarningDialog {

    private Context context;
    private View view;
    private int warningType ;
    private AlertDialog.Builder dialogBuilder ;
    private AlertDialog dialog ;

    /**
     * Null until initView has run.
     */
    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * Constructor for object
     * @param warningType : define the type of warning
     *                    warning type id :
     *                                  - 0 : no connectivity
     *                                  - 1 : no location
     * @param context : The activity context
     */

    public WarningDialog (int warningType , Context context) {
        // Any value other than 0 is treated as the location case, for both the message and the
        // settings screen that gets opened.
        this.warningType = warningType ;
        this.context = context ;
    }

    /**
     * Used to initialise the view for the dialog
     */

    public void initView () {

        // init the alert dialog builder
        dialogBuilder = new AlertDialog.Builder(context);

        // get the custom view for connection issue
        view = LayoutInflater.from(context).inflate(R.layout.dialog_connectivity_issue , null) ;

        // init the view
        TextView Message = (TextView)view.findViewById(R.id.text_message) ;
        TextView Params = (TextView)view.findViewById(R.id.text_params) ;
        TextView Close = (TextView)view.findViewById(R.id.text_close_dialog) ;

        // define the message of the dialog and the work of the button
        if (warningType == 0) {
            Message.setText("Pas de connexion Internet !");
        } else {
            Message.setText("La localisation n'est pas activée");
        }

        // work for button params
        Params.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent ;

                if (warningType == 0) {
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS) ;
                }
                context.startActivity(intent);
            }
        });


        // work for button Close
        Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is the only way out, because the dialog is made non-cancelable
                // below. The dialog field is set before any click can reach here, since show()
                // comes after create().
                dialog.cancel();
            }
        });


        // set the view and show the dialog
        dialogBuilder.setView(view) ;
        dialog = dialogBuilder.create() ;
        // The back key and touches outside the dialog do not dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
