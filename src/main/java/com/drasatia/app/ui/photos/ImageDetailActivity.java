package com.drasatia.app.ui.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drasatia.app.R;
import com.drasatia.app.model.GalleryItem;
import com.drasatia.app.model.GalleryItems;
import com.drasatia.app.util.ImageCache;
import com.drasatia.app.util.ImageFetcher;

/**
 * Full-size viewer that pages through a set of photos, loaded by an ImageFetcher with its own
 * ImageCache.
 */
public class ImageDetailActivity extends AppCompatActivity {

    /**
     * Extra keys carry the class name, so they cannot clash with extras meant for other screens.
     */
    private static final String EXTRA_ITEMS = ImageDetailActivity.class.getName() + ".EXTRA_ITEMS";
    private static final String EXTRA_POSITION = ImageDetailActivity.class.getName() + ".EXTRA_POSITION";
    private static final String IMAGE_CACHE_DIR = "images";

    private GalleryItem[] mItems;
    private int mStartPosition;
    private ImageFetcher mImageFetcher;

    /**
     * Opens the viewer at the given index. With scaleUp the screen grows out of the view's bounds,
     * which suits any view such as a button; otherwise the view, a thumbnail, is shared with the
     * first photo shown.
     */
    public static void launch(final Activity activity, final GalleryItem[] items, final int position, final View view,
            final boolean scaleUp) {
        final Intent intent = new Intent(activity, ImageDetailActivity.class);
        // The array travels wrapped in GalleryItems as a Serializable extra; onCreate unwraps it.
        intent.putExtra(EXTRA_ITEMS, new GalleryItems(items));
        intent.putExtra(EXTRA_POSITION, position);
        final ActivityOptionsCompat options;
        if (scaleUp) {
            // The animation starts from the view's own bounds: offset 0,0 within the view, at its
            // full width and height.
            options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        } else {
            final String transitionName = activity.getString(R.string.activity_image_trans);
            // The thumbnail and the pager's start page must carry the same transition name for the
            // shared element to match.
            view.setTransitionName(transitionName);
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName);
        }
        activity.startActivity(intent, options.toBundle());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        mItems = ((GalleryItems) getIntent().getSerializableExtra(EXTRA_ITEMS)).getItems();
        mStartPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);

        // Photos are decoded at the longest side of the screen, so they fill it in either
        // orientation.
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        // A quarter of the app's maximum memory; ImageCacheParams works through a worked figure.
        cacheParams.setMemCacheSizePercent(0.25f);
        // On a 1080x1920 screen the decode size is 1920, whichever way the device is held.
        mImageFetcher = new ImageFetcher(this, Math.max(metrics.widthPixels, metrics.heightPixels));
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.addImageCache(getFragmentManager(), cacheParams);

        final ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        // Set after the adapter, so the pager opens on the tapped photo, the one given the
        // transition name.
        pager.setCurrentItem(mStartPosition);

        findViewById(R.id.image_detail_button_close).setOnClickListener(v -> supportFinishAfterTransition());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads go back to fetching and showing images once the screen is visible again.
        mImageFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, loads end without showing anything, and the disk cache is trimmed off the
        // main thread.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this fetcher lets go of the cache; the retained fragment keeps it for the next
        // viewer.
        mImageFetcher.closeCache();
    }

    /**
     * One page per photo; pages are plain views, inflated when the pager asks for them.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Inflated unattached because the page is added to the container below and returned as
            // the page's key.
            final View page = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.image_detail_fragment, container, false);
            final ImageView imageView = page.findViewById(R.id.imageView);
            // Only the first photo shown takes part in the shared element transition.
            if (position == mStartPosition) {
                imageView.setTransitionName(getString(R.string.activity_image_trans));
            }
            mImageFetcher.loadImage(mItems[position].getPhoto(), imageView);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // The page view itself is the object returned by instantiateItem.
            return view == object;
        }
    }
}
