/*
 * Turns a live query of products into cards showing title, exercise count and image, and hands a
 * tapped card's product id to the hosting SnakeActivity, which replaces the screen with that
 * program's video list. A change listener on the results redraws the cards whenever the stored
 * products change, so the screen needs no reload call.
 */
package com.quadebex.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadebex.R;
import com.quadebex.fragments.VideoListFragment;
import com.quadebex.models.realm.Product;
import com.quadebex.ui.SnakeActivity;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

/**
 * A card per program; a tap opens the program's videos. Follows its results as they change.
 */
public class ProgramsAdapter extends RecyclerView.Adapter<ProgramsAdapter.ViewHolder> {

    private final SnakeActivity activity;
    private final RealmResults<Product> products;

    public ProgramsAdapter(SnakeActivity activity, RealmResults<Product> products) {
        this.activity = activity;
        this.products = products;
        // Without this listener the grid would keep the rows it had at creation after the results
        // update; notifyDataSetChanged rebinds every card, not only the changed ones.
        products.addChangeListener(results -> notifyDataSetChanged());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Product product = products.get(position);
        holder.title.setText(product.getTitle());
        // The exercise count is the format argument of the exercises_count string, e.g. 12 fills
        // that string's placeholder with 12.
        holder.count.setText(activity.getString(R.string.exercises_count, product.getExercises()));
        // Only a non-empty image URL is loaded; for a null or empty one the image view is left
        // untouched.
        if (product.getImage() != null && !product.getImage().isEmpty()) {
            Picasso.with(activity).load(product.getImage()).placeholder(R.color.colorPrimary).into(holder.image);
        }
        holder.itemView.setOnClickListener(view -> activity.openFragment(VideoListFragment.newInstance(product.getId())));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.count)
        TextView count;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
