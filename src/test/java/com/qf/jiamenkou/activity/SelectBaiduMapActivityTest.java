/*
 * Tests the map screen for choosing a community, started with an eggNum extra for user 1. It lists
 * communities near a fixed location, each with a count, and marks a chosen row. It moves the map
 * to a city picked by name from a popup, keeps the map in place for search picks without
 * coordinates, and clears the rows on relocation. The MapScreens helpers fix the location, read
 * the rows and tap buttons inside them.
 */
package com.qf.jiamenkou.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.CityLatlngBean;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static com.qf.jiamenkou.TestSupport.settle;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.activity.MapScreens.fix;
import static com.qf.jiamenkou.activity.MapScreens.map;
import static com.qf.jiamenkou.activity.MapScreens.pickWithoutCoordinates;
import static com.qf.jiamenkou.activity.MapScreens.popup;
import static com.qf.jiamenkou.activity.MapScreens.rows;
import static com.qf.jiamenkou.activity.MapScreens.tap;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectBaiduMapActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
        // Stored before every test builds the screen.
        SPUtils.setString(app, "USER_ID", "1");
    }

    /** The relayout that the last tap asks for runs within this test, not in the next one's start. */
    @After
    public void tearDown() {
        settle();
    }

    @Test
    public void choosingACommunityMarksItAndJumpingToACityMovesTheMap() {
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
        fix(45.7612, 126.6221);
        Intent start = new Intent(app, SelectBaiduMapActivity.class).putExtra("eggNum", "2");
        SelectBaiduMapActivity a = Robolectric.buildActivity(SelectBaiduMapActivity.class, start).setup().get();
        waitFor("communities near the fix", () -> rows(a).size() == 3);
        // Each row shows the community name, its count and a select button.
        assertEquals(Arrays.asList("中央大街社区数量(3)选择", "索菲亚社区数量(1)选择", "红军街社区数量(0)选择"), rows(a));

        MapScreens.Events events = new MapScreens.Events();
        tap(a, "索菲亚社区", R.id.tv_ok);
        // Only the chosen row's button text changes; its count stays at 1.
        waitFor("chosen", () -> rows(a).get(1).equals("索菲亚社区数量(1)已选择"));
        // The one choice posts one event, with flag 60003.
        assertEquals(Collections.singletonList(60003), events.done());

        a.findViewById(R.id.text_right).performClick();
        // The title bar's right button opens a popup that asks for a city name.
        PopupWindow ask = popup();
        ((EditText) ask.getContentView().findViewById(R.id.et_city)).setText("长春");
        ask.getContentView().findViewById(R.id.btn_jump_city).performClick();
        // The search replaces the first popup with a second one listing matching cities, so the
        // wait looks for a different popup that is showing.
        waitFor("the city pick list", () -> popup() != ask && popup().isShowing());
        RecyclerView cities = popup().getContentView().findViewById(R.id.rv_city_list);
        assertEquals(Collections.singletonList("中国,吉林,长春"), rows(cities));
        // a city whose merged name has two parts (the seed has none such): its short name is the city searched in
        ((BaseQuickAdapter<CityLatlngBean.DataBean, ?>) cities.getAdapter()).getData().set(0, new Gson().fromJson(
                "{\"shortname\":\"长春\",\"mergername\":\"吉林,长春\",\"lat\":\"43.886841\",\"lng\":\"125.3245\"}", CityLatlngBean.DataBean.class));
        // Tapping the replaced row uses its short name and its coordinates, latitude 43.886841.
        tap(cities, "中国,吉林,长春", 0);
        assertEquals(Collections.emptyList(), rows(a)); // the old rows go at once
        waitFor("communities of the city", () -> rows(a).equals(Collections.singletonList("人民广场社区数量(1)选择")));
        BaiduMap map = map(a);
        // The map's target is now the picked city's latitude.
        assertEquals(43.886841, map.getMapStatus().target.latitude, 1e-9);
        pickWithoutCoordinates(a, "人民广场");
        // The pick without coordinates leaves the target at 43.886841.
        assertEquals(43.886841, map.getMapStatus().target.latitude, 1e-9);

        map.performMarkerClick((Marker) map.getOverlays().get(1)); // the dropped pin has no name
        MapView view = a.findViewById(R.id.bmapView);
        // The last child of the MapView is the button shown for the marker, and the unnamed pin
        // gives it an empty label.
        assertEquals("", ((Button) view.getChildAt(view.getChildCount() - 1)).getText().toString());

        // Relocating clears the rows at once.
        a.findViewById(R.id.btn_location).performClick();
        assertEquals(Collections.emptyList(), rows(a));
    }
}
