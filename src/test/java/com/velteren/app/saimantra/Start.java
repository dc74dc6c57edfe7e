/*
 * Launches the activity once with the same fake 2000 ms mantra clip as the tests, draws its whole
 * window into a bitmap, saves that as a PNG and prints whether the captured player is playing.
 */
package com.velteren.app.saimantra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** Starts the app in Robolectric, its host: writes the screen to target/screen.png and prints whether the mantra plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://com.velteren.app.saimantra/" + R.raw.sai_mantra), new MediaInfo(2000, 0));
        // A one-element array lets the lambda store the player, since it may capture only
        // effectively final locals.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // After setup the activity has been resumed and laid out, so the decor view has a real
        // width and height for the bitmap.
        View screen = Robolectric.buildActivity(SaiMantraActivity.class).setup().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Mantra playing: " + player[0].isPlaying());
    }
}
