/*
 * Extracts up to ten frames, one per second, from the video named by the "videopath" extra into a
 * static list. The first frame is shown large and all frames appear in a horizontal strip. Tapping
 * a strip item previews that frame and marks it as selected. Done returns the selected index as
 * "choosebitmapposition" with RESULT_OK on the launching intent. The result carries only an index
 * into the static videoGalleryThumbnails list, which keeps its contents after this activity
 * finishes.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Support;

import java.io.File;
import java.util.ArrayList;

public class ChoosethumbVideoActivity extends BaseActivity {
    /**
     * Shared through a static field and cleared at the start of each load, so it holds only the
     * most recently loaded video's frames.
     */
    public static ArrayList<Bitmap> videoGalleryThumbnails = new ArrayList<>();
    public String videoPath;
    RecyclerView thumbRecyclerView;
    ImageView selectedImage, cancelImage;
    File videoFile;
    TextView doneTextView;
    /**
     * Starts at 0 to match the first frame shown in the preview before any tap.
     */
    int selectedPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosethumb_video);
        videoPath = getIntent().getStringExtra("videopath");
        videoFile = new File(videoPath);

        thumbRecyclerView = (RecyclerView) findViewById(R.id.rv_choose_thumb1);
        selectedImage = (ImageView) findViewById(R.id.selectedImage);
        cancelImage = (ImageView) findViewById(R.id.cancle_activity);
        doneTextView = (TextView) findViewById(R.id.done_choose_image);

        loadImagesFromVideos();

        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reusing the launching intent returns its original extras, such as "videopath",
                // together with the chosen index.
                Intent intent = getIntent();
                intent.putExtra("choosebitmapposition", selectedPosition);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void loadImagesFromVideos() {
        LogM.e("videopath", "=>"+videoPath);
        videoGalleryThumbnails.clear();
        // The division truncates. For example, 7500 becomes 7, and frames are then taken at 0
        // through 6 seconds.
        long duration = Support.durationOfVideoFromPath(this, videoFile) / 1000;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        int maxTumb=10;
        try {
            media.setDataSource(videoPath);
            // For a video under one second maxTumb becomes 0 and no frames are added. The get(0)
            // below then throws, the catch logs it, and the strip stays empty.
            if(duration < 10)
                maxTumb=(int) duration;
            // One frame per second of video, at most ten
            for(int i=0;i<maxTumb;i++){
                // The time argument is in microseconds, so 1000000 * i is second i.
                // OPTION_CLOSEST_SYNC returns the nearest sync frame, which need not fall exactly
                // on that second.
                Bitmap bitmap = media.getFrameAtTime(1000000 * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                videoGalleryThumbnails.add(bitmap);
                LogM.v("Bitmap Array:" + bitmap + "");
            }

            LogM.v("Bitmap Array:" + String.valueOf(videoGalleryThumbnails.get(0)) + "");
            LogM.v("Bitmap Array:" + videoGalleryThumbnails.size() + "");

        }catch (Exception ex){
            Log.i("MyDebugCode","MediaMetadataRetriever got exception:"+ex);
        }finally {
            // The release runs whether extraction succeeded or not, and its own failure is only
            // logged.
            try {
                media.release();
            } catch (Exception ex) {
                Log.i("MyDebugCode","MediaMetadataRetriever release exception:"+ex);
            }
        }

        if (!videoGalleryThumbnails.isEmpty())
            selectedImage.setImageBitmap(videoGalleryThumbnails.get(0));

        thumbRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The adapter holds the same list object that was just filled.
        ChooseThumbImageAdapter myAdapter = new ChooseThumbImageAdapter(videoGalleryThumbnails);
        thumbRecyclerView.setAdapter(myAdapter);
    }

    class ChooseThumbImageAdapter extends RecyclerView.Adapter<ChooseThumbImageAdapter.viewHolder> {
        ArrayList<Bitmap> thumbnails;

        public ChooseThumbImageAdapter(ArrayList<Bitmap> arrayList) {
            this.thumbnails = arrayList;
        }

        @Override
        public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_thumb_image_choose, parent, false);
            return new viewHolder(v);
        }

        @Override
        public void onBindViewHolder(final viewHolder holder, final int position) {
            holder.thumbImage.setImageBitmap(thumbnails.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when this row was last bound.
                    // notifyDataSetChanged rebinds every row, which turns the previously selected
                    // row back to white.
                    selectedPosition = position;
                    selectedImage.setImageBitmap(thumbnails.get(position));
                    notifyDataSetChanged();
                    holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.app_color));
                }
            });

            // Rows are recycled, so the background is set on every bind rather than only on click.
            if (selectedPosition == position) {
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.app_color));
            } else {
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }

        }

        @Override
        public int getItemCount() {
            return thumbnails.size();
        }

        class viewHolder extends RecyclerView.ViewHolder {
            ImageView thumbImage;
            RelativeLayout rowLayout;

            public viewHolder(View itemView) {
                super(itemView);
                thumbImage = (ImageView) itemView.findViewById(R.id.choose_imageview);
                rowLayout = (RelativeLayout) itemView.findViewById(R.id.row_choose_thumb_relative);
            }
        }
    }

}
