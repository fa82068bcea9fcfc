package games.swagmasterlingo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Test helper: starts the app as a device would (SplashScreen, then the Intent it sends) and plays
 * it through its own views.
 */
public class LingoPlayer {

    /** Runs SplashScreen until its database task ends and returns the MainActivity it starts. */
    public static MainActivity start(StringBuilder seen) throws Exception {
        // setup() runs create, start and resume before the splash's text is read.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        seen.append(text(splash.getWindow().getDecorView(), R.id.loading_message));
        // Blocks until the splash's connection task has finished, so the database is ready.
        splash.connection.get();
        // Runs the main-thread work that finishes the splash and records the Intent.
        idle();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return game;
    }

    public static void idle() {
        // Moves the main looper clock on by one second and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static String secret(MainActivity game) {
        // Reads the private field lingoWord through reflection.
        return ReflectionHelpers.getField(game, "lingoWord");
    }

    /** A word of the list that is not the secret word. */
    public static String miss(MainActivity game) {
        // Both words must be in the word list. The comparison assumes the secret is upper case.
        return secret(game).equals("ABOUT") ? "above" : "about";
    }

    public static TextView[] row(MainActivity game, int position) {
        // getChildAt counts from the first visible row, so the scroll offset is subtracted.
        return game.getTiles(game.guessListView.getChildAt(position - game.guessListView.getFirstVisiblePosition()));
    }

    /** The tiles of the row being guessed. */
    public static TextView[] row(MainActivity game) {
        return row(game, game.getGuessNumber());
    }

    public static String letters(TextView[] tiles) {
        StringBuilder letters = new StringBuilder();
        for (TextView tile : tiles) {
            letters.append(tile.getText());
        }
        return letters.toString();
    }

    /** The drawable resource that a view's background was made from. */
    public static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    public static int[] backgrounds(TextView[] tiles) {
        int[] backgrounds = new int[tiles.length];
        for (int i = 0; i < tiles.length; i++) {
            backgrounds[i] = background(tiles[i]);
        }
        return backgrounds;
    }

    public static String text(View layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    /** The on-screen keyboard's key for a letter, or its backspace key for "-". */
    public static View key(MainActivity game, String letter) {
        ViewGroup keyboard = game.findViewById(R.id.keyboard);
        for (int r = 0; r < keyboard.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keyboard.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                View key = row.getChildAt(k);
                // Buttons match by their text. The first child that is not a Button is taken as
                // backspace, but only for "-".
                if (key instanceof Button ? ((Button) key).getText().equals(letter) : letter.equals("-")) {
                    return key;
                }
            }
        }
        throw new AssertionError("no key " + letter);
    }

    public static void hardwareKey(MainActivity game, int keyCode) {
        game.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Taps the first tile of the current row and types the word on the hardware keyboard. */
    public static void type(MainActivity game, String word) {
        row(game)[0].performClick();
        idle();
        for (char c : word.toUpperCase().toCharArray()) {
            // KEYCODE_A to KEYCODE_Z are consecutive, e.g. 'C' gives KEYCODE_A + 2. Only the
            // letters A to Z map.
            hardwareKey(game, KeyEvent.KEYCODE_A + c - 'A');
        }
        idle();
    }

    /** Clicks Check Word and waits for the check to finish. */
    public static void check(MainActivity game) throws InterruptedException {
        Button action = game.findViewById(R.id.actionButton);
        assertTrue(action.isEnabled());
        action.performClick();
        // The check runs on game.thread. join waits for it, then idle runs the UI updates it
        // posted.
        game.thread.join();
        idle();
    }

    public static void guess(MainActivity game, String word) throws InterruptedException {
        type(game, word);
        check(game);
    }

    public static Dialog click(View button) {
        button.performClick();
        idle();
        // If the click opens no dialog, this returns whichever dialog was opened last.
        return ShadowDialog.getLatestDialog();
    }

    /** Opens Settings through the main screen's settings button. */
    public static Dialog settings(MainActivity game) {
        return click(game.findViewById(R.id.help));
    }
}
