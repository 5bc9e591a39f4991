/*
 * Holds the image, title and relative-layout container of one news row. They are looked up once
 * from the inflated view, so an adapter can bind an article without searching the view tree again.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import oran.guide.towbsolution.oran.dz.guideoran.R;

public class ViewHolderNews extends RecyclerView.ViewHolder {

    /**
     * Field names start with capitals, but they are ordinary instance fields set only in the
     * constructor.
     */
    private ImageView ArticleImage;
    private TextView ArticleTitle;
    private RelativeLayout Container;

    public ViewHolderNews(View itemView) {
        super(itemView);

        Container = (RelativeLayout) itemView.findViewById(R.id.item_container);
        ArticleImage = (ImageView) itemView.findViewById(R.id.article_image);
        ArticleTitle = (TextView) itemView.findViewById(R.id.article_title);
    }

    public ImageView getArticleImage() {
        return ArticleImage;
    }

    public TextView getArticleTitle() {
        return ArticleTitle;
    }

    public RelativeLayout getContainer() {
        return Container;
    }
}
