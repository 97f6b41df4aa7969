package com.drasatia.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.drasatia.app.R;
import com.drasatia.app.TestBackend;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFetcherTest {
    private HttpServer server;
    private String backend;
    private final AtomicInteger downloads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Stands in for the image host through the backend setting: serves /host/W/H as a PNG image of W x H pixels.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String[] size = exchange.getRequestURI().getPath().split("/");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(Integer.parseInt(size[2]), Integer.parseInt(size[3]), BufferedImage.TYPE_INT_RGB), "png", png);
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        backend = System.getProperty("backend");
        System.setProperty("backend", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        if (backend == null) {
            System.clearProperty("backend");
        } else {
            System.setProperty("backend", backend);
        }
    }

    private static String url(int width, int height) {
        return "https://images.example/" + width + "/" + height;
    }

    /** A fetcher with its own activity's cache, kept on disk in the app's "thumbs" directory. */
    private static ImageFetcher fetcher() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageFetcher fetcher = new ImageFetcher(activity, 16);
        fetcher.setLoadingImage(R.drawable.empty_photo);
        fetcher.addImageCache(activity.getFragmentManager(), new ImageCache.ImageCacheParams(activity, "thumbs"));
        return fetcher;
    }

    /** The bitmap that replaces the loading image. */
    private static Bitmap loaded(ImageView view) throws Exception {
        Drawable loading = view.getDrawable();
        TestBackend.await(() -> view.getDrawable() != loading);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void theLoadingImageShowsUntilTheImageArrivesHalvedWhileBothSidesKeepTheSizeThenMemoryAndDiskServeIt() throws Exception {
        ImageFetcher fetcher = fetcher();
        ImageView first = new ImageView(Robolectric.buildActivity(Activity.class).get());
        fetcher.loadImage(url(64, 48), first);
        assertEquals(R.drawable.empty_photo, shadowOf(first.getDrawable()).getCreatedFromResId());
        Bitmap bitmap = loaded(first);
        assertEquals(32, bitmap.getWidth());
        assertEquals(24, bitmap.getHeight());

        ImageView second = new ImageView(first.getContext());
        fetcher.loadImage(url(64, 48), second);
        assertSame(first.getDrawable(), second.getDrawable());
        // Another activity's cache starts with an empty memory but reads the same disk cache.
        ImageView third = new ImageView(first.getContext());
        fetcher().loadImage(url(64, 48), third);
        assertEquals(32, loaded(third).getWidth());
        assertEquals(1, downloads.get());
    }

    @Test
    public void aViewHandedAnotherImageBeforeTheFirstArrivedShowsOnlyTheOther() throws Exception {
        ImageFetcher fetcher = fetcher();
        ImageView view = new ImageView(Robolectric.buildActivity(Activity.class).get());
        fetcher.loadImage(url(16, 16), view);
        // The first image is in and waits for the main thread when the view is rebound.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        fetcher.loadImage(url(40, 40), view);
        assertEquals(20, loaded(view).getWidth());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
