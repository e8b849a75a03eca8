/*
 * Starts MainActivity through its full setup against the test server and waits until
 * AppConfig.serviceContact is set. It then prints the activity title and every text in its view
 * tree, plus the texts of the latest dialog if it is still showing. Finally it renders the decor
 * view into target/screen.png. NATIVE graphics mode is what lets draw produce real pixels.
 */
package com.daldenia.takename;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.net.callback.AppConfig;

import com.daldenia.takename.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the app on the stand-in server, started as Android starts it; prints
 * the texts on screen and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void startsTheApp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> AppConfig.serviceContact != null);
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getTitle() + " (stand-in server " + server.baseUrl() + ")");
        System.out.print(texts(decor));
        // Only the most recent dialog is checked, and it is printed only while it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            System.out.print(texts(dialog.getWindow().getDecorView()));
        }
        // The bitmap takes the laid-out decor size. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("== wrote " + out);
    }
}
