/*
 * Robolectric tests of the main screen's drawer, run against the backend server that AppTestCase
 * provides. The check boxes must save to shared preferences and start or stop
 * LocationUpdateService, and the privacy and imprint buttons must open WebViewActivity. Releasing
 * everything must clear the own posts and replace the token. A location fix and the default locale
 * must reach the server, which the tests read through reflection. A shake invoker gets synthetic
 * accelerometer events. The helpers share the Robolectric application: get takes objects from its
 * RoboGuice injector, launch builds a fresh MainActivity, and locationServiceStart drains the
 * queue of started services.
 */
package com.app.nanu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.app.nanu.AppTestCase;
import com.app.nanu.MainActivity;
import com.app.nanu.R;
import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.user.passcode.PasscodeService;
import com.app.nanu.user.settings.Settings;
import com.app.nanu.user.settings.SettingsSharedPreferences;
import com.instabug.library.internal.sensor.ShakeDetector;
import com.instabug.library.invoker.ShakeInvoker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;
import roboguice.RoboGuice;

/**
 * The drawer's settings, web pages and release, and the background jobs: the position and the
 * language reaching the server, and the shake invoker.
 */
public class DrawerTest extends AppTestCase {

    /**
     * The same application supplies the shadow whose started-service and stopped-service queues
     * the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private <T> T get(Class<T> type) {
        // Settings and tokens are read through the injector the app itself uses, not through new
        // objects built by the test.
        return RoboGuice.getInjector(app).getInstance(type);
    }

    /**
     * The main screen with the passcode lock off.
     */
    private MainActivity launch() {
        get(PasscodeService.class).setSecured(false);
        // The passcode flag is cleared before the build, and setup() drives create, start, resume
        // and visible, so the drawer's views exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The start of LocationUpdateService among the services started since the last call, or null.
     */
    private Intent locationServiceStart() {
        Intent found = null;
        // getNextStartedService removes each intent it returns, so the loop empties the whole
        // queue, other services included. A later call therefore sees only starts made after this
        // one, and if there are several matching starts the last one wins.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(LocationUpdateService.class.getName())) {
                found = started;
            }
        }
        return found;
    }

    /**
     * A field of the person the server keeps for the token.
     */
    private Object serverUser(String token, String field) throws Exception {
        // The server keeps its people in a private map keyed by token, reached through reflection.
        // Renaming that field or a person's field makes this throw NoSuchFieldException.
        Field users = BackendServer.class.getDeclaredField("users");
        users.setAccessible(true);
        // The map is read while holding the server's monitor, so the read cannot interleave with
        // code that synchronizes on the same object.
        synchronized (server) {
            Object user = ((Map<?, ?>) users.get(server)).get(token);
            // A token the server does not know yet gives null, which the waiting conditions below
            // treat as not arrived.
            if (user == null) {
                return null;
            }
            Field value = user.getClass().getDeclaredField(field);
            value.setAccessible(true);
            return value.get(user);
        }
    }

    @Test
    public void theSettingsAreSavedAndTheLocationServiceFollowsShowMyLocation() {
        MainActivity main = launch();
        // With the default settings, the first launch starts the location service.
        assertTrue(locationServiceStart() != null);
        CheckBox location = (CheckBox) main.findViewById(R.id.showMyLocationCheckBox);
        CheckBox hashtags = (CheckBox) main.findViewById(R.id.autoHashTagsCheckBox);
        assertTrue(location.isChecked() && hashtags.isChecked());
        // Each click saves at once, as the reads just after show, and unticking location also
        // queues a stop of LocationUpdateService.
        location.performClick();
        hashtags.performClick();
        Settings settings = get(SettingsSharedPreferences.class).getSettings();
        assertFalse(settings.isShowMyLocation());
        assertFalse(settings.isAutoHashtags());
        assertEquals(LocationUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The second activity reads the saved settings back, so both boxes come up unticked and no
        // location service start is queued.
        MainActivity again = launch();
        assertNull(locationServiceStart());
        location = (CheckBox) again.findViewById(R.id.showMyLocationCheckBox);
        hashtags = (CheckBox) again.findViewById(R.id.autoHashTagsCheckBox);
        assertFalse(location.isChecked() || hashtags.isChecked());
        hashtags.performClick();
        assertTrue(get(SettingsSharedPreferences.class).getSettings().isAutoHashtags());
        // Ticking location again queues a new start of the service.
        location.performClick();
        assertTrue(locationServiceStart() != null);
    }

    @Test
    public void privacyAndImprintOpenTheirPagesUnderTheirTitles() {
        MainActivity main = launch();
        main.findViewById(R.id.privacyButton).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // The privacy intent is fed into a real WebViewActivity so the loaded URL and the shown
        // title can be checked. For imprint, only the intent's extras are compared.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("https://example.com/privacy", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(texts(web.getWindow().getDecorView()).contains("Privacy"));

        main.findViewById(R.id.imprintButton).performClick();
        page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/imprint", page.getStringExtra(WebViewActivity.WEBSITE_URL));
        assertEquals("Imprint", page.getStringExtra(WebViewActivity.WEBVIEW_TITLE));
    }

    @Test
    public void releasingEverythingEmptiesTheOwnPostsAndGivesANewIdentity() throws Exception {
        String me = newUser();
        TokenService tokens = get(TokenService.class);
        // The post is written under the same token the app is given, so it belongs on the
        // own-posts page.
        tokens.handleNewToken(me);
        post(me, "{\"message\":\"my own words\"}");
        MainActivity main = launch();
        Fragment ownPosts = null;
        // If more than one UserPostsFragment is attached, the loop keeps the last one.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserPostsFragment) {
                ownPosts = fragment;
            }
        }
        // Copying into a local that is never reassigned lets the lambdas below capture it.
        Fragment page = ownPosts;
        await("the own post is shown", () -> texts(page.getView()).contains("my own words"));

        main.findViewById(R.id.releaseButton).performClick();
        // Idling the main looper runs the posted work, so the dialog's fragment transaction is
        // committed and findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        ReleaseEverythingDialog dialog = (ReleaseEverythingDialog) main.getSupportFragmentManager().findFragmentByTag("release");
        dialog.getView().findViewById(R.id.confirm).performClick();
        await("the own posts are emptied", () -> !texts(page.getView()).contains("my own words"));
        // The token must be non-null and must differ from the one issued before the release.
        await("a new identity", () -> tokens.getToken() != null && !tokens.getToken().equals(me));
        await("the dialog closes", () -> main.getSupportFragmentManager().findFragmentByTag("release") == null);
    }

    @Test
    public void eachNewPositionReachesTheServer() throws Exception {
        String me = newUser();
        get(TokenService.class).handleNewToken(me);
        // Both location permissions are granted before launch, so the service is allowed to ask
        // for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        launch();
        // The queued start intent is replayed by hand with flags 0 and start id 1, because
        // Robolectric does not run started services by itself.
        Robolectric.buildService(LocationUpdateService.class, locationServiceStart()).create().startCommand(0, 1);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.1372);
        location.setLongitude(11.5756);
        location.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listeners registered with the shadow
        // LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        await("the position reaches the server", () -> {
            try {
                // Double.equals only matches another Double with the same value, so the server
                // must store the coordinates as Double for the test to pass.
                return Double.valueOf(48.1372).equals(serverUser(me, "latitude")) && Double.valueOf(11.5756).equals(serverUser(me, "longitude"));
            } catch (Exception e) {
                // Checked reflection errors are rethrown unchecked, so the lambda compiles and the
                // test fails at once instead of waiting.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void thePhonesLanguageReachesTheServerWithANewToken() {
        Locale locale = Locale.getDefault();
        // No token is handed to TokenService here, so the awaited token is the one the app obtains
        // after launch. The language expected is German's code, "de".
        Locale.setDefault(Locale.GERMAN);
        try {
            TokenService tokens = get(TokenService.class);
            launch();
            await("the language reaches the server with the new token", () -> {
                try {
                    return tokens.getToken() != null && "de".equals(serverUser(tokens.getToken(), "language"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        } finally {
            // The default locale applies to the whole JVM, so it is restored even when the wait
            // fails.
            Locale.setDefault(locale);
        }
    }

    /**
     * Sensor timestamps in nanoseconds. The field keeps rising across calls to shake within one
     * test, so the detector always sees time move forward.
     */
    private long time;

    private void shake(SensorManager sensors, Sensor accelerometer) {
        // One shake is four readings that swing x between +15 and -15 while z stays at 9.8. They
        // are 50 ms apart, so one shake covers 200 ms of sensor time.
        for (float x : new float[]{15, -15, 15, -15}) {
            time += 50_000_000L;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 0, 9.8f}).setTimestamp(time).build());
        }
    }

    @Test
    public void threeShakesInvokeThenCountingStartsAgainAfterThreeSeconds() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        int[] invoked = {0};
        // The counter is a one-element array so the lambda can increment it.
        ShakeInvoker invoker = new ShakeInvoker(new ShakeDetector(), () -> invoked[0]++, sensors);
        invoker.setActive(true);
        shake(sensors, accelerometer);
        shake(sensors, accelerometer);
        // Two shakes do not invoke; the third does, and a fourth straight after adds nothing.
        assertEquals(0, invoked[0]);
        shake(sensors, accelerometer);
        assertEquals(1, invoked[0]);
        shake(sensors, accelerometer);
        assertEquals(1, invoked[0]);
        // Idling the main looper for three seconds moves Robolectric's clock on, after which
        // counting restarts and three fresh shakes invoke a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 3; i++) {
            shake(sensors, accelerometer);
        }
        assertEquals(2, invoked[0]);
        // Once deactivated, three more shakes leave the count at 2.
        invoker.setActive(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 3; i++) {
            shake(sensors, accelerometer);
        }
        assertEquals(2, invoked[0]);
    }

    @Test
    public void bumpsSecondsApartMakeNoShakes() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        int[] invoked = {0};
        new ShakeInvoker(new ShakeDetector(), () -> invoked[0]++, sensors).setActive(true);
        for (int i = 0; i < 12; i++) {
            // The bumps are 10 s apart in sensor time. Twelve alternating bumps that far apart
            // must never add up to a shake.
            time += 10_000_000_000L;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{i % 2 == 0 ? 15 : -15, 0, 9.8f}).setTimestamp(time).build());
        }
        assertEquals(0, invoked[0]);
    }
}
