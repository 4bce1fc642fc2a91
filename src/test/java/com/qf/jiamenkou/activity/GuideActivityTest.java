/*
 * Tests the launch screen and the app's start-up location step. GuideActivity must be the
 * launcher. Once up, it stores the splash picture, splash link, explore word and icon in
 * preferences. It opens MainActivity after its countdown, at once on skip, or with the cached
 * splash link when the picture is tapped. Two Geocoder shadows, one answering a city and one
 * answering null, check that start-up stores the last known GPS fix and stores a city name only
 * when the geocoder answers.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.Manifest;

import org.robolectric.RuntimeEnvironment;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    private ActivityController<GuideActivity> launch() {
        // Launching through the package's launch intent also checks that the manifest marks
        // GuideActivity as the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(GuideActivity.class, launcher).setup();
    }

    @Test
    public void launchStoresSplashAndExploreThenOpensMainAfterCountdown() {
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
        GuideActivity guide = launch().get();
        // Both keys are read with an empty default, so the wait ends only once both values are
        // written.
        waitFor("splash and explore stored", () -> !SPUtils.getString(app, "SPLASH_PIC", "").isEmpty()
                && !SPUtils.getString(app, "FIND_TEXT", "").isEmpty());
        assertEquals("http://app.service.example/Public/splash.png", SPUtils.getString(app, "SPLASH_PIC", ""));
        assertEquals("http://app.service.example/index.php?s=/Mobile/News/detail/n_id/1", SPUtils.getString(app, "SPLASH_URL", ""));
        assertEquals("发现", SPUtils.getString(app, "FIND_TEXT", ""));
        assertEquals("http://app.service.example/Public/icon.png", SPUtils.getString(app, "FIND_IMG", ""));

        // There is no click here, so the next started intent is the one the countdown fires.
        Intent main = nextStarted(guide);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnce() {
        GuideActivity guide = launch().get();
        guide.findViewById(R.id.tv_jump).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void tappingPictureWithCachedLinkOpensMainWithTheLink() {
        // The link is stored before launch so that the picture tap has a cached one to pass along
        // as splash_url.
        SPUtils.setString(app, "SPLASH_URL", "http://app.service.example/index.php?s=/Mobile/News/detail/n_id/1");
        GuideActivity guide = launch().get();
        guide.findViewById(R.id.iv_bg).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://app.service.example/index.php?s=/Mobile/News/detail/n_id/1", main.getStringExtra("splash_url"));
    }

    /** The app starts on a phone whose GPS knows where it is (45.75, 126.64). */
    private void startWithLastKnownFix() {
        // The permission, the enabled GPS provider and the last known fix are all set before
        // onCreate is called again at the end. The application was already created before the test
        // body without them, and the second call makes start-up read location with this setup.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.75);
        fix.setLongitude(126.64);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ((BaseApplication) app).onCreate();
    }

    /** The geocoder of a phone: answers the city of the fix. */
    @Implements(Geocoder.class)
    public static class HarbinGeocoder {
        /**
         * Returns 哈尔滨市 for any coordinates, so the test does not depend on a real geocoding
         * service.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("哈尔滨市");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = HarbinGeocoder.class)
    public void appStartStoresCityFromLastKnownLocation() {
        startWithLastKnownFix();

        assertEquals("哈尔滨市", SPUtils.getString(app, "CITY_NAME", "0"));
        // The latitude is stored as a float, hence the 0.001 tolerance on 45.75.
        assertEquals(45.75f, SPUtils.getFloat(app, "CITY_LAT", 0f), 0.001f);
    }

    /** A geocoder with no answer for the fix (no address, no service behind it). */
    @Implements(Geocoder.class)
    public static class SilentGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // null, not an empty list, is the no-answer case this shadow covers.
            return null;
        }
    }

    @Test
    @Config(shadows = SilentGeocoder.class)
    public void appStartKeepsTheFixWhenTheGeocoderHasNoAnswer() {
        startWithLastKnownFix();

        assertEquals(45.75f, SPUtils.getFloat(app, "CITY_LAT", 0f), 0.001f);
        // CITY_NAME reads back as "0", the default passed in, so no locality was stored, while the
        // fix's latitude still was.
        assertEquals("0", SPUtils.getString(app, "CITY_NAME", "0"));
    }
}
