/*
 * Shows one stage's details: a video thumbnail that starts playback, a localized description, a
 * vertical list of plan entries, and six buttons that each open one image in ImageDetailActivity.
 * onViewCreated only looks up the views and setStage fills them, so setStage must be called after
 * the view exists; before that the view fields are still null. Every image button goes through
 * onImageClick, which wraps a single URL into a one-item gallery.
 */
package com.drasatia.app.ui.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;
import com.drasatia.app.Urls;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.model.GalleryItem;
import com.drasatia.app.model.Stage;
import com.drasatia.app.ui.photos.ImageDetailActivity;
import com.drasatia.app.ui.videos.SingleVideoActivity;

public class StageFragment extends Fragment {
    GlideImageView videoThumb;
    TextView description;
    RecyclerView plan;
    Button stageImageMap;
    Button stageImageElevation;
    Button stageImageStartMap;
    Button stageImageFinishElevation;
    Button stageImageFinishMap;
    Button stageTrafficDisruptions;

    /**
     * The stage last passed to setStage. The click listeners read this field when tapped, not when
     * they were attached.
     */
    Stage stage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stage,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        videoThumb = view.findViewById(R.id.stage_video_thumb);
        description = view.findViewById(R.id.stage_description);
        plan = view.findViewById(R.id.stage_plan);
        // Plan entries are stacked top to bottom; the adapter itself is only set in setStage.
        plan.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        stageImageMap = view.findViewById(R.id.stage_image_map);
        stageImageElevation = view.findViewById(R.id.stage_image_elevation);
        stageImageStartMap = view.findViewById(R.id.stage_image_start_map);
        stageImageFinishElevation = view.findViewById(R.id.stage_image_finish_elevation);
        stageImageFinishMap = view.findViewById(R.id.stage_image_finish_map);
        stageTrafficDisruptions = view.findViewById(R.id.stage_traffic_disruptions);

        super.onViewCreated(view, savedInstanceState);
    }

    public void setStage(final Stage stage){
        this.stage = stage;
        // The description language follows Drasatia.isPL(): Polish text if true, the English field
        // otherwise.
        if (Drasatia.isPL()){
            description.setText(this.stage.text);
        }else {
            description.setText(this.stage.textEN);
        }

        // The thumbnail URL is derived from the stage's movie field. A tap passes the same movie
        // and this thumbnail view to SingleVideoActivity.play.
        videoThumb.setImageUrl(Urls.getVideoThumbnailUrl(this.stage.movie));
        videoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleVideoActivity.play(getActivity(),StageFragment.this.stage.movie,StageFragment.this.videoThumb);
            }
        });

        // A new adapter is made on each call, so a second setStage replaces the plan list rather
        // than adding to it.
        plan.setAdapter(new StagePlanAdapter(this.stage.plan));
        stageImageMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(StageFragment.this.stage.stageMapImg,v);
            }
        });
        stageImageElevation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(StageFragment.this.stage.elvImg,v);
            }
        });
        stageImageStartMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(StageFragment.this.stage.startMapImg,v);
            }
        });
        stageImageFinishMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(StageFragment.this.stage.finishMapImg,v);
            }
        });
        // This button opens the stage's last3KmMapImg image.
        stageImageFinishElevation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(StageFragment.this.stage.last3KmMapImg,v);
            }
        });
        // The traffic field is opened as an image, the same way as the other buttons.
        stageTrafficDisruptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(StageFragment.this.stage.traffic,v);
            }
        });
    }

    /**
     * Wraps the URL in a new GalleryItem and launches the viewer on a one-element array at index
     * 0, passing the tapped button as the view argument.
     */
    private void onImageClick(String url, View view) {
        GalleryItem item = new GalleryItem();
        item.setPhoto(url);
        ImageDetailActivity.launch(getActivity(), new GalleryItem[]{item}, 0, view, true);
    }
}
