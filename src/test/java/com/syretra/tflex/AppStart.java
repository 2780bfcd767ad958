/*
 * Reads its optional phone and data from system properties, seeds the store before anything
 * launches, then follows the splash screen's first started screen one step; both screens go
 * through show.
 */
package com.syretra.tflex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.syretra.tflex.activities.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Starts the app as Android does, from its launcher, with Robolectric as the host:
 * mvn -q test -Dtest=AppStart [-Dphone=+15550100] [-Ddata=src/test/resources/sample-data.json]
 * Prints each screen's class and visible texts and writes target/&lt;Screen&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHost {

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("phone", "");
        // Without a phone property the app starts signed out.
        if (!phone.isEmpty()) {
            FirebaseAuth.getInstance().signInWithPhoneNumber(phone);
        }
        String data = System.getProperty("data", "");
        if (!data.isEmpty()) {
            // Seeding happens before launch so the splash screen finds the documents when it
            // starts.
            load(new JSONObject(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8)));
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = launch(SplashActivity.class, launcher);
        show(splash);
        // Gives the splash screen a second of looper time to start its next screen.
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Null when the splash screen started nothing in that second, and then only the splash is
        // shown; only the first started screen is followed.
        if (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(launch(screen, next));
        }
    }

    /** {"Collection": {"docId": {"field": value}}}; a "yyyy-MM-dd" string is stored as that date. */
    private static void load(JSONObject collections) throws Exception {
        for (Iterator<String> names = collections.keys(); names.hasNext(); ) {
            String collection = names.next();
            JSONObject documents = collections.getJSONObject(collection);
            for (Iterator<String> ids = documents.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject document = documents.getJSONObject(id);
                // Flattened into alternating names and values, the form put takes.
                List<Object> fields = new ArrayList<>();
                for (Iterator<String> keys = document.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = document.get(key);
                    // Only strings of exactly the yyyy-MM-dd digit shape become dates, parsed at
                    // local midnight; other values go in as the JSON parser produced them.
                    if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}")) {
                        value = new SimpleDateFormat("yyyy-MM-dd").parse((String) value);
                    }
                    fields.add(key);
                    fields.add(value);
                }
                put(collection, id, fields.toArray());
            }
        }
    }

    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println(activity.getClass().getSimpleName() + ": " + texts(decor));
        // Sized to the laid-out window; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist for the file to open.
        try (OutputStream out = new FileOutputStream("target/" + activity.getClass().getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
