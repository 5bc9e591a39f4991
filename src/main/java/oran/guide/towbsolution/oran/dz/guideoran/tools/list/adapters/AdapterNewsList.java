/*
 * Binds a caller-owned list of NewsItem objects to RecyclerView rows. onCreateViewHolder inflates
 * item_news into a ViewHolderNews, and onBindViewHolder fills its title and loads its image
 * through Picasso. getItemCount reports the list's size. The list is kept by reference, so changes
 * to it show only after the adapter is notified.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders.ViewHolderNews;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.NewsItem;

/**
 * Article rows with an image and a title. Tapping a row opens the article's link.
 */
public class AdapterNewsList extends RecyclerView.Adapter<ViewHolderNews> {

    private ArrayList<NewsItem> list ;
    private LayoutInflater inflater ;
    private Context context ;

    public AdapterNewsList(ArrayList<NewsItem> list , Context context) {
        this.list = list ;
        this.context = context ;
        this.inflater = LayoutInflater.from(context) ;
    }

    @Override
    public ViewHolderNews onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderNews(inflater.inflate(R.layout.item_news , parent , false));
    }

    @Override
    public void onBindViewHolder(ViewHolderNews holder, final int position) {
        holder.getArticleTitle().setText(list.get(position).getTitle());
        Picasso.with(context).load(list.get(position).getImageSource()).into(holder.getArticleImage());
        // A new listener is set on every bind and replaces the one left from the row's previous
        // item, so a recycled row opens only its current article.
        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, but the link is read from the list only
                // on tap. ACTION_VIEW hands the parsed URI to whichever app handles it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getArticleLink()));
                context.startActivity(browserIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
