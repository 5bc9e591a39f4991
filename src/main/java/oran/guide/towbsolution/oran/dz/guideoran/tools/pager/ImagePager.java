/*
 * Supplies a view pager with one page per Picture, inflating each page from a layout that holds an
 * image view and a progress bar, then handing the picture's URL to DownloadImageTask to fill the
 * image. Pages are added to the container when created and removed when destroyed, and the page
 * view itself serves as the page key. The pictures list is shared with the caller and is changed
 * here, since URLs without a scheme are rewritten in place.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.pager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.tools.DownloadImageTask;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.Picture;

public class ImagePager extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Picture> pictures;
    private FragmentActivity activity;

    public ImagePager(Context context, ArrayList<Picture> pictures, FragmentActivity activity) {
        this.context = context;
        this.pictures = pictures;
        this.inflater = LayoutInflater.from(this.context);
        this.activity = activity;
    }


    @Override
    public int getCount() {
        // The count is read from the list on every call, so it tracks whatever the caller's list
        // currently holds.
        return this.pictures.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes the addView
        // done there.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Because instantiateItem returns the inflated view as the key, a page matches its key
        // only when they are the same view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView myImage;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the view is added explicitly below; passing the container
        // still gives it matching layout params.
        View v = inflater.inflate(R.layout.pager_image_diapo, container, false);

        myImage = (ImageView) v.findViewById(R.id.image_pager_diapo);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar_pager);
        Log.i("ImagePager", pictures.get(position).getUrl());
        // URLs without a scheme are treated as plain http
        if(!(pictures.get(position).getUrl().contains("http://") || pictures.get(position).getUrl().contains("https://"))){
            this.pictures.get(position).setUrl("http://"+this.pictures.get(position).getUrl());
        }
        // The download runs asynchronously, so the page is returned before its image arrives; the
        // progress bar goes to the task along with the image.
        new DownloadImageTask(myImage,progressBar,this.context).execute(this.pictures.get(position).getUrl());
        container.addView(v);
        return v;
    }
}
