/*
 * Robolectric tests of the photo screens: the gallery grid filled from the backend, the viewer
 * opened from a thumbnail, a gallery preselected by an intent extra, and the sizing of the grid
 * cells. setUp starts the main screen before each test. grid and photoShown wait on TestBackend
 * until data and images have arrived. Grid positions count a first row of header cells, so photo
 * indices are adapter positions minus getNumColumns.
 */
package com.drasatia.app.ui.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drasatia.app.Host;
import com.drasatia.app.R;
import com.drasatia.app.TestBackend;
import com.drasatia.app.model.Gallery;
import com.drasatia.app.ui.navigation.NavigationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.startMain();
        host.run(500);
    }

    /** The grid of the gallery shown, once its photos are in; the first row holds the header. */
    private static GridView grid(Activity activity, int photos) throws Exception {
        // The header fills one whole row. With 4 columns and 6 photos the grid is complete when
        // its count is 10.
        TestBackend.await(() -> activity.findViewById(R.id.gridView) != null
                && ((GridView) activity.findViewById(R.id.gridView)).getCount() == photos + ((GridView) activity.findViewById(R.id.gridView)).getNumColumns());
        return activity.findViewById(R.id.gridView);
    }

    /** Whether the view shows a downloaded photo, no longer the loading image. */
    private static boolean photoShown(ImageView view) throws Exception {
        // A ClassCastException or a null drawable here would fail the test rather than return
        // false. The await only requires that the drawable no longer comes from empty_photo; the
        // return also requires a bitmap.
        TestBackend.await(() -> shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.empty_photo);
        return view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.empty_photo;
    }

    @Test
    public void photosFromTheDrawerShowTheFirstGalleryAndATappedThumbnailOpensTheViewerOnIt() throws Exception {
        Activity photos = host.openFromDrawer(NavigationItem.PHOTOS);
        assertTrue(photos instanceof ImageGridActivity);
        Spinner spinner = photos.findViewById(R.id.spinner);
        // The spinner holds one entry per gallery, three in all. The first one is selected by
        // default.
        TestBackend.await(() -> spinner.getCount() == 3);
        assertEquals("Stage 1: Wrocław - Karpacz", ((Gallery) spinner.getSelectedItem()).getTitle());
        GridView grid = grid(photos, 6);
        host.run(500);

        // Skips the header row and picks the third photo. With 4 columns this is adapter position
        // 6 and photo index 2, which is why the pager below must open at item 2.
        int position = grid.getNumColumns() + 2;
        // getChildAt counts only the views on screen, so the first visible position is subtracted
        // from the adapter position.
        assertTrue(photoShown((ImageView) grid.getChildAt(position - grid.getFirstVisiblePosition())));
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
        host.run(500);
        assertTrue(host.top() instanceof ImageDetailActivity);
        ViewPager pager = host.top().findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Only the pages the ViewPager has already created as children are checked, not all six.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(photoShown(pager.getChildAt(i).findViewById(R.id.imageView)));
        }
        pager.setCurrentItem(5);
        host.run(500);
        assertEquals(5, pager.getCurrentItem());
        // The close button returns to ImageGridActivity.
        host.top().findViewById(R.id.image_detail_button_close).performClick();
        host.run(500);
        assertTrue(host.top() instanceof ImageGridActivity);
    }

    @Test
    public void theMainScreensPhotoTileOpensItsGalleryOnce() throws Exception {
        // The gallery id goes in as a long extra. The spinner must then select index 1, whose
        // gallery holds 5 photos.
        host.start(new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class)
                .putExtra(ImageGridActivity.EXTRA_SELECTED_GALLERY, 4102L));
        Activity photos = host.top();
        Spinner spinner = photos.findViewById(R.id.spinner);
        TestBackend.await(() -> spinner.getCount() == 3);
        host.run(500);
        assertEquals(1, spinner.getSelectedItemPosition());
        grid(photos, 5);
        // The extra is removed once applied, so a later recreate does not force the same gallery
        // again.
        assertFalse(photos.getIntent().hasExtra(ImageGridActivity.EXTRA_SELECTED_GALLERY));
        // getDropDownView with a null convertView builds fresh rows. Only the selected gallery's
        // label is blue_base; the others are black.
        TextView selected = (TextView) spinner.getAdapter().getDropDownView(1, null, spinner).findViewById(R.id.label);
        TextView other = (TextView) spinner.getAdapter().getDropDownView(0, null, spinner).findViewById(R.id.label);
        assertEquals(photos.getResources().getColor(R.color.blue_base), selected.getCurrentTextColor());
        assertEquals(photos.getResources().getColor(android.R.color.black), other.getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void thumbnailsFillTheWidthInSquareCellsOfAtLeastTheThumbnailSize() throws Exception {
        GridView grid = grid(host.openFromDrawer(NavigationItem.PHOTOS), 6);
        host.run(500);
        // 480 px take four columns of 100 px and 2 px spacing; each cell is then 480 / 4 - 2 px high.
        assertEquals(4, grid.getNumColumns());
        // Child 4 is the first thumbnail, because the header takes children 0 to 3.
        assertEquals(118, grid.getChildAt(4).getLayoutParams().height);
        // The measured height must match the layout parameter, so layout does not override it.
        assertEquals(118, grid.getChildAt(4).getHeight());
    }
}
