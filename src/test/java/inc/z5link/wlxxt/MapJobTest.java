package inc.z5link.wlxxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import inc.z5link.wlxxt.activity.BaiduMapActivity;

/**
 * The map shows my location, adds the four markers, draws the filter circle once, and a marker
 * tap opens an info window whose tap shows the distance to me and draws a driving route; clear empties it.
 * The map stand-in has no touch handling, so the test calls the listeners the way the map would.
 */
public class MapJobTest extends AppTestBase {

    @After
    public void forgetLocation() {
        System.clearProperty("baidu.location");
    }

    @Test
    public void mapLocatesAddsMarkersFiltersAndRoutesToATappedMarker() throws Exception {
        System.setProperty("baidu.location", "36.3,112.1");
        BaiduMapActivity activity = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
        idle();
        BaiduMap map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
        List<Overlay> overlays = field(map, "overlays");

        activity.findViewById(R.id.add).performClick();
        double[][] expected = {{35.812707, 111.584371}, {36.812307, 111.584571}, {36.814107, 112.584471},
                {35.816537, 112.584271}};
        assertEquals(4, overlays.size());
        for (int i = 0; i < 4; i++) {
            LatLng position = ((Marker) overlays.get(i)).getPosition();
            assertEquals(expected[i][0], position.latitude, 0);
            assertEquals(expected[i][1], position.longitude, 0);
        }
        activity.findViewById(R.id.filter).performClick();
        activity.findViewById(R.id.filter).performClick();
        assertEquals(5, overlays.size());
        assertTrue(overlays.get(4) instanceof Circle);

        Marker good = (Marker) overlays.get(2);
        assertTrue(activity.onMarkerClick(good));
        InfoWindow window = field(map, "infoWindow");
        InfoWindow.OnInfoWindowClickListener listener = field(window, "listener");
        listener.onInfoWindowClick();
        double distance = DistanceUtil.getDistance(good.getPosition(), new LatLng(36.3, 112.1));
        assertEquals(distance + "", ShadowToast.getTextOfLatestToast());
        assertNull(field(map, "infoWindow"));
        idle();
        assertEquals("line:" + (int) distance, ShadowToast.getTextOfLatestToast());
        assertEquals(7, overlays.size());
        assertEquals(36.3, ((Marker) overlays.get(5)).getPosition().latitude, 0);
        assertEquals(good.getPosition(), ((Marker) overlays.get(6)).getPosition());
        BaiduMap.OnMarkerClickListener clicks = field(map, "markerClickListener");
        assertTrue(clicks.onMarkerClick(good));          // after a route, markers still open the popup
        assertNotNull(field(map, "infoWindow"));

        activity.findViewById(R.id.clear).performClick();
        assertEquals(0, overlays.size());
        activity.findViewById(R.id.add).performClick();
        activity.findViewById(R.id.filter).performClick();
        assertTrue(overlays.get(4) instanceof Circle);   // the circle comes back after clear
    }

    @Test
    public void filterBeforeTheFirstFixWaitsForIt() throws Exception {
        System.setProperty("baidu.location", "36.3,112.1");
        BaiduMapActivity activity = Robolectric.buildActivity(BaiduMapActivity.class).create().get();
        List<Overlay> overlays = field(((MapView) activity.findViewById(R.id.mapview)).getMap(), "overlays");
        activity.findViewById(R.id.filter).performClick();
        assertEquals(0, overlays.size());
        idle();                                          // the first fix
        activity.findViewById(R.id.filter).performClick();
        LatLng center = field(overlays.get(0), "center");
        assertEquals(36.3, center.latitude, 0);
    }

    /** The map stand-in keeps its overlays and info window to itself; read them as the renderer would. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
