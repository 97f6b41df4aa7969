// Stand-in for Maps' GoogleMap (com.google.android.gms.maps): keeps the markers, polylines, camera and info-window handlers it is given and draws them plainly on a Mercator plane, without tiles.
package com.google.android.gms.maps;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements Marker.Host {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    private final Surface mView;
    private final float mTileSize;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<PolylineOptions> mPolylines = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private boolean mMyLocationEnabled;
    /** Camera target as Mercator world coordinates (0..1 each way) and zoom. */
    private double mCameraX = 0.5;
    private double mCameraY = 0.5;
    private float mZoom = MIN_ZOOM;
    private final int[] mPadding = new int[4];
    /** A bounds move made before the view has a size waits for it. */
    private CameraUpdate mPendingUpdate;
    private ValueAnimator mCameraAnimator;
    private Marker mInfoWindowMarker;
    private View mInfoWindow;

    GoogleMap(Context context) {
        mView = new Surface(context);
        mTileSize = 256 * context.getResources().getDisplayMetrics().density;
    }

    View view() {
        return mView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mView.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /** The newest last-known fix of the device's location providers, while the location layer is on. */
    public Location getMyLocation() {
        if (!mMyLocationEnabled) {
            return null;
        }
        LocationManager manager = (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        refresh();
    }

    public void moveCamera(CameraUpdate update) {
        if (mCameraAnimator != null) {
            mCameraAnimator.cancel();
        }
        double[] target = resolve(update);
        if (target != null) {
            setCamera(target[0], target[1], (float) target[2]);
        }
    }

    public void animateCamera(CameraUpdate update) {
        if (mCameraAnimator != null) {
            mCameraAnimator.cancel();
        }
        final double[] target = resolve(update);
        if (target == null) {
            return;
        }
        final double fromX = mCameraX;
        final double fromY = mCameraY;
        final float fromZoom = mZoom;
        mCameraAnimator = ValueAnimator.ofFloat(0, 1);
        mCameraAnimator.setDuration(300);
        mCameraAnimator.addUpdateListener(animation -> {
            float f = animation.getAnimatedFraction();
            setCamera(fromX + (target[0] - fromX) * f, fromY + (target[1] - fromY) * f,
                    fromZoom + ((float) target[2] - fromZoom) * f);
        });
        mCameraAnimator.start();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        mPolylines.add(options);
        mView.invalidate();
    }

    public void clear() {
        hideInfoWindow();
        mMarkers.clear();
        mPolylines.clear();
        mView.invalidate();
    }

    @Override
    public void onMarkerChanged(Marker marker) {
        refresh();
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        if (marker == mInfoWindowMarker) {
            hideInfoWindow();
        }
        mMarkers.remove(marker);
        mView.invalidate();
    }

    /** Shows the adapter's window, or its contents in a plain frame, or the title and snippet, above the marker. */
    @Override
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        Context context = mView.getContext();
        View window = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoWindow(marker) : null;
        boolean framed = window == null;
        if (framed) {
            window = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoContents(marker) : null;
        }
        if (window == null) {
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        // Like a rendered picture of the window, the whole window takes the click.
        FrameLayout holder = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return true;
            }
        };
        if (framed) {
            int pad = (int) (mTileSize / 32);
            holder.setPadding(pad, pad, pad, pad);
            holder.setBackgroundColor(Color.WHITE);
        }
        holder.addView(window);
        holder.setOnClickListener(v -> {
            if (mInfoWindowClickListener != null) {
                mInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        mInfoWindowMarker = marker;
        mInfoWindow = holder;
        mView.addView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker == mInfoWindowMarker;
    }

    private void hideInfoWindow() {
        if (mInfoWindow != null) {
            mView.removeView(mInfoWindow);
        }
        mInfoWindow = null;
        mInfoWindowMarker = null;
    }

    /** The camera target (world x, world y, zoom) of an update, or null while a bounds update waits for a view size. */
    private double[] resolve(CameraUpdate update) {
        mPendingUpdate = null;
        if (update.bounds == null) {
            return new double[]{worldX(update.target.longitude), worldY(update.target.latitude),
                    Float.isNaN(update.zoom) ? mZoom : update.zoom};
        }
        if (mView.getWidth() == 0 || mView.getHeight() == 0) {
            mPendingUpdate = update;
            return null;
        }
        double west = worldX(update.bounds.southwest.longitude);
        double east = worldX(update.bounds.northeast.longitude);
        double north = worldY(update.bounds.northeast.latitude);
        double south = worldY(update.bounds.southwest.latitude);
        double width = Math.max(1, mView.getWidth() - mPadding[0] - mPadding[2] - 2 * update.padding);
        double height = Math.max(1, mView.getHeight() - mPadding[1] - mPadding[3] - 2 * update.padding);
        double scale = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
        double zoom = Math.log(scale / mTileSize) / Math.log(2);
        return new double[]{(west + east) / 2, (north + south) / 2, zoom};
    }

    private void setCamera(double x, double y, float zoom) {
        mCameraX = x;
        mCameraY = y;
        mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        refresh();
    }

    private void refresh() {
        placeInfoWindow();
        mView.invalidate();
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double scale() {
        return mTileSize * Math.pow(2, mZoom);
    }

    /** The view pixel of a point: the camera target sits in the middle of the padded area. */
    private PointF toScreen(LatLng point) {
        double centerX = mPadding[0] + (mView.getWidth() - mPadding[0] - mPadding[2]) / 2.0;
        double centerY = mPadding[1] + (mView.getHeight() - mPadding[1] - mPadding[3]) / 2.0;
        return new PointF((float) (centerX + (worldX(point.longitude) - mCameraX) * scale()),
                (float) (centerY + (worldY(point.latitude) - mCameraY) * scale()));
    }

    private Drawable icon(Marker marker) {
        return marker.getIcon() == null ? null : marker.getIcon().getDrawable(mView.getContext());
    }

    private int iconHeight(Marker marker) {
        Drawable icon = icon(marker);
        return icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (mTileSize / 16);
    }

    private void placeInfoWindow() {
        if (mInfoWindow != null) {
            PointF point = toScreen(mInfoWindowMarker.getPosition());
            mInfoWindow.setTranslationX(point.x - mInfoWindow.getWidth() / 2f);
            mInfoWindow.setTranslationY(point.y - iconHeight(mInfoWindowMarker) - mInfoWindow.getHeight());
        }
    }

    /** The topmost marker whose image covers the view pixel (x, y). */
    private Marker markerAt(float x, float y) {
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            PointF point = toScreen(marker.getPosition());
            float half = iconHeight(marker) / 2f;
            if (Math.abs(x - point.x) <= half && y <= point.y && y >= point.y - 2 * half) {
                return marker;
            }
        }
        return null;
    }

    /** The map's view: a plain background with the polylines, markers (image bottom-centre on the point) and my location dot. */
    private final class Surface extends FrameLayout {
        private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mTouchSlop;
        private float mLastX;
        private float mLastY;
        private boolean mDragging;

        Surface(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(0xFFE8E4D8);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeJoin(Paint.Join.ROUND);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (mPendingUpdate != null && w > 0 && h > 0) {
                CameraUpdate update = mPendingUpdate;
                mPendingUpdate = null;
                moveCamera(update);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            placeInfoWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            mLinePaint.setStrokeWidth(mTileSize / 64);
            for (PolylineOptions line : mPolylines) {
                Path path = new Path();
                for (LatLng point : line.getPoints()) {
                    PointF p = toScreen(point);
                    if (path.isEmpty()) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                mLinePaint.setColor(line.getColor());
                canvas.drawPath(path, mLinePaint);
            }
            for (Marker marker : mMarkers) {
                PointF p = toScreen(marker.getPosition());
                Drawable icon = icon(marker);
                if (icon != null && icon.getIntrinsicWidth() > 0) {
                    int w = icon.getIntrinsicWidth();
                    int h = icon.getIntrinsicHeight();
                    icon.setBounds((int) p.x - w / 2, (int) p.y - h, (int) p.x + w / 2, (int) p.y);
                    icon.draw(canvas);
                } else {
                    mDotPaint.setColor(Color.RED);
                    canvas.drawCircle(p.x, p.y - iconHeight(marker) / 2f, iconHeight(marker) / 2f, mDotPaint);
                }
            }
            Location location = getMyLocation();
            if (location != null) {
                PointF p = toScreen(new LatLng(location.getLatitude(), location.getLongitude()));
                mDotPaint.setColor(0xFF2979FF);
                canvas.drawCircle(p.x, p.y, mTileSize / 32, mDotPaint);
            }
        }

        /** Dragging pans the camera; a tap opens the tapped marker's info window or closes the open one. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    mDragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - mLastX;
                    float dy = event.getY() - mLastY;
                    if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        setCamera(mCameraX - dx / scale(), mCameraY - dy / scale(), mZoom);
                        mLastX = event.getX();
                        mLastY = event.getY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!mDragging) {
                        Marker marker = markerAt(event.getX(), event.getY());
                        if (marker != null) {
                            marker.showInfoWindow();
                        } else {
                            hideInfoWindow();
                        }
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
