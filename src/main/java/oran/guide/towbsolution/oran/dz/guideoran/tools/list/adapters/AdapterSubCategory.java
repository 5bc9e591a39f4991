/*
 * Lists subcategories, each with its icon and name, inside an AlertDialog and records which one
 * the user taps. A tap stores that subcategory's id and dismisses the dialog. The caller passes
 * the dialog in through setDialog before any tap can happen, then reads the choice with
 * getSelectedId.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders.ViewHolderSubCategory;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.SubCategory;

public class AdapterSubCategory extends RecyclerView.Adapter<ViewHolderSubCategory> {

    private Context context ;
    private ArrayList<SubCategory> list ;
    private LayoutInflater inflater ;
    private AlertDialog dialog ;
    /**
     * Stays -1 until a row is tapped, so -1 means the dialog closed without a choice; a later tap
     * overwrites it.
     */
    private int selectedId  = -1 ;

    public AdapterSubCategory(Context context , ArrayList<SubCategory> list) {
        this.context = context ;
        this.list = list ;
        inflater = LayoutInflater.from(context) ;
    }

    /**
     * Must be called before any row can be tapped, because the tap dismisses this dialog.
     */
    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog ;
    }

    @Override
    public ViewHolderSubCategory onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_subcateogy , parent , false) ;
        ViewHolderSubCategory holder = new ViewHolderSubCategory(view) ;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderSubCategory holder, final int position) {
        Log.i("Holder" ,"icon : "+list.get(position).getSubcategoryICON() + " , real : 2130837866");
        // getSubcategoryICON returns a drawable resource id, loaded through ContextCompat.
        holder.getIconCategory()
                .setImageDrawable(ContextCompat.getDrawable(context,list.get(position).getSubcategoryICON()));
        holder.getTextCategory().setText(list.get(position).getSubcategoryNAME());
        holder.getLayoutContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is stored before the dismiss call, so code that reacts to the dialog
                // closing reads the new value.
                selectedId = list.get(position).getSubcategoryID() ;
                dialog.dismiss();
            }
        });
    }

    public int getSelectedId() {
        return selectedId;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
