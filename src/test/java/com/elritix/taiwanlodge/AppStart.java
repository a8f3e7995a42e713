/*
 * start() picks the first intent from a link, a named screen or the launcher, then loops. show()
 * builds that activity, settle() idles the main looper until the activity starts another one or
 * SETTLE_MS runs out, and record() saves its picture and prints what it shows. The returned intent
 * feeds the next round, so the walk ends when a screen starts nothing in time or after MAX_SCREENS
 * rounds. shot and lastToast carry over between rounds, including the screen recorded by sign-in.
 */
package com.elritix.taiwanlodge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric against the back end's stand-in. Opens the launcher
 * (or -Dscreen=<activity> with -Dextras=key=value,...; a value "int:5" is put as an int), follows
 * each activity it starts, writes target/screens/NN-<Activity>.png and prints each screen's class
 * and visible texts. -Dlogin=<account>:<password> signs in through the app's login screen first;
 * -Dlink=<uri> starts the launcher with a VIEW intent for that link, as the system does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Caps the walk so screens that keep starting each other still end it.
     */
    private static final int MAX_SCREENS = 8;
    /**
     * Measured per screen in wall time; settle waits in 100 ms steps, so it runs about 50 rounds
     * at most.
     */
    private static final long SETTLE_MS = 5000;
    private final File dir = new File("target/screens");
    /**
     * Pre-incremented, so the first file is 01; a sign-in screen takes the first number.
     */
    private int shot;
    private String lastToast;

    @Test
    public void start() throws Exception {
        TestSupport.server();
        dir.mkdirs();
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            signIn(login);
        }
        String screen = System.getProperty("screen", "");
        String link = System.getProperty("link", "");
        Intent intent;
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            // Resolved as the system would. If no activity handles the link, resolveActivity
            // returns null and this line throws.
            ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
            // show() needs an explicit component to load the class.
            intent.setClassName(target.packageName, target.name);
        } else if (screen.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            // Example: screen=MActivity becomes com.elritix.taiwanlodge.MActivity.
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    screen.startsWith("com.") ? screen : "com.elritix.taiwanlodge." + screen);
            putExtras(intent, System.getProperty("extras", ""));
        }
        for (int i = 0; intent != null && i < MAX_SCREENS; i++) {
            intent = show(intent);
        }
    }

    /** Opens one screen, lets it load, records it, and returns the next screen it started. */
    private Intent show(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        Intent next = settle(activity);
        record(activity);
        return next;
    }

    private Intent settle(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + SETTLE_MS;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // The sleep gives other threads wall time, and idleFor runs the main looper's posted
            // and delayed work for the same span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are skipped and the waiting goes
            // on.
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private void record(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        // A decor that was never laid out has size 0, which createBitmap rejects; 720x1280 is the
        // configured 360x640 dp screen at xhdpi.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        decor.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        texts(decor, texts);
        System.out.println("== " + file.getName() + "  " + activity.getClass().getName());
        System.out.println("   texts: " + String.join(" | ", texts));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("   dialog: " + String.join(" | ", dialogTexts));
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // Robolectric keeps the latest toast, so without lastToast every later screen would print
        // it again.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("   toast: " + toast);
            lastToast = toast;
        }
    }

    private static void texts(View view, List<String> out) {
        // A hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each screen's texts print on one line.
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private void signIn(String login) throws Exception {
        // Splits at the first colon, so the password may contain colons. With no colon, indexOf
        // gives -1 and substring throws.
        int colon = login.indexOf(':');
        record(TestSupport.signIn(login.substring(0, colon), login.substring(colon + 1)));
    }

    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            // Skips pairs with no '=' or an empty key, including the single empty string that an
            // empty -Dextras splits into.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // Example: id=int:5 puts the int 5, while id=5 puts the String "5".
            if (value.startsWith("int:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(4)));
            } else {
                intent.putExtra(key, value);
            }
        }
    }
}
