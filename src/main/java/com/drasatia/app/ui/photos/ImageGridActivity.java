/*
 * Lets the user choose a gallery from a spinner and shows that gallery's images by swapping an
 * ImageGridFragment into the content frame. onCreate either restores the gallery array from the
 * saved state or fetches it with a tagged Volley request. Both paths end in populate, which
 * installs the adapter and the listener and preselects the gallery whose id came in the launching
 * intent. Each selection at a new position replaces the fragment, and the selected index also
 * decides how dropdown rows are styled. The array is written out on every state save, and requests
 * carrying the activity's tag are cancelled on destroy.
 */
package com.drasatia.app.ui.photos;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drasatia.app.Drasatia;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.json.GsonRequest;
import com.drasatia.app.model.Gallery;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;
import com.drasatia.app.util.ImageUtils;

/**
 * Activity that lets the user pick a gallery from a spinner and shows its images in an {@link ImageGridFragment}.
 */
public class ImageGridActivity extends NavigationDrawerActionBarActivity implements AdapterView.OnItemSelectedListener {

    private static final String TAG = "ImageGridActivity";
    /**
     * Intent extra holding the long id of a gallery to preselect; populate reads it and then
     * removes it, so it is applied at most once per intent.
     */
    public static final String EXTRA_SELECTED_GALLERY = ImageGridActivity.class.getName() + ".EXTRA_SELECTED_GALLERY";
    /**
     * Bundle key under which the fetched galleries survive recreation.
     */
    private static final String EXTRA_GALLERIES = "extra_galleries";

    private Spinner mGallerySpinner;
    /**
     * Null until the response arrives or the saved state restores it; populate and onItemSelected
     * index into it, so they only run once it is set.
     */
    private Gallery[] mGalleries;
    /**
     * Position currently shown, or -1 before any selection, so the first onItemSelected call
     * always passes the position check; the dropdown adapter also reads it to style the selected
     * row.
     */
    private int mSelectedGalleryIndex = -1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_grid);
        mGallerySpinner = findViewById(R.id.spinner);
        // Restore the galleries on recreation so that a screen rotation doesn't trigger a full reload
        if (savedInstanceState != null) {
            // A failed read or cast is only logged and leaves mGalleries null, which falls through
            // to a network load below.
            try {
                mGalleries = (Gallery[]) savedInstanceState.getSerializable(EXTRA_GALLERIES);
            } catch (final Exception e) {
                if (Logger.ERROR)
                    Logger.e(TAG, "unable to get galleries from bundle", e);
            }
        }
        if (mGalleries == null) {
            loadGalleries();
        } else {
            populate();
        }
    }

    /**
     * Fetches the gallery list as JSON into a Gallery array. A non-null response becomes
     * mGalleries and fills the spinner, while a null response or an error is only logged and
     * leaves the spinner empty.
     */
    private void loadGalleries() {
        final GsonRequest<Gallery[]> request = new GsonRequest<Gallery[]>("https://gallery-backend.example/rest/galleries",
                Gallery[].class, new Response.Listener<Gallery[]>() {
                    @Override
                    public void onResponse(final Gallery[] response) {
                        if (response != null) {
                            mGalleries = response;
                            populate();
                        } else {
                            Logger.w(TAG, "response is null");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Logger.e(TAG, "Error while getting galleries: " + error.getMessage());
                    }
                });
        // The tag lets onDestroy cancel this request, so Volley does not deliver the response to a
        // destroyed activity.
        request.setTag(TAG);
        VolleyHelper.getRequestQueue().add(request);
    }

    private void populate() {
        final ArrayAdapter<Gallery> galleriesAdapter = new GalleriesAdapter(this, mGalleries);
        mGallerySpinner.setAdapter(galleriesAdapter);
        mGallerySpinner.setOnItemSelectedListener(this);
        final long galleryId = getIntent().getLongExtra(EXTRA_SELECTED_GALLERY, -1);
        getIntent().removeExtra(EXTRA_SELECTED_GALLERY);
        int index = -1;
        // Linear search that stops at the first gallery with that id; with ids {4, 9, 12} and an
        // extra of 9, index becomes 1. With no extra, or no match, the spinner keeps its default
        // position.
        if (galleryId != -1) {
            boolean found = false;
            for (int i = 0; i < mGalleries.length && !found; i++) {
                if (mGalleries[i].getId() == galleryId) {
                    index = i;
                    found = true;
                }
            }
        }
        if (index != -1) {
            mGallerySpinner.setSelection(index);
        }
    }

    @Override
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Only a change of position rebuilds the fragment, so reporting the shown gallery again
        // keeps the current grid and its loaded thumbnails.
        if (position != mSelectedGalleryIndex) {
            mSelectedGalleryIndex = position;
            // begin a new Fragment transaction.
            final FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Replace the container with a new fragment
            final ImageGridFragment newFragment = ImageGridFragment.newInstance(mGalleries[position]);
            // Replacing under TAG keeps a single grid fragment in content_frame, and since nothing
            // is added to the back stack, Back does not step through earlier galleries.
            ft.replace(R.id.content_frame, newFragment, TAG);
            // complete the transaction
            ft.commit();
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> arg0) {
    }

    /**
     * Spinner adapter built with -1 as its layout id because both view methods inflate their own
     * layouts; convertView is not reused, so each call inflates a fresh row.
     */
    private class GalleriesAdapter extends ArrayAdapter<Gallery> {
        public GalleriesAdapter(final Context context, final Gallery[] objects) {
            super(context, -1, objects);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.gallery_adapter_element, parent, false);
            final Gallery gallery = getItem(position);
            final TextView galleryTextView = ((TextView) view.findViewById(R.id.label));
            galleryTextView.setText(gallery.getTitle());
            return view;
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.gallery_adapter_dropdown_element, parent, false);
            final Gallery gallery = getItem(position);
            final int dividerColorId = R.color.list_item_divider_grey;
            final TextView galleryTextView = ((TextView) view.findViewById(R.id.label));
            galleryTextView.setText(gallery.getTitle());
            // The selected row is drawn blue and bold with colour thumbnails, and every other row
            // is drawn black and normal with its thumbnails turned black-and-white.
            final boolean selected = position == mSelectedGalleryIndex;
            if (selected) {
                galleryTextView.setTextColor(Drasatia.app.getResources().getColor(R.color.blue_base));
                galleryTextView.setTypeface(null, Typeface.BOLD);
            } else {
                galleryTextView.setTextColor(Drasatia.app.getResources().getColor(android.R.color.black));
                galleryTextView.setTypeface(null, Typeface.NORMAL);
            }
            // Up to three thumbnails fill image_1 to image_3 in order; entries past the third are
            // ignored, and with fewer entries the remaining views get no image request.
            final String[] thumbnails = gallery.getThumbnails();
            if (thumbnails != null) {
                if (thumbnails.length >= 1) {
                    displayImage((GlideImageView) view.findViewById(R.id.image_1), dividerColorId, thumbnails[0],
                            !selected);
                }
                if (thumbnails.length >= 2) {
                    displayImage((GlideImageView) view.findViewById(R.id.image_2), dividerColorId, thumbnails[1],
                            !selected);
                }
                if (thumbnails.length >= 3) {
                    displayImage((GlideImageView) view.findViewById(R.id.image_3), dividerColorId, thumbnails[2],
                            !selected);
                }
            }
            return view;
        }

        private void displayImage(final GlideImageView imageView, final int dividerColorId, final String url,
                final boolean greyScale) {
            // The divider colour sits behind the image as its background.
            imageView.setBackgroundResource(dividerColorId);
            final RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(final GlideException e, final Object model,
                        final Target<Drawable> target, final boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide's default behaviour.
                    return false;
                }

                @Override
                public boolean onResourceReady(final Drawable resource, final Object model,
                        final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                    // The drawable goes through ImageUtils.makeBlackAndWhite before returning
                    // false, which lets Glide set it on the target as usual.
                    if (greyScale) {
                        if (resource != null) {
                            ImageUtils.makeBlackAndWhite(resource);
                        }
                    }
                    return false;
                }
            };
            imageView.setImageUrl(url, listener);
        }

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also runs when the load has not finished, saving null; onCreate then sees null and loads
        // again.
        outState.putSerializable(EXTRA_GALLERIES, mGalleries);
    }

    @Override
    protected void onDestroy() {
        // Cancels any galleries request still queued under TAG before the activity goes away.
        VolleyHelper.getRequestQueue().cancelAll(TAG);
        super.onDestroy();
    }
}
