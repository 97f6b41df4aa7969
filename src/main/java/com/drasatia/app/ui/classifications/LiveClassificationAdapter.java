/*
 * Turns an array of classification rows into a RecyclerView list. The constructor puts a header
 * before the rows when there are any, and adds a t-shirt placeholder and padding rows after them.
 * getItemViewType picks a view type from position and row flags, onCreateViewHolder inflates and
 * tints a matching holder, and onBindViewHolder fills it according to the row's class. The
 * Classification passed in decides the card layout, the t-shirt image and whether rider name and
 * start number are written. The view type and the bound row class must agree, because binding
 * casts the holder by the row's class alone.
 */
package com.drasatia.app.ui.classifications;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;
import com.drasatia.app.model.Classifications;
import com.drasatia.app.util.FlagUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class LiveClassificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; EVEN and ODD must stay 0 and 1 because getItemViewType returns position & 1
     * directly as the type.
     */
    private static final int ITEM_TYPE_EVEN = 0;
    private static final int ITEM_TYPE_ODD = 1;
    private static final int ITEM_TYPE_BEST_PL = 2;
    private static final int ITEM_TYPE_T_SHIRT = 3;
    /**
     * Number of EmptyClassificationRow items appended after the placeholder; getItemViewType
     * relies on this being one, since it finds the placeholder at getItemCount() - 2.
     */
    private static final int EMPTY_ITEMS_COUNT = 1;
    private static final int ITEM_TYPE_HEADER = 4;

    private ArrayList<Classifications.ClassificationRow> mObjects;

    /**
     * True only when the constructor received at least one row and put a Header at index 0.
     */
    private boolean headerAdded = false;

    private Classification mClassification;

    public LiveClassificationAdapter(Classification classification,
            Classifications.ClassificationRow[] objects) {
        ArrayList<Classifications.ClassificationRow> cnvObjects = new ArrayList<>();

        // With no rows there is no header, so the list is just placeholder plus padding: size 2,
        // with the placeholder at position 0.
        if (objects.length > 0) {
            headerAdded = true;
            cnvObjects.add(new Classifications.Header());
        }
        cnvObjects.addAll(Arrays.asList(objects));
        // The t-shirt placeholder always sits directly before the padding rows.
        cnvObjects.add(new Classifications.PlaceholderClassificationRow());

        // pad the end of the list with empty elements
        for (int i = 0; i < EMPTY_ITEMS_COUNT; ++i) {
            cnvObjects.add(new Classifications.EmptyClassificationRow());
        }

        this.mObjects = cnvObjects;
        this.mClassification = classification;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerAdded && position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (position == getItemCount() - 2) {
            return ITEM_TYPE_T_SHIRT;
        } else {
            if (mObjects.get(position).isBestPL()) {
                return ITEM_TYPE_BEST_PL;
            }
            // Parity counts the header too, so with a header the first data row at position 1 gets
            // ODD; padding rows also end up here and get an ItemHolder.
            return position & 1; // even: 0, odd: 1
        }
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The classification's card layout is inflated first; the t-shirt and header cases replace
        // it with their own layouts.
        View v = LayoutInflater.from(parent.getContext()).inflate(mClassification.getCardLayoutResId(), parent, false);
        View container = v.findViewById(R.id.container);
        switch (viewType) {
            case ITEM_TYPE_ODD:
                // Alpha 48 of 255 keeps each tint faint; even, odd and best-PL rows differ only in
                // this colour.
                container.setBackgroundColor(Color.argb(48, 0xEE, 0xEE, 0xEE));
                return new ItemHolder(v);
            case ITEM_TYPE_EVEN:
                container.setBackgroundColor(Color.argb(48, 0xA0, 0xA0, 0xA0));
                return new ItemHolder(v);
            case ITEM_TYPE_BEST_PL:
                container.setBackgroundColor(Color.argb(48, 0xFF, 0x00, 0x00));
                return new ItemHolder(v);
            case ITEM_TYPE_T_SHIRT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.classification_card_tshirt, parent, false);
                return new ImageHolder(v);
            case ITEM_TYPE_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.classification_header, parent, false);
                return new HeaderHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Classifications.ClassificationRow item = mObjects.get(position);
        if (item instanceof Classifications.Header) {
            HeaderHolder header = (HeaderHolder) holder;
            header.imageView.setVisibility(View.INVISIBLE);
        } else if (item instanceof Classifications.EmptyClassificationRow) {
            ItemHolder row = (ItemHolder) holder;
            // A padding row keeps its space but hides its content; the data branch below sets the
            // container back to VISIBLE because holders are reused across rows.
            row.container.setVisibility(View.INVISIBLE);
        } else if (item instanceof Classifications.PlaceholderClassificationRow) {
            ImageHolder row = (ImageHolder) holder;
            row.imageView.setImageResource(mClassification.getLargeTshirtResId());
        } else {
            ItemHolder row = (ItemHolder) holder;
            row.container.setVisibility(View.VISIBLE);
            row.position.setText(String.valueOf(item.getPosition()));
            row.flag.setImageResource(FlagUtils.getResId(item.getFlag(), Drasatia.app));
            // For the team classification, rider name and start number are not written.
            if (mClassification != Classification.DRUZYNOWA) {
                row.biker.setText(item.getBiker());
                row.startNumber.setText(String.valueOf(item.getStartNumber()));
            }
            row.team.setText(item.getTeam());
            row.result.setText(item.getResult());
        }
    }

    /**
     * Caches the views of a classification card; one holder type serves even, odd, best-PL and
     * padding rows.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        private View container;
        private TextView position;
        private ImageView flag;
        private TextView biker;
        private TextView team;
        private TextView startNumber;
        private TextView result;

        public ItemHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            position = itemView.findViewById(R.id.tvPosition);
            flag = itemView.findViewById(R.id.ivFlag);
            biker = itemView.findViewById(R.id.tvBiker);
            team = itemView.findViewById(R.id.tvTeam);
            startNumber = itemView.findViewById(R.id.tvStartNumber);
            result = itemView.findViewById(R.id.tvResult);
        }
    }

    /**
     * Holds the image view of the t-shirt placeholder layout.
     */
    class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ImageHolder(View view) {
            super(view);
            imageView = itemView.findViewById(R.id.bgd_tshirt);
        }
    }

    /**
     * Holds the header's image view, which binding always hides.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public HeaderHolder(View view) {
            super(view);
            imageView = itemView.findViewById(R.id.ivTshirt);
        }
    }

}
