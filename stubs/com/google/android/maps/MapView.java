// Stand-in for MapView of the Google Maps v1 add-on (com.google.android.maps, a map renderer that
// can't be had here): a plain view with no map tiles. It keeps its overlays and draws them in list
// order over a plain ground, pans with a drag and zooms through its MapController so that
// getMapCenter and getProjection (Web Mercator, 256-pixel world at zoom 0) follow, and offers a tap
// to its overlays, the last one first, until one takes it. Its context is the activity that made it.
// The framework's ZoomButtonsController shows nothing on current SDKs, so the view shows plain zoom
// buttons of its own in its bottom right corner, which report to that controller's zoom listener.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    private static final double EQUATOR_METERS = 40075016.686;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new MercatorProjection();
    private ZoomButtonsController zoomButtonsController = null;
    private ZoomButtonsController.OnZoomListener zoomListener = null;
    private final ZoomControls zoomControls;
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoomLevel = 1;

    private float downX, downY, lastX, lastY;
    private boolean dragging = false;

    public MapView(Context context, String apiKey) {
        super(context);
        setWillNotDraw(false);
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(v -> zoom(true));
        zoomControls.setOnZoomOutClickListener(v -> zoom(false));
        addView(zoomControls);
    }

    private void zoom(boolean in) {
        if (zoomListener != null) {
            zoomListener.onZoom(in);
        }
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public Projection getProjection() {
        return projection;
    }

    /** Its own zoom buttons show either way, so the call changes nothing. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public ZoomButtonsController getZoomButtonsController() {
        if (zoomButtonsController == null) {
            zoomButtonsController = new ZoomButtonsController(this) {
                @Override
                public void setOnZoomListener(OnZoomListener listener) {
                    zoomListener = listener;
                }
            };
        }
        return zoomButtonsController;
    }

    void moveTo(GeoPoint point) {
        center = point;
        invalidate();
    }

    int zoomTo(int level) {
        zoomLevel = Math.max(1, Math.min(21, level));
        invalidate();
        return zoomLevel;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(zoomControls, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = zoomControls.getMeasuredWidth();
        int h = zoomControls.getMeasuredHeight();
        zoomControls.layout(r - l - w, b - t - h, r - l, b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8E4D8);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    /** A drag pans the map; a touch that does not move is a tap offered to the overlays. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = x;
            downY = lastY = y;
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(x - downX) + Math.abs(y - downY)
                    > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                dragging = true;
            }
            if (dragging) {
                moveTo(projection.fromPixels(Math.round(getWidth() / 2f + lastX - x),
                        Math.round(getHeight() / 2f + lastY - y)));
                lastX = x;
                lastY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!dragging) {
                GeoPoint p = projection.fromPixels(Math.round(x), Math.round(y));
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).onTap(p, this)) {
                        break;
                    }
                }
            }
            break;
        default:
            break;
        }
        return true;
    }

    /** Web Mercator pixels of the whole world at the current zoom, the view's centre on the map centre. */
    private class MercatorProjection implements Projection {

        private double worldSize() {
            return 256.0 * Math.pow(2, zoomLevel);
        }

        private double worldX(GeoPoint p) {
            return (p.getLongitudeE6() / 1e6 + 180.0) / 360.0 * worldSize();
        }

        private double worldY(GeoPoint p) {
            double s = Math.sin(Math.toRadians(p.getLatitudeE6() / 1e6));
            s = Math.max(-0.9999, Math.min(0.9999, s));
            return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
        }

        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) {
                out = new Point();
            }
            out.x = (int) Math.round(worldX(in) - worldX(center) + getWidth() / 2.0);
            out.y = (int) Math.round(worldY(in) - worldY(center) + getHeight() / 2.0);
            return out;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double wx = worldX(center) + x - getWidth() / 2.0;
            double wy = worldY(center) + y - getHeight() / 2.0;
            double lon = wx / worldSize() * 360.0 - 180.0;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * wy / worldSize())));
            return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
        }

        @Override
        public float metersToEquatorPixels(float meters) {
            return (float) (meters * worldSize() / EQUATOR_METERS);
        }
    }
}
