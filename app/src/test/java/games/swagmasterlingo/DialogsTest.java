/*
 * Robolectric tests of the app's dialogs and stored settings, each starting the game through
 * LingoPlayer.start so the splash screen sets up the database first. They check the New Game and
 * close-app confirmations, the Settings toggles and Help, and DatabaseUtility's config rows, whose
 * values carry over to a fresh MainActivity because both read the same database.
 */
package games.swagmasterlingo;

import static games.swagmasterlingo.LingoPlayer.background;
import static games.swagmasterlingo.LingoPlayer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ToggleButton;

import games.swagmasterlingo.dao.DatabaseUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void newGameAsksFirstAndYesRestarts() throws Exception {
        MainActivity game = LingoPlayer.start(new StringBuilder());
        // One miss moves the guess number to 1, so a reset shows as the count dropping back to 0.
        LingoPlayer.guess(game, LingoPlayer.miss(game));

        Dialog confirm = LingoPlayer.click(game.findViewById(R.id.resetButton));
        View shown = confirm.getWindow().getDecorView();
        assertEquals(game.getString(R.string.start_new_game), text(shown, R.id.popUp_header));
        assertEquals(game.getString(R.string.new_game_help), text(shown, R.id.popUp_subHeader));
        // Declining closes the dialog and leaves the game untouched, so the count is still 1.
        shown.findViewById(R.id.no_button).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(1, game.getGuessNumber());

        confirm = LingoPlayer.click(game.findViewById(R.id.resetButton));
        confirm.findViewById(R.id.yes_button).performClick();
        // Idling runs work posted to the main looper before the new row and score are read.
        LingoPlayer.idle();
        assertEquals(0, game.getGuessNumber());
        // The secret is read again because a new game may pick a new word; its first letter is
        // given and the other four tiles hold spaces.
        assertEquals(LingoPlayer.secret(game).charAt(0) + "    ", LingoPlayer.letters(LingoPlayer.row(game)));
        assertEquals("0", text(game.getWindow().getDecorView(), R.id.currentScore));
    }

    @Test
    public void settingsAreKeptForANewMainActivity() throws Exception {
        MainActivity game = LingoPlayer.start(new StringBuilder());
        Dialog settings = LingoPlayer.settings(game);
        ToggleButton keyboard = settings.findViewById(R.id.specialKeyboard);
        ToggleButton sound = settings.findViewById(R.id.soundToggle);
        assertFalse(keyboard.isChecked());
        assertFalse(sound.isChecked());
        assertTrue(text(settings.getWindow().getDecorView(), R.id.privacyPolicy).contains("device"));
        // Keyboard is clicked once and sound twice, so the stored values end as "1" and "0": the
        // second sound click undoes the first.
        keyboard.performClick();
        sound.performClick();
        sound.performClick();
        assertEquals("1", DatabaseUtility.getConfigValue("keyboardEnabled"));
        assertEquals("0", DatabaseUtility.getConfigValue("soundEnabled"));

        // A second MainActivity built without the splash screen reads the same config rows, so its
        // toggles show the saved states.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings = LingoPlayer.settings(next);
        assertTrue(((ToggleButton) settings.findViewById(R.id.specialKeyboard)).isChecked());
        assertFalse(((ToggleButton) settings.findViewById(R.id.soundToggle)).isChecked());
    }

    @Test
    public void helpOpensFromSettingsWithItsExampleTiles() throws Exception {
        MainActivity game = LingoPlayer.start(new StringBuilder());
        Dialog help = LingoPlayer.click(LingoPlayer.settings(game).findViewById(R.id.aboutButton));

        assertTrue(help.isShowing());
        assertNotEquals("", text(help.getWindow().getDecorView(), R.id.help1));
        assertEquals(R.drawable.green_tile, background(help.findViewById(R.id.help2)));
        assertEquals(R.drawable.orange_tile, background(help.findViewById(R.id.help3)));
        assertEquals(R.drawable.red_tile, background(help.findViewById(R.id.help4)));
    }

    @Test
    public void backHidesTheKeyboardThenAsksBeforeClosing() throws Exception {
        MainActivity game = LingoPlayer.start(new StringBuilder());
        Dialog settings = LingoPlayer.settings(game);
        // The on-screen keyboard appears on a tile tap only when this setting is on.
        settings.findViewById(R.id.specialKeyboard).performClick();
        settings.dismiss();
        LingoPlayer.row(game)[1].performClick();
        LingoPlayer.idle();
        View keyboard = game.findViewById(R.id.keyboard);
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        // The first back press only hides the keyboard: no new dialog opens, so the latest one is
        // still Settings.
        LingoPlayer.hardwareKey(game, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, keyboard.getVisibility());
        assertSame(settings, ShadowDialog.getLatestDialog());

        LingoPlayer.hardwareKey(game, KeyEvent.KEYCODE_BACK);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.close_app), text(confirm.getWindow().getDecorView(), R.id.popUp_header));
        confirm.findViewById(R.id.no_button).performClick();
        assertFalse(game.isFinishing());

        // onBackPressed reaches the same close confirmation, and Yes finishes the activity.
        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void configIsInsertedThenUpdatedAndReadsZeroWhenNotANumber() {
        Context context = RuntimeEnvironment.getApplication();
        // No activity runs in this test, so the database is connected by hand.
        DatabaseUtility.connect(context);
        DatabaseUtility.saveConfig(context, "level", "7");
        long id = DatabaseUtility.getConfig("level").getId();
        assertEquals(7, DatabaseUtility.getIntConfig("level"));

        // Saving an existing name updates its row in place, keeping the id, instead of adding a
        // second row.
        DatabaseUtility.saveConfig(context, "level", "seven");
        assertEquals(id, (long) DatabaseUtility.getConfig("level").getId());
        assertEquals("seven", DatabaseUtility.getConfigValue("level"));
        // getIntConfig falls back to 0 both for text that is not a number and for a name with no
        // row.
        assertEquals(0, DatabaseUtility.getIntConfig("level"));
        assertEquals(0, DatabaseUtility.getIntConfig("missing"));
    }
}
