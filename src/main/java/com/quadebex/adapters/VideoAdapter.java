/*
 * Shows a program's videos as rows of title and preview image, loaded by Picasso over a
 * primary-color placeholder, and opens a tapped video's detail screen through the hosting
 * SnakeActivity, keyed by the video id. The list is kept as passed and no listener is attached, so
 * rows reflect later changes only when they are rebound.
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
import com.quadebex.fragments.DetailVideoFragment;
import com.quadebex.models.realm.Video;
import com.quadebex.ui.SnakeActivity;
import com.squareup.picasso.Picasso;

import io.realm.RealmList;

/**
 * A row per video of a program; a tap opens the video's detail.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private final SnakeActivity activity;
    private final RealmList<Video> videos;

    public VideoAdapter(SnakeActivity activity, RealmList<Video> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Video video = videos.get(position);
        holder.title.setText(video.getTitle());
        Picasso.with(activity).load(video.getPreview()).placeholder(R.color.colorPrimary).into(holder.image);
        // The listener captures this position's video and is replaced at every bind, so a recycled
        // row opens the video it currently shows.
        holder.itemView.setOnClickListener(view -> activity.openFragment(DetailVideoFragment.newInstance(video.getId())));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.title)
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
