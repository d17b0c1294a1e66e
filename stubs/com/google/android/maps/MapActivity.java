// Stand-in for MapActivity of the Google Maps v1 add-on (com.google.android.maps): the activity a
// MapView lives in; a plain Activity here.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
