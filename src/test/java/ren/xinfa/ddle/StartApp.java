package ren.xinfa.ddle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.ShopBackend;

/**
 * Starts the app as its launcher does, under Robolectric as the host, with the shop backend stand-in
 * on the port the proxy setting names: launches BottomActivity, follows
 * every activity it starts (BottomActivity is singleTask, so a start of it is a new intent), prints
 * which activity shows and saves its screen as target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ShopBackend backend = new ShopBackend().start(Integer.getInteger("test.proxy.port"));
        ActivityController<BottomActivity> bottom = Robolectric.buildActivity(BottomActivity.class).setup();
        Activity top = bottom.get();
        for (Intent next; (next = nextStarted()) != null;) {
            System.out.println("started: " + next);
            if (next.getComponent() == null)
                continue;
            if (next.getComponent().getClassName().equals(BottomActivity.class.getName())) {
                bottom.newIntent(next);
                continue;
            }
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        System.out.println("showing: " + top.getClass().getName());
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/screen.png");
        backend.stop();
    }

    private static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
