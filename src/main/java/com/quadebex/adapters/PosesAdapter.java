/*
 * Binds a video's poses to image rows: each row is an inflated item_pose ImageView, and Picasso
 * loads the bound pose's image into it over the primary color. The list is kept as passed and no
 * change listener is attached, so rows change only when they are rebound.
 */
package com.quadebex.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadebex.R;
import com.quadebex.models.realm.Pose;
import com.quadebex.ui.SnakeActivity;
import com.squareup.picasso.Picasso;

import io.realm.RealmList;

/**
 * A row per pose of a video, showing the pose's image.
 */
public class PosesAdapter extends RecyclerView.Adapter<PosesAdapter.ViewHolder> {

    private final SnakeActivity activity;
    private final RealmList<Pose> poses;

    public PosesAdapter(SnakeActivity activity, RealmList<Pose> poses, int videoId) {
        this.activity = activity;
        this.poses = poses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must itself be an ImageView, since it is cast to one and becomes the
        // holder's only view.
        return new ViewHolder((ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pose, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Picasso.with(activity).load(poses.get(position).getImage()).placeholder(R.color.colorPrimary).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return poses.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
