/*
 * Drives the app through AppTest's launch and waitFor helpers, then walks the window's decor view
 * tree depth-first for text and renders that same tree into a bitmap.
 */
package com.obvazo.fastvpn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvazo.fastvpn.activity.Activity_Main;
import com.obvazo.fastvpn.utils.SPUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// The start: launches Activity_Main as a device would, prints the screen's texts (the closed drawer's too) and
// writes a screenshot to target/main-screen.png. Run with the README's start command.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity_Main main = launch(Activity_Main.class);
        // Reads the views only after SPUtils reports hasuser(), so the text dump and the
        // screenshot show the screen as it is once that holds.
        waitFor(() -> SPUtils.getInstance(app).hasuser());
        View root = main.getWindow().getDecorView();
        print(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target folder must already exist, because FileOutputStream throws rather than create
        // it.
        try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v) {
        // Only GONE subtrees are skipped, so INVISIBLE views are still printed.
        if (v.getVisibility() == View.GONE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
