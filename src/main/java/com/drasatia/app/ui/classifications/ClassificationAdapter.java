/*
 * ArrayAdapter that renders classification rows with the row layout of a given Classification.
 * Each row gets one of three view types, best PL, even or odd, and its background is tinted once
 * when the view is inflated. Child lookups are cached in a ViewHolder tag and rebound on every
 * call, and rows are never enabled for selection.
 */
package com.drasatia.app.ui.classifications;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.app.R;
import com.drasatia.app.model.Classifications.ClassificationRow;
import com.drasatia.app.util.FlagUtils;

public class ClassificationAdapter extends ArrayAdapter<ClassificationRow> {

    /**
     * Values 0 and 1 match position & 1 in getItemViewType and 2 is the highest, so
     * getViewTypeCount must stay at 3.
     */
    private static final int ITEM_TYPE_EVEN = 0;
    private static final int ITEM_TYPE_ODD = 1;
    private static final int ITEM_TYPE_BEST_PL = 2;

    private LayoutInflater mLayoutInflater;
    private Classification mClassification;

    public ClassificationAdapter(final Context c, final Classification classification, final ClassificationRow[] classificationArray) {
        super(c, classification.getRowLayoutResId(), classificationArray);
        this.mLayoutInflater = LayoutInflater.from(c);
        this.mClassification = classification;
    }

    @Override
    public int getItemViewType(int position) {
        final ClassificationRow crt = getItem(position);
        if (crt.isBestPL())
            return ITEM_TYPE_BEST_PL;
        return position & 1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isEnabled(final int position) {
        return false;
    }

    @Override
    public View getView(final int position, View v, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (v == null) {
            // Inflating with a null parent ignores the layout parameters declared on the XML root.
            v = mLayoutInflater.inflate(mClassification.getRowLayoutResId(), null);

            // Alpha 48 of 255 is about 19% opacity: lighter grey for odd rows, darker grey for
            // even rows, red for best PL.
            switch (getItemViewType(position)) {
                case ITEM_TYPE_ODD:
                    v.setBackgroundColor(Color.argb(48, 238, 238, 238));
                    break;
                case ITEM_TYPE_EVEN:
                    v.setBackgroundColor(Color.argb(48, 160, 160, 160));
                    break;
                case ITEM_TYPE_BEST_PL:
                    v.setBackgroundColor(Color.argb(48, 255, 0, 0));
                    break;
            }

            viewHolder = new ViewHolder();
            viewHolder.position = v.findViewById(R.id.tvPosition);
            viewHolder.flag = v.findViewById(R.id.ivFlag);
            viewHolder.biker = v.findViewById(R.id.tvBiker);
            viewHolder.team = v.findViewById(R.id.tvTeam);
            viewHolder.startNumber = v.findViewById(R.id.tvStartNumber);
            viewHolder.result = v.findViewById(R.id.tvResult);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        final ClassificationRow classificationRow = getItem(position);
        viewHolder.position.setText(String.valueOf(classificationRow.getPosition()));

        viewHolder.flag.setImageResource(FlagUtils.getResId(classificationRow.getFlag(), getContext()));
        // For DRUZYNOWA, which uses the team layouts, the biker and start number views are never
        // written. An adapter's classification is fixed in its constructor, so recycled views
        // never carry text from the other layout.
        if (mClassification != Classification.DRUZYNOWA) {
            viewHolder.biker.setText(classificationRow.getBiker());
            viewHolder.startNumber.setText(String.valueOf(classificationRow.getStartNumber()));
        }
        viewHolder.team.setText(classificationRow.getTeam());
        viewHolder.result.setText(classificationRow.getResult());

        return v;
    }

    private class ViewHolder {
        private TextView position;
        private ImageView flag;
        private TextView biker;
        private TextView team;
        private TextView startNumber;
        private TextView result;
    }

}
