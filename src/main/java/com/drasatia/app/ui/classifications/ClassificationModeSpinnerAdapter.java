/*
 * Labels each classification mode in the mode spinner with text formatted from the mode's string
 * resource and the current stage's name. setStage stores the stage and notifies the spinner, so
 * the closed view and the drop-down rows are redrawn with the new name. setStage must be called
 * before any row is drawn, because both view methods read mStage.
 */
package com.drasatia.app.ui.classifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasatia.app.R;
import com.drasatia.app.model.Stage;

public class ClassificationModeSpinnerAdapter extends ArrayAdapter<Classification.Mode> {
    
    private Context mContext;
    
    private LayoutInflater mLayoutInflater;

    private Stage mStage;
    
    public ClassificationModeSpinnerAdapter(Context context, Classification.Mode[] objects) {
        // The -1 layout resource is never used because both view methods inflate their own
        // layouts.
        super(context, -1, objects);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }
    
    public void setStage(Stage stage) {
        mStage = stage;
        notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, and only a null convertView inflates a new row.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(android.R.layout.simple_spinner_item, null);
        }
        
        Classification.Mode mode = getItem(position);
        ((TextView)convertView.findViewById(android.R.id.text1)).setText(mContext.
                getString(mode.getNameResId(), mStage.name()));
        
        return convertView;
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows use a custom layout but must still contain a TextView with id text1.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.classification_mode_spinner_dropdown_item,
                    null);
        }

        Classification.Mode mode = getItem(position);
        ((TextView)convertView.findViewById(android.R.id.text1)).setText(mContext.
                getString(mode.getNameResId(), mStage.name()));

        return convertView;
    }

}
