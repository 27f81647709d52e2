/*
 * Backs a ListView with a list of Data, one row per entry. Each row shows the entry's name and its
 * image, which the shared ImageLoader loads asynchronously with this adapter's options. Tapping a
 * row asks the system to open the entry's URL with ACTION_VIEW. The constructor keeps the caller's
 * list itself, so count and items always reflect that list's current contents.
 */
package com.evveto.amjidsabrilastkalam;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoListViewAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private List<Data> videos;
    /**
     * An empty or missing image address shows ic_empty and a failed load shows ic_error; bitmaps
     * are kept in memory, so a row shown again is not decoded again.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .cacheInMemory(true)
            .build();

    public VideoListViewAdapter(Context context, List<Data> videos) {
        this.context = context;
        this.videos = videos;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.videos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Entries carry no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only rows with no recycled view are inflated; every field below is set again, so no
        // earlier entry's text, image or click target stays on a reused row.
        if (view == null) {
            view = this.inflater.inflate(R.layout.listview_item, parent, false);
        }
        // Final so that the click listener captures this row's entry, the one bound at this call.
        final Data video = this.videos.get(position);
        ((TextView) view.findViewById(R.id.txt_artist)).setText(video.getName());
        ImageLoader.getInstance().displayImage(video.getImage(), (ImageView) view.findViewById(R.id.img_artist), this.options);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoListViewAdapter.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getUrl())));
            }
        });
        return view;
    }
}
