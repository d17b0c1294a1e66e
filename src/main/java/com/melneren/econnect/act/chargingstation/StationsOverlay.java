package com.melneren.econnect.act.chargingstation;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.melneren.econnect.generic.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Itemized overlay showing only stations whose marker type is switched on in the filter map.
 */
public class StationsOverlay extends ItemizedOverlay {
    private static final String TAG = StationsOverlay.class.getName();
    // This map view
    private StationMapView mapView = null;
    // List of station data
    private List stationList = null;
    // Filtered list of station data
    private List filteredStations = null;
    // List of station type in filter
    private Map filter = null;

    /**
     * Constructor
     *
     * @param mapView Map view in this overlay
     */
    public StationsOverlay(StationMapView mapView, List stationMarkerData, Map filter) {
        // There is no default marker because each item sets its own marker in createItem.
        super(null);
        AppLog.logInfo("EVPHV_UI", TAG + ".StationsOverlay ---------->>>");
        this.mapView = mapView;
        // The filtered list is created once and reused. getStationDataListFiltered returns this
        // same list, so holders see it change on every updateFilter.
        this.filteredStations = new ArrayList();
        this.updateStationDataList(stationMarkerData, filter);
        AppLog.logInfo("EVPHV_UI", TAG + ".StationsOverlay <<<----------");
    }

    /**
     * @return List of filtered station data
     */
    public List getStationDataListFiltered() {
        AppLog.logInfo("EVPHV_UI", TAG + ".getStationDataListFiltered ----------");
        return this.filteredStations;
    }

    /**
     * This method is used to refresh map marker with data and update window.
     *
     * @param stations List of station data
     * @param filter   List of filter data
     */
    public void updateStationDataList(List stations, Map filter) {
        AppLog.logInfo("EVPHV_UI", TAG + ".updateStationDataList ---------->>>");
        // The list is kept by reference. Later edits to it show only after updateFilter runs
        // again.
        this.stationList = stations;
        this.updateFilter(filter);
        AppLog.logInfo("EVPHV_UI", TAG + ".updateStationDataList <<<----------");
    }

    /**
     * This method is used to update filter and notify data changes.
     *
     * @param filter List of filter data
     */
    public void updateFilter(Map filter) {
        AppLog.logInfo("EVPHV_UI", TAG + ".updateFilter ---------->>>");
        // temporary save for rapid data
        List tempRapid = new ArrayList();
        this.filter = filter;
        // The list is rebuilt from scratch, so stations dropped by the new filter disappear.
        this.filteredStations.clear();


        for (int i = 0; i < this.stationList.size(); i++) {
            StationMarkerData data = (StationMarkerData) this.stationList.get(i);
            // Types that are missing from the filter or mapped to false are hidden.
            Boolean chk = (Boolean) filter.get(data.getMarkerType());
            if (chk != null && chk != false) {
                // If rapid data, save in temporary
                if (data.getMarkerType().equals(MarkerType.RAPID_CC)) {
                    tempRapid.add(data);
                }
                // else, add to filtered station data list
                else {
                    this.filteredStations.add(data);
                }
            }
        }
        // if there is rapid data
        if (tempRapid.size() > 0) {
            // add rapid data to end of ArrayList
            this.filteredStations.addAll(tempRapid);
        }


        // Tapped focus index
        this.setLastFocusedIndex(-1);
        // The focus index is reset before populate because old indices no longer point at the same
        // station. populate must follow every change to filteredStations so that size and
        // createItem agree.
        this.populate();
        AppLog.logInfo("EVPHV_UI", TAG + ".updateFilter <<<----------");
    }

    /*
     * (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#createItem(int)
     */
    protected OverlayItem createItem(int i) {
        StationMarkerData station = (StationMarkerData) this.filteredStations.get(i);
        // getParking holds the latitude and getCharging the longitude as decimal strings. A
        // non-numeric value throws NumberFormatException.
        double latitude = Double.parseDouble(station.getParking());
        double longitude = Double.parseDouble(station.getCharging());

        // Create the OverlayItem to be added to an ItemizedOverlay
        GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        // Microdegrees are truncated toward zero, so 35.6812365 becomes 35681236.
        OverlayItem ret_item = new OverlayItem(point, "", "");

        Context context = this.mapView.getContext();

        // Set the marker image from R.drawable
        int resourceId = context.getResources().getIdentifier(station.getMarkerName(), "drawable",
                context.getPackageName());
        // boundCenterBottom puts the bottom center of the marker on the station point.
        ret_item.setMarker(ItemizedOverlay.boundCenterBottom(context.getResources().getDrawable(
                resourceId)));
        return ret_item;
    }

    /*
     * (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#onTap(int)
     */
    protected boolean onTap(int index) {
        AppLog.logInfo("EVPHV_UI", TAG + ".onTap ---------->>>");
        // The index follows filteredStations order, the same order createItem uses.
        StationMarkerData data = (StationMarkerData) this.filteredStations.get(index);

        StationMapActivity activity = (StationMapActivity) this.mapView.getContext();
        activity.onTapStation(data, this);
        AppLog.logInfo("EVPHV_UI", TAG + ".onTap <<<----------");
        // Returning true marks the tap as handled.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#size()
     */
    public int size() {
        return this.filteredStations.size();
    }
}
