package games.swagmasterlingo;

import static games.swagmasterlingo.LingoPlayer.text;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, for the README's start command (not one of the tests):
 * launches SplashScreen twice on one database and prints what a player sees each time.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The second run finds the database the first one filled, so the splash text printed
        // differs between the runs.
        for (int run = 1; run <= 2; run++) {
            StringBuilder seen = new StringBuilder();
            MainActivity game = LingoPlayer.start(seen);
            System.out.println("Start " + run + ": SplashScreen shows \"" + seen + "\", then MainActivity opens.");
            StringBuilder tiles = new StringBuilder();
            for (TextView tile : LingoPlayer.row(game)) {
                // Prints the drawable's resource name rather than its number.
                String drawable = game.getResources().getResourceEntryName(LingoPlayer.background(tile));
                tiles.append(" [").append(tile.getText()).append(" on ").append(drawable).append(']');
            }
            System.out.println("  first row:" + tiles);
            View screen = game.getWindow().getDecorView();
            System.out.println("  Record - Score: " + text(screen, R.id.recordScore) + "  Words: " + text(screen, R.id.recordWords));
            System.out.println("  Current - Score: " + text(screen, R.id.currentScore) + "  Words: " + text(screen, R.id.currentWords));
            game.finish();
        }
    }
}
