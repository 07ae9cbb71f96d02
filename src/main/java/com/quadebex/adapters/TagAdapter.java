/*
 * Lists tags as text chips whose colors follow each tag's stored selected flag, and on a tap
 * rewrites that flag for the stored tags in one transaction. The tap never changes views directly:
 * the change listener on the results fires after the write and redraws every chip, which is how
 * the new selection appears.
 */
package com.quadebex.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadebex.R;
import com.quadebex.models.realm.Tag;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The tag strip: the selected tag stands out, and a tap makes the tapped tag the only selected
 * one. The program grid follows the stored selection.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {

    private final RealmResults<Tag> tags;

    public TagAdapter(RealmResults<Tag> tags, RecyclerView recyclerView) {
        this.tags = tags;
        tags.addChangeListener(results -> notifyDataSetChanged());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tag tag = tags.get(position);
        TextView title = holder.title;
        title.setText(tag.getTitle());
        // Color 0 is fully transparent, so an unselected chip shows whatever lies behind it.
        title.setBackgroundColor(tag.isSelected() ? ContextCompat.getColor(title.getContext(), R.color.colorAccent) : 0);
        title.setTextColor(ContextCompat.getColor(title.getContext(), tag.isSelected() ? R.color.tagSelectedText : R.color.tagText));
        title.setOnClickListener(view -> Realm.getDefaultInstance().executeTransaction(realm -> {
            // This walks every Tag in the store, not only these results, so a selection outside
            // this list is cleared as well; only tags with the tapped tag's id end up selected.
            for (Tag each : realm.where(Tag.class).findAll()) {
                each.setSelected(each.getId() == tag.getId());
            }
        }));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
