/*
 * Feeds a stage's plan entries to a RecyclerView, one row per entry. Each row has an icon loaded
 * from a URL, a title in Polish or English chosen by Drasatia.isPL(), and the entry's time as its
 * description. The list is held by reference and no change notifications are sent, so later edits
 * to it are not announced to the RecyclerView.
 */
package com.drasatia.app.ui.maps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.model.Stage;

import java.util.List;

public class StagePlanAdapter extends RecyclerView.Adapter<StagePlanAdapter.StagePlanVH> {

    private List<Stage.Plan> planList;

    public StagePlanAdapter(List<Stage.Plan> planList) {
        this.planList = planList;
    }

    @Override
    public StagePlanVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StagePlanVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stage_plan,parent,false));
    }

    @Override
    public void onBindViewHolder(StagePlanVH holder, int position) {
        holder.bindView(planList.get(position));
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    /**
     * Looks up the three row views once per inflated row, so bindView only has to set their
     * content.
     */
    static class StagePlanVH extends RecyclerView.ViewHolder {
        GlideImageView icon;
        TextView title;
        TextView description;

        StagePlanVH(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.plan_icon);
            this.title = itemView.findViewById(R.id.plan_title);
            this.description = itemView.findViewById(R.id.plan_description);
        }

        public void bindView(Stage.Plan planObject){
            icon.setImageUrl(planObject.ico);
            if (Drasatia.isPL()){
                title.setText(planObject.text);
            }else {
                title.setText(planObject.text_en);
            }

            description.setText(planObject.time);
        }
    }
}
