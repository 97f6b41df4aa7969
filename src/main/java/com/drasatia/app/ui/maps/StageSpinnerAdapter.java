/*
 * Presents stages in a spinner, with the same title and subtitle in the closed view and in the
 * dropdown rows. Both views are inflated here, so the -1 resource passed to ArrayAdapter is not
 * used for either. Dropdown rows also highlight one position in yellow, chosen through
 * markSelected.
 */
package com.drasatia.app.ui.maps;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;
import com.drasatia.app.model.Stage;

import java.util.Date;
import java.util.List;

public class StageSpinnerAdapter extends ArrayAdapter<Stage> {
    private LayoutInflater mLayoutInflater;
    /**
     * Index of the highlighted dropdown row. -1 matches no position, so no row is highlighted
     * until markSelected is called.
     */
    private int mSelectedItem = -1;

    public StageSpinnerAdapter(Context context, List<Stage> stages) {
        super(context, -1, stages);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public StageSpinnerAdapter(Context context) {
        // Uses the app-wide stage list held in Drasatia.model.
        this(context,Drasatia.model.stages.data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.stage_spinner_item, parent, false);
        }

        Stage item = getItem(position);
        TextView tv1 = convertView.findViewById(android.R.id.text1);
        TextView tv2 = convertView.findViewById(android.R.id.text2);

        tv1.setText(formatTitle(item));
        tv2.setText(formatSubtitle(item));
        return convertView;
    }

    public void markSelected(int position){
        // Only stores the index and makes no notify call, so the color changes when dropdown rows
        // are next bound.
        mSelectedItem = position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.stage_spinner_dropdown_item, parent, false);
        }

        Stage item = getItem(position);
        TextView tv1 = convertView.findViewById(android.R.id.text1);
        TextView tv2 = convertView.findViewById(android.R.id.text2);

        tv1.setText(formatTitle(item));
        tv2.setText(formatSubtitle(item));

        // Both branches set the color because a recycled row may arrive still yellow from another
        // position.
        if(position == mSelectedItem){
            int yellowColor = Drasatia.app.getResources().getColor(R.color.yellow_base);
            tv1.setTextColor(yellowColor);
            tv2.setTextColor(yellowColor);
        }else{
            int whiteColor = Drasatia.app.getResources().getColor(android.R.color.white);
            tv1.setTextColor(whiteColor);
            tv2.setTextColor(whiteColor);
        }

        return convertView;
    }

    private String formatSubtitle(Stage stage) {
        // The start time goes through Date, so it is read as epoch milliseconds. It is printed in
        // the context's short date format, followed by the distance; a distance of 185 gives
        // "<date> - 185km".
        return String.format("%s - %skm",DateFormat.getDateFormat(getContext()).format(new Date(stage.getStartTime())),stage.distance);
    }

    private String formatTitle(Stage stage) {
        // Joins the result of stage.name() with start and finish as "name start - finish".
        return String.format("%s %s - %s",stage.name(),stage.start,stage.finish);
    }
}
