/*
 * Shows a list of Contact entries, each as its value text with an icon chosen by its type, and
 * turns a tap on a row into a platform intent. Type 0 opens the dialer, type 1 sends to the value
 * as a URI, and type 2 views it. The adapter keeps the caller's list and reads it by position on
 * every bind and every tap, so changes to that list appear only after the RecyclerView is told to
 * rebind.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders.ViewHolderContact;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.Contact;

public class AdapterContact extends RecyclerView.Adapter<ViewHolderContact> {

    private ArrayList<Contact> contacts ;
    private LayoutInflater inflater ;
    private Context context ;

    /**
     * The context both inflates rows and starts the intents, so an Activity context avoids the
     * new-task flag that a plain Context needs for startActivity.
     */
    public AdapterContact(ArrayList<Contact> contacts,Context context) {
        this.contacts = contacts ;
        this.context = context ;
        this.inflater = LayoutInflater.from(context) ;
    }

    @Override
    public ViewHolderContact onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contact , parent , false) ;
        ViewHolderContact  holder = new ViewHolderContact(view) ;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderContact holder, final int position) {
        holder.getTextValue().setText(contacts.get(position).getValue());
        // A type outside 0 to 2 sets no icon, so a recycled row keeps the icon of the contact it
        // showed before, and a tap on it does nothing.
        switch (contacts.get(position).getType()) {
            case 0 :
                holder.getIconImage()
                        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_phone));
                break ;
            case 1 :
                holder.getIconImage()
                        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_email));
                break;
            case 2 :
                holder.getIconImage()
                        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_web));
                break ;
        }

        // Each bind puts a new listener on the row in place of the old one; it reads the list at
        // the bound position when tapped, not when bound.
        holder.getContainer().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (contacts.get(position).getType()) {
                    case 0 : {
                        // ACTION_DIAL only fills the number into the dialer and places no call;
                        // the stored value becomes "tel:" followed by the value.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + contacts.get(position).getValue()));
                        context.startActivity(intent);
                        break;
                    }
                    case 1 : {
                        // No scheme is added here, so an e-mail value must already be a full URI
                        // such as one starting with mailto: for SENDTO to find an e-mail app.
                        Intent intent = new Intent(Intent.ACTION_SENDTO , Uri.parse(contacts.get(position).getValue())) ;
                        context.startActivity(intent);
                        break ;
                    }
                    case 2 : {
                        // A web value is also parsed as is, so it needs its own scheme.
                        Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(contacts.get(position).getValue())) ;
                        context.startActivity(intent);
                        break ;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return contacts == null ? 0 : contacts.size();
    }
}
