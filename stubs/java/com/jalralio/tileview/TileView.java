/*
 * Stand-in (stubs/), TileView core: the tiled map view beside the tree's own layers
 * (com.jalralio.tileview.markers/samples). It shows an image of setSize(width, height) pixels at a
 * scale within the limits, from the tiles of the detail level that fits the scale (file names from
 * a pattern with %row% and %col%, 256-pixel tiles, read by the decoder off the main thread) over
 * its downsample image; markers and callouts sit at map positions; drag pans, pinch zooms, a tap
 * goes to the marker or hot-spot listeners.
 */
package com.jalralio.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import app.tiles.view.decoder.TileDecoder;

import com.jalralio.layouts.AnchorLayout;
import com.jalralio.tileview.hotspots.HotSpot;
import com.jalralio.tileview.hotspots.HotSpotEventListener;
import com.jalralio.tileview.markers.CalloutManager;
import com.jalralio.tileview.markers.MarkerEventListener;
import com.jalralio.tileview.markers.MarkerManager;
import com.jalralio.tileview.samples.SampleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TileView extends ViewGroup {
    /**
     * Every detail level uses 256-pixel tiles here, while TileView's addDetailLevel also has a
     * form that takes the tile width and height, with 256 as the default.
     */
    private static final int TILE_SIZE = 256;

    private final SampleManager sampleManager;
    private final MarkerManager markerManager;
    private final CalloutManager calloutManager;
    private final TreeMap<Float, String[]> detailLevels = new TreeMap<>();
    private final Map<String, Bitmap> tiles = new HashMap<>();
    private final Set<String> pending = new HashSet<>();
    private final List<MarkerEventListener> markerListeners = new ArrayList<>();
    private final List<HotSpotEventListener> hotSpotListeners = new ArrayList<>();
    private final List<HotSpot> hotSpots = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService decoding = Executors.newSingleThreadExecutor();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private TileDecoder decoder;
    private TileDecoder downsampleDecoder;
    private int baseWidth;
    private int baseHeight;
    private double scale = 1;
    private double minScale = 0;
    private double maxScale = Double.MAX_VALUE;
    private boolean scaleToFit;
    private int padding;
    private int scrollX;
    private int scrollY;

    public TileView(Context context) {
        super(context);
        setWillNotDraw(false);
        sampleManager = new SampleManager(context);
        markerManager = new MarkerManager(context);
        calloutManager = new CalloutManager(context);
        addView(sampleManager);
        addView(markerManager);
        addView(calloutManager);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollToClamped(scrollX + (int) dx, scrollY + (int) dy);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                tap((int) e.getX() + scrollX, (int) e.getY() + scrollY);
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setDecoder(TileDecoder decoder) {
        this.decoder = decoder;
    }

    public void setDownsampleDecoder(TileDecoder decoder) {
        this.downsampleDecoder = decoder;
    }

    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        requestLayout();
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    /** Tiles named by pattern (%row%, %col%) for this scale, and the image shown under them. */
    public void addDetailLevel(float detailScale, String pattern, String downsample) {
        detailLevels.put(detailScale, new String[] {pattern, downsample});
        if (downsample != null && sampleManager.bitmap == null) {
            loadSample(downsample);
        }
    }

    /** Positions are map pixels (there are no relative bounds). */
    public void undefineRelativeBounds() {
    }

    public void setMarkerAnchorPoints(float anchorX, float anchorY) {
        markerManager.setAnchors(anchorX, anchorY);
        calloutManager.setAnchors(anchorX, anchorY);
    }

    public void addMarkerEventListener(MarkerEventListener listener) {
        markerListeners.add(listener);
    }

    public void addHotSpotEventListener(HotSpotEventListener listener) {
        hotSpotListeners.add(listener);
    }

    public void addHotSpot(HotSpot hotSpot) {
        hotSpots.add(hotSpot);
    }

    public void setViewportPadding(int padding) {
        this.padding = padding;
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    public void setScaleLimits(double min, double max) {
        minScale = min;
        maxScale = max;
        setScale(scale);
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double newScale) {
        double fit = scaleToFit && baseWidth > 0 && baseHeight > 0 && getWidth() > 0
                ? Math.min((double) getWidth() / baseWidth, (double) getHeight() / baseHeight) : 0;
        scale = Math.max(Math.max(minScale, fit), Math.min(maxScale, newScale));
        markerManager.setScale(scale);
        calloutManager.setScale(scale);
        scrollToClamped(scrollX, scrollY);
        requestLayout();
        invalidate();
    }

    /** Screen pixels at the current scale back to map pixels. */
    public double unscale(int value) {
        return value / scale;
    }

    public void slideToAndCenter(double x, double y) {
        scrollToClamped((int) (x * scale) - getWidth() / 2, (int) (y * scale) - getHeight() / 2);
    }

    public View addMarker(View view, double x, double y, float anchorX, float anchorY) {
        markerManager.addView(view, new AnchorLayout.a_2(x, y, anchorX, anchorY));
        markerManager.viewBounds.put(view, new Rect());
        return view;
    }

    public void removeMarker(View view) {
        markerManager.removeView(view);
        markerManager.viewBounds.remove(view);
    }

    public View addCallout(View view, double x, double y, float anchorX, float anchorY) {
        calloutManager.addView(view, new AnchorLayout.a_2(x, y, anchorX, anchorY));
        return view;
    }

    public void removeCallout(View view) {
        calloutManager.removeView(view);
    }

    /** Drops the tiles in memory; they are read again when shown. */
    public void clear() {
        decoding.shutdownNow();
        decoding = Executors.newSingleThreadExecutor();
        synchronized (tiles) {
            tiles.clear();
            pending.clear();
        }
    }

    public void resume() {
        invalidate();
    }

    public void destroy() {
        clear();
        decoding.shutdownNow();
        markerListeners.clear();
        hotSpotListeners.clear();
    }

    private void tap(int mapPixelX, int mapPixelY) {
        for (Map.Entry<View, Rect> entry : markerManager.viewBounds.entrySet()) {
            if (entry.getValue().contains(mapPixelX, mapPixelY)) {
                for (MarkerEventListener listener : new ArrayList<>(markerListeners)) {
                    listener.onMarkerTap(entry.getKey(), mapPixelX, mapPixelY);
                }
                return;
            }
        }
        int x = (int) unscale(mapPixelX);
        int y = (int) unscale(mapPixelY);
        HotSpot hit = null;
        for (HotSpot hotSpot : hotSpots) {
            if (hotSpot.contains(x, y)) {
                hit = hotSpot;
            }
        }
        for (HotSpotEventListener listener : new ArrayList<>(hotSpotListeners)) {
            listener.onHotSpotTap(hit, mapPixelX, mapPixelY);
        }
    }

    private void scrollToClamped(int x, int y) {
        int maxX = Math.max(0, (int) (baseWidth * scale) - getWidth() + padding);
        int maxY = Math.max(0, (int) (baseHeight * scale) - getHeight() + padding);
        scrollX = Math.max(-padding, Math.min(maxX, x));
        scrollY = Math.max(-padding, Math.min(maxY, y));
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only drag, pinch and single tap are handled here, while TileView's zoom-pan layer also
        // flings after a drag and zooms in on a double tap.
        scaleGestures.onTouchEvent(event);
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mapWidth = MeasureSpec.makeMeasureSpec((int) (baseWidth * scale), MeasureSpec.EXACTLY);
        int mapHeight = MeasureSpec.makeMeasureSpec((int) (baseHeight * scale), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(mapWidth, mapHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = (int) (baseWidth * scale);
        int height = (int) (baseHeight * scale);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(-scrollX, -scrollY, width - scrollX, height - scrollY);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // the sample first, then the tiles over it, then markers and callouts
        drawChild(canvas, sampleManager, getDrawingTime());
        drawTiles(canvas);
        drawChild(canvas, markerManager, getDrawingTime());
        drawChild(canvas, calloutManager, getDrawingTime());
    }

    private void drawTiles(Canvas canvas) {
        Map.Entry<Float, String[]> level = detailLevels.ceilingEntry((float) scale);
        if (level == null) {
            level = detailLevels.lastEntry();
        }
        if (level == null || decoder == null || level.getValue()[0] == null) {
            return;
        }
        double tileScale = scale / level.getKey();
        int shown = (int) Math.ceil(TILE_SIZE * tileScale);
        int firstCol = Math.max(0, scrollX / shown);
        int firstRow = Math.max(0, scrollY / shown);
        int lastCol = Math.min((int) Math.ceil(baseWidth * level.getKey() / TILE_SIZE) - 1, (scrollX + getWidth()) / shown);
        int lastRow = Math.min((int) Math.ceil(baseHeight * level.getKey() / TILE_SIZE) - 1, (scrollY + getHeight()) / shown);
        Rect dst = new Rect();
        for (int row = firstRow; row <= lastRow; row++) {
            for (int col = firstCol; col <= lastCol; col++) {
                String name = level.getValue()[0].replace("%row%", Integer.toString(row))
                        .replace("%col%", Integer.toString(col));
                Bitmap tile;
                synchronized (tiles) {
                    tile = tiles.get(name);
                }
                if (tile == null) {
                    decodeLater(name, decoder, false);
                    continue;
                }
                int left = col * shown - scrollX;
                int top = row * shown - scrollY;
                dst.set(left, top, left + (int) (tile.getWidth() * tileScale), top + (int) (tile.getHeight() * tileScale));
                canvas.drawBitmap(tile, null, dst, null);
            }
        }
    }

    private void loadSample(String name) {
        decodeLater(name, downsampleDecoder != null ? downsampleDecoder : decoder, true);
    }

    private void decodeLater(final String name, final TileDecoder with, final boolean sample) {
        if (with == null) {
            return;
        }
        synchronized (tiles) {
            if (!pending.add(name)) {
                return;
            }
        }
        final Context context = getContext();
        decoding.execute(() -> {
            final Bitmap bitmap = with.decode(name, context);
            mainHandler.post(() -> {
                synchronized (tiles) {
                    pending.remove(name);
                    if (bitmap != null && !sample) {
                        // Decoded tiles stay here until clear(), with no limit on their number,
                        // while TileView keeps its tiles in a memory cache of bounded size.
                        tiles.put(name, bitmap);
                    }
                }
                if (bitmap != null && sample) {
                    sampleManager.bounds = new Rect();
                    sampleManager.bitmap = bitmap;
                    sampleManager.invalidate();
                }
                invalidate();
            });
        });
    }
}
