/*
 * Robolectric tests of one round: typing on the on-screen and hardware keyboards, checking a guess
 * and the colours it gives tiles and keys, and the score a solve earns by guess number. Most tests
 * fix the secret through reflection after start, so the expected letters and colours are known in
 * advance.
 */
package games.swagmasterlingo;

import static games.swagmasterlingo.LingoPlayer.background;
import static games.swagmasterlingo.LingoPlayer.backgrounds;
import static games.swagmasterlingo.LingoPlayer.guess;
import static games.swagmasterlingo.LingoPlayer.key;
import static games.swagmasterlingo.LingoPlayer.letters;
import static games.swagmasterlingo.LingoPlayer.row;
import static games.swagmasterlingo.LingoPlayer.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    private static final int GREEN = R.drawable.green_tile;
    /**
     * Letters that are in the word but out of place use the orange tile drawable.
     */
    private static final int YELLOW = R.drawable.orange_tile;
    private static final int RED = R.drawable.red_tile;

    private MainActivity game;

    private void start(String secret) throws Exception {
        game = LingoPlayer.start(new StringBuilder());
        if (secret != null) {
            // A null secret keeps the randomly picked word; otherwise the field is overwritten
            // after the game has started.
            ReflectionHelpers.setField(game, "lingoWord", secret);
        }
    }

    private void press(String... keys) {
        for (String k : keys) {
            key(game, k).performClick();
        }
        LingoPlayer.idle();
    }

    private void solve() throws InterruptedException {
        guess(game, LingoPlayer.secret(game));
    }

    private void solveWithGuess(int number) throws InterruptedException {
        // Guess numbers count from 0, so missing until the count is number - 1 puts the solve on
        // guess number: for 3, misses run until the count is 2.
        while (game.getGuessNumber() < number - 1) {
            guess(game, LingoPlayer.miss(game));
        }
        solve();
    }

    private String score() {
        return text(game.getWindow().getDecorView(), R.id.currentScore);
    }

    @Test
    public void typingOnTheOnScreenKeyboardAndHardwareKeys() throws Exception {
        start(null);
        char first = LingoPlayer.secret(game).charAt(0);
        Dialog settings = LingoPlayer.settings(game);
        settings.findViewById(R.id.specialKeyboard).performClick();
        settings.dismiss();
        View keyboard = game.findViewById(R.id.keyboard);
        assertEquals(View.GONE, keyboard.getVisibility());

        // Tapping a tile makes it the cursor, drawn with current_tile, and shows the keyboard.
        row(game)[1].performClick();
        LingoPlayer.idle();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(R.drawable.current_tile, background(row(game)[1]));
        press("Q", "U");
        assertEquals(first + "QU  ", letters(row(game)));
        // The "-" key deletes back over the last letter typed, clearing U.
        press("-");
        assertEquals(first + "Q   ", letters(row(game)));

        // A long click locks the tile: the cursor stays there and each key overwrites it, so A
        // then B leaves only B. A second long click unlocks it, and typing then moves on to the
        // next tile.
        row(game)[3].performLongClick();
        press("A", "B");
        assertEquals(first + "Q B ", letters(row(game)));
        assertEquals(R.drawable.locked_boarder, background(row(game)[3]));
        row(game)[3].performLongClick();
        press("C", "D");
        assertEquals(first + "Q CD", letters(row(game)));

        // The hardware delete clears D and E takes its tile, as the on-screen keys would.
        LingoPlayer.hardwareKey(game, KeyEvent.KEYCODE_DEL);
        LingoPlayer.hardwareKey(game, KeyEvent.KEYCODE_E);
        LingoPlayer.idle();
        assertEquals(first + "Q CE", letters(row(game)));
    }

    @Test
    public void checkingColoursTheGuessAndItsKeys() throws Exception {
        start("ANGER");
        LingoPlayer.type(game, "anglx");
        // With ANGLX typed the check button stays disabled; replacing X with E makes ANGLE.
        assertFalse(game.findViewById(R.id.actionButton).isEnabled());
        LingoPlayer.hardwareKey(game, KeyEvent.KEYCODE_DEL);
        LingoPlayer.hardwareKey(game, KeyEvent.KEYCODE_E);

        // while the guess is checked, New Game waits and a tapped tile takes no key
        game.findViewById(R.id.actionButton).performClick();
        // The pause lets the check thread start before the tap and the Z key, which must change
        // nothing while it runs.
        Thread.sleep(600);
        LingoPlayer.idle();
        assertFalse(game.findViewById(R.id.resetButton).isEnabled());
        row(game, 0)[1].performClick();
        LingoPlayer.hardwareKey(game, KeyEvent.KEYCODE_Z);
        game.thread.join();
        LingoPlayer.idle();
        assertTrue(game.findViewById(R.id.resetButton).isEnabled());

        assertEquals("ANGLE", letters(row(game, 0)));
        // Against ANGER, A, N and G match in place, L is absent, and E is in the word but not
        // fifth, so it is yellow.
        assertArrayEquals(new int[] {GREEN, GREEN, GREEN, RED, YELLOW}, backgrounds(row(game, 0)));
        assertEquals(R.drawable.button_selector_red, background(key(game, "L")));
        assertEquals(R.drawable.button_selector, background(key(game, "E")));
        assertEquals(1, game.getGuessNumber());
        // The next row opens with the letters found in place, and the rest are blank on plain
        // borders.
        assertEquals("ANG  ", letters(row(game)));
        assertArrayEquals(new int[] {GREEN, GREEN, GREEN, R.drawable.boarder, R.drawable.boarder}, backgrounds(row(game)));

        // the new row has no cursor until one of its tiles is tapped
        LingoPlayer.hardwareKey(game, KeyEvent.KEYCODE_Z);
        LingoPlayer.hardwareKey(game, KeyEvent.KEYCODE_DEL);
        LingoPlayer.idle();
        assertEquals("ANG  ", letters(row(game)));
    }

    @Test
    public void solvingScoresAndStartsTheNextWord() throws Exception {
        start(null);
        guess(game, LingoPlayer.miss(game));
        // A missed letter's key turns red and is reset once a new word starts.
        assertEquals(R.drawable.button_selector_red, background(key(game, "B")));
        solve();

        // A solve on the second guess is worth 5000.
        assertEquals("5000", score());
        assertEquals("1", text(game.getWindow().getDecorView(), R.id.currentWords));
        assertEquals(0, game.getGuessNumber());
        assertEquals(LingoPlayer.secret(game).charAt(0) + "    ", letters(row(game)));
        assertEquals(R.drawable.button_selector, background(key(game, "B")));
        assertEquals(View.VISIBLE, game.findViewById(R.id.defineLastWord).getVisibility());
    }

    @Test
    public void defineShowsTheSolvedWordAndItsDefinitions() throws Exception {
        start("ANGEL");
        solve();
        Dialog defined = LingoPlayer.click(game.findViewById(R.id.defineLastWord));

        assertEquals("ANGEL", letters(game.getTiles(defined.getWindow().getDecorView())));
        ListAdapter definitions = ((ListView) defined.findViewById(R.id.lingoWordDefinitions)).getAdapter();
        // The definition text is split into one list item per part.
        assertEquals(2, definitions.getCount());
        assertEquals("a heavenly messenger", definitions.getItem(0));
        assertEquals("a very kind person", definitions.getItem(1));
    }

    @Test
    public void rulesOfColoursKeysAndScoreByGuess() throws Exception {
        start(null);
        solveWithGuess(1);
        // A first-guess solve scores 10000; the solves below add 5000, 2500, 1000 and 500 for
        // guesses two to five, giving 15000, 17500, 18500 and 19000.
        assertEquals("10000", score());

        // greens first: the E that is in place takes the answer's only E, so the other is red
        ReflectionHelpers.setField(game, "lingoWord", "APPLE");
        guess(game, "agree");
        assertArrayEquals(new int[] {GREEN, RED, RED, RED, GREEN}, backgrounds(row(game, 0)));
        solve();
        assertEquals("15000", score());

        // the second L is red, but the first is yellow, so the L key is not turned red
        ReflectionHelpers.setField(game, "lingoWord", "ANGEL");
        guess(game, "allow");
        assertArrayEquals(new int[] {GREEN, YELLOW, RED, RED, RED}, backgrounds(row(game, 0)));
        assertEquals(R.drawable.button_selector, background(key(game, "L")));
        // W is nowhere in ANGEL, so its key turns red.
        assertEquals(R.drawable.button_selector_red, background(key(game, "W")));
        solveWithGuess(3);
        assertEquals("17500", score());

        solveWithGuess(4);
        assertEquals("18500", score());
        solveWithGuess(5);
        assertEquals("19000", score());
    }
}
