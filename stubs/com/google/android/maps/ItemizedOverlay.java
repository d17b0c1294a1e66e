// Stand-in for ItemizedOverlay of the Google Maps v1 add-on (com.google.android.maps): an overlay of
// markers that its subclass hands out through size() and createItem(i). It draws each item's
// marker at the item's point, and turns a tap on a marker into onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {

    private final Drawable defaultMarker;
    private final List<OverlayItem> items = new ArrayList<OverlayItem>();
    private int lastFocusedIndex = -1;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract OverlayItem createItem(int i);

    public abstract int size();

    /** Takes the items anew from the subclass: size() of them, from createItem. */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    protected void setLastFocusedIndex(int i) {
        lastFocusedIndex = i;
    }

    /** A tap on the item at this index; true when handled. */
    protected boolean onTap(int index) {
        return false;
    }

    /** Puts the drawable's bottom centre on its point. */
    public static Drawable boundCenterBottom(Drawable d) {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        d.setBounds(-w / 2, -h, w - w / 2, 0);
        return d;
    }

    /** Puts the drawable's centre on its point. */
    public static Drawable boundCenter(Drawable d) {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        return d;
    }

    private Drawable markerOf(OverlayItem item) {
        return item.marker != null ? item.marker : defaultMarker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Projection projection = mapView.getProjection();
        for (OverlayItem item : items) {
            Drawable marker = markerOf(item);
            if (marker == null) {
                continue;
            }
            Point p = projection.toPixels(item.point, null);
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    /** Hit-tests the markers, the last drawn (topmost) first; a hit goes to onTap(index). */
    @Override
    public boolean onTap(GeoPoint tapped, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(tapped, null);
        for (int i = items.size() - 1; i >= 0; i--) {
            Drawable marker = markerOf(items.get(i));
            if (marker == null) {
                continue;
            }
            Point p = projection.toPixels(items.get(i).point, null);
            if (marker.getBounds().contains(tap.x - p.x, tap.y - p.y)) {
                lastFocusedIndex = i;
                return onTap(i);
            }
        }
        return false;
    }
}
