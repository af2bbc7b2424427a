package com.user.society_security_system;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in (started before Api is first read), a wait for the
 * stand-in's replies, and the app's own Api and screens to make the data a test needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final BackendStandIn backend = BackendStandIn.start();
    private static final AtomicLong seq = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /** A ten-digit mobile number, or a name, not used before in this run. */
    protected static String unique() {
        return String.valueOf(9000000000L + seq.incrementAndGet());
    }

    /** Idles the main looper, where Retrofit and AsyncTask deliver, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Api api() {
        return new Retrofit.Builder().baseUrl(Api.BASE_URL1)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build().create(Api.class);
    }

    protected static <T> T call(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static <A extends Activity> A launch(Class<A> type) {
        return launch(type, new Intent());
    }

    protected static <A extends Activity> A launch(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), type));
        return controller.setup().get();
    }

    /** Opens the screen the activity started last, as the system would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no screen was started");
        try {
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static void assertStarted(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null) fail("no screen was started");
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
