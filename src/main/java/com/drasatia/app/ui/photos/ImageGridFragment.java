/*
 * Shows one gallery's thumbnails as a grid of square cells. onCreate reads the Gallery from the
 * arguments set by newInstance, builds an ImageFetcher backed by an ImageCache, and requests the
 * gallery's item list with Volley; the response fills the adapter. The adapter reports no items
 * until a global-layout listener has measured the grid and set the column count and cell height,
 * so no cell is built before its size is known. The lifecycle callbacks pause, flush and close the
 * fetcher, and a click opens ImageDetailActivity on the tapped item.
 */
package com.drasatia.app.ui.photos;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.Urls;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.android.widget.HeaderGridView;
import com.drasatia.app.json.GsonRequest;
import com.drasatia.app.model.Gallery;
import com.drasatia.app.model.GalleryItem;
import com.drasatia.app.util.ImageCache;
import com.drasatia.app.util.ImageFetcher;
import com.drasatia.app.util.Utils;

/**
 * The fragment that shows the thumbnails of one gallery in a grid. An ImageFetcher with an ImageCache loads the
 * thumbnails asynchronously, keeping the UI smooth and caching thumbnails for quick retrieval.
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "ImageGridFragment";
    private static final String EXTRA_GALLERY = "extra_gallery";

    private Gallery mGallery;
    /**
     * Items from the last successful response, null before it; the whole array goes to
     * ImageDetailActivity on a click.
     */
    private GalleryItem[] mThumbnails;
    private ImageAdapter mAdapter;
    private ImageFetcher mImageFetcher;
    /**
     * Target thumbnail size and gap in pixels, read from dimension resources; their sum decides
     * how many columns fit.
     */
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private static final String IMAGE_CACHE_DIR = "thumbs";

    /**
     * Empty constructor as per the Fragment documentation
     */
    public ImageGridFragment() {
    }

    /**
     * The gallery travels in the arguments bundle, so a fragment re-created by the system through
     * the empty constructor still gets it.
     */
    public static ImageGridFragment newInstance(final Gallery gallery) {
        final ImageGridFragment fragment = new ImageGridFragment();
        final Bundle args = new Bundle();
        args.putSerializable(EXTRA_GALLERY, gallery);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // loadThumbnails below reads mGallery's id, so newInstance must have supplied this
            // argument.
            mGallery = (Gallery) bundle.getSerializable(EXTRA_GALLERY);
        }
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        mAdapter = new ImageAdapter(getActivity());
        final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
        // The ImageFetcher takes care of loading images into our Grid.
        mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
        // The request starts before the view exists; its response only touches mAdapter, which is
        // created above.
        loadThumbnails();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
        final HeaderGridView mGridView = v.findViewById(R.id.gridView);
        final View header = inflater.inflate(R.layout.image_grid_header, container, false);
        mGridView.addHeaderView(header);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        // Pauses image work only during a fling and only before Honeycomb; any other scroll state
        // resumes it.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
                // Pause fetcher to ensure smoother scrolling when flinging
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // Before Honeycomb pause image loading on scroll to help with performance
                    if (!Utils.hasHoneycomb()) {
                        mImageFetcher.setPauseWork(true);
                    }
                } else {
                    mImageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {
            }
        });
        // This listener is used to get the final width of the GridView and then calculate the
        // number of columns and the width of each column. The column width is used to set the height
        // of each view so we get square thumbnails.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on each layout until the columns are set. With a width of 1080, size 200
                // and spacing 10, integer division gives 1080 / 210 = 5 columns and a width of
                // 1080 / 5 - 10 = 206, which becomes the cell height. A width of 0 gives 0 columns
                // and waits for the next layout.
                if (mAdapter.getNumColumns() == 0) {
                    final int numColumns = (int) Math.floor(mGridView.getWidth()
                            / (mImageThumbSize + mImageThumbSpacing));
                    if (numColumns > 0) {
                        final int columnWidth = (mGridView.getWidth() / numColumns) - mImageThumbSpacing;
                        // Columns are set before the height because setItemHeight ends with
                        // notifyDataSetChanged, and getCount only reports items once the column
                        // count is non-zero.
                        mAdapter.setNumColumns(numColumns);
                        mAdapter.setItemHeight(columnWidth);
                        if (Logger.DEBUG)
                            Logger.d(TAG, "onCreateView - numColumns set to " + numColumns);
                        // The listener is removed once sizing succeeds; the older method name is
                        // used before Jelly Bean.
                        if (Utils.hasJellyBean()) {
                            mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            }
        });
        return v;
    }

    /**
     * Fetches the items for mGallery's id. A non-null response replaces the adapter's items and
     * refreshes the grid, a null one changes nothing, and errors are only logged.
     */
    private void loadThumbnails() {
        final GsonRequest<GalleryItem[]> request = new GsonRequest<GalleryItem[]>(
                Urls.getGalleryUrl(mGallery.getId()), GalleryItem[].class, new Response.Listener<GalleryItem[]>() {
                    @Override
                    public void onResponse(final GalleryItem[] response) {
                        if (response != null) {
                            mThumbnails = response;
                            mAdapter.items = mThumbnails;
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Logger.e(TAG, "Error while getting thumbnails: " + error.getMessage());
                    }
                });
        // The hash code in the tag makes onDestroy cancel only this instance's request, not those
        // of another grid fragment for a different gallery.
        request.setTag(TAG + hashCode());
        VolleyHelper.getRequestQueue().add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets fetch tasks run again and redraws, so cells skipped while paused are loaded.
        mImageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        mImageFetcher.setPauseWork(false);
        // Clears any fling pause, tells running fetch tasks to stop early, and writes the cache
        // out while the fragment is hidden.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending item requests are dropped before the image cache is closed.
        VolleyHelper.getRequestQueue().cancelAll(TAG + hashCode());
        mImageFetcher.closeCache();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        // The id comes from getItemId, which is the item's position in the items array.
        ImageDetailActivity.launch(getActivity(), mThumbnails, (int) id, v, false);
    }

    /**
     * The adapter that backs the GridView. It shows no items until the number of columns has been determined.
     */
    private class ImageAdapter extends BaseAdapter {

        private final Context mContext;
        private int mItemHeight = 0;
        private int mNumColumns = 0;
        @SuppressWarnings("unused")
        private int mActionBarHeight = 0;
        private AbsListView.LayoutParams mImageViewLayoutParams;

        /**
         * Starts empty so getCount can read its length before any response; loadThumbnails swaps
         * in the whole array.
         */
        public GalleryItem[] items = new GalleryItem[0];

        public ImageAdapter(final Context context) {
            super();
            mContext = context;
            mImageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Calculate ActionBar height
            final TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources()
                        .getDisplayMetrics());
            }
        }

        @Override
        public int getCount() {
            // If columns have yet to be determined, return no items
            if (getNumColumns() == 0) {
                return 0;
            }
            return items.length;
        }

        @Override
        public Object getItem(final int position) {
            // Returns the thumbnail value, not the GalleryItem, because getView passes it straight
            // to the fetcher's loadImage.
            return items[position].getThumbnail();
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup container) {
            // A recycled view is reused as is; a new one gets center-crop scaling and the current
            // layout params.
            ImageView currentImageView = (ImageView) convertView;
            if (currentImageView == null) {
                currentImageView = new RecyclingImageView(mContext);
                currentImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                currentImageView.setLayoutParams(mImageViewLayoutParams);
            }
            // Check the height matches our calculated column width
            if (currentImageView.getLayoutParams().height != mItemHeight) {
                // Reapplying updates views built before setItemHeight to the square cell height.
                currentImageView.setLayoutParams(mImageViewLayoutParams);
            }
            mImageFetcher.loadImage(getItem(position), currentImageView);
            return currentImageView;
        }

        /**
         * Sets the item height. Useful for when we know the column width so the height can be set to match.
         */
        public void setItemHeight(final int height) {
            // An unchanged height returns early. Otherwise the cell layout params are rebuilt, the
            // fetcher is told the new image size and the grid redraws.
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            mImageFetcher.setImageSize(height);
            notifyDataSetChanged();
        }

        public void setNumColumns(final int numColumns) {
            // Only set from the layout listener; any value above zero makes getCount report the
            // items.
            mNumColumns = numColumns;
        }

        public int getNumColumns() {
            return mNumColumns;
        }
    }
}
