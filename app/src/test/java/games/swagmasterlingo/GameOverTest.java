/*
 * Robolectric tests of the end of a game: five wrong guesses set gameOver and open a dialog with
 * the word, its first definition, the score and a new-record banner, and a sound plays if sound is
 * on. They also check the high-scores list and DatabaseUtility's score table, which keeps the ten
 * best and needs a strictly higher score for a record.
 */
package games.swagmasterlingo;

import static games.swagmasterlingo.LingoPlayer.guess;
import static games.swagmasterlingo.LingoPlayer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import games.swagmasterlingo.dao.DatabaseUtility;
import games.swagmasterlingo.daogenerator.ScoreTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
    /**
     * Filled by the create listener with the shadow of every MediaPlayer the game makes, so a test
     * can count sounds and read which raw file each one played.
     */
    private final List<ShadowMediaPlayer> played = new ArrayList<>();
    private MainActivity game;

    /** Starts the game with sound on; the host needs the raw files' media info. */
    private void start() throws Exception {
        // Each sound the game may play gets a 900 ms duration and no preparation delay, so it ends
        // within LingoPlayer.idle's one second.
        for (int raw : new int[] {R.raw.game_over, R.raw.loser}) {
            DataSource file = DataSource.toDataSource("android.resource://games.swagmasterlingo/" + raw);
            ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(900, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        game = LingoPlayer.start(new StringBuilder());
        // Sound is off on a fresh database, so one toggle turns it on.
        switchSound();
    }

    private void switchSound() {
        Dialog settings = LingoPlayer.settings(game);
        settings.findViewById(R.id.soundToggle).performClick();
        settings.dismiss();
    }

    private Dialog missFiveTimes() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            // Checked before each miss, so the game must not end on any of misses one to four.
            assertFalse(game.gameOver);
            guess(game, LingoPlayer.miss(game));
        }
        assertTrue(game.gameOver);
        return ShadowDialog.getLatestDialog();
    }

    private View screen() {
        return game.getWindow().getDecorView();
    }

    @Test
    public void fiveMissesEndTheGame() throws Exception {
        start();
        String word = LingoPlayer.secret(game);
        Dialog over = missFiveTimes();
        View shown = over.getWindow().getDecorView();

        assertEquals(word, LingoPlayer.letters(game.getTiles(shown)));
        ListAdapter definitions = ((ListView) shown.findViewById(R.id.lingoWordDefinitions)).getAdapter();
        // Stored definitions are joined with '|', and the dialog's list starts with the first
        // part.
        assertEquals(DatabaseUtility.getWordDefinition(word.toLowerCase()).split("\\|")[0], definitions.getItem(0));
        assertEquals("0", text(shown, R.id.score_game_over));
        assertEquals("0", text(shown, R.id.words_game_over));
        // With no record, the new-high-score banner is collapsed to zero height.
        assertEquals(0, shown.findViewById(R.id.new_high_score).getLayoutParams().height);
        assertEquals(1, played.size());
        assertEquals(R.raw.loser, played.get(0).getSourceResId());
        // played to its end, where the game's completion listener releases it
        assertEquals(ShadowMediaPlayer.State.END, played.get(0).getState());
        assertTrue(DatabaseUtility.getHighScores(10).isEmpty());

        Button action = game.findViewById(R.id.actionButton);
        assertEquals(game.getString(R.string.high_scores), action.getText().toString());
        over.dismiss();
        // Sound is switched back off before the second game, so its end adds no player and the
        // count stays at 1.
        switchSound();
        LingoPlayer.click(game.findViewById(R.id.resetButton));
        assertFalse(game.gameOver);
        assertEquals(0, game.getGuessNumber());
        // Reset clears gameOver and the action button goes back from High Scores to Check Word.
        assertEquals(game.getString(R.string.check_word), action.getText().toString());

        missFiveTimes();
        assertEquals(1, played.size());
    }

    @Test
    public void highScoresDialogRanksTenRows() throws Exception {
        start();
        DatabaseUtility.saveScore(game, 2500, 1, "Jan 02, 2026");
        DatabaseUtility.saveScore(game, 1000, 1, "Jan 01, 2026");
        // Solving on the first guess scores 10000, which beats the saved 2500, so this game ends
        // with a record.
        guess(game, LingoPlayer.secret(game));
        Dialog over = missFiveTimes();
        assertEquals(game.getSize(4), over.findViewById(R.id.new_high_score).getLayoutParams().height);
        assertEquals(R.raw.game_over, played.get(0).getSourceResId());
        over.dismiss();

        Dialog scores = LingoPlayer.click(game.findViewById(R.id.actionButton));
        ListView list = scores.findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        assertEquals(10, rows.getCount());
        // Ranks run highest first; rows past the three saved scores are filled with dashes so the
        // list still shows ten rows.
        String[] info = {"Score: 10000\nWords: 1", "Score: 2500\nWords: 1", "Score: 1000\nWords: 1"};
        for (int i = 0; i < 10; i++) {
            View row = rows.getView(i, null, list);
            assertEquals((i + 1) + "", text(row, R.id.rank));
            assertEquals(i < 3 ? info[i] : "Score: -\nWords: -", text(row, R.id.info));
        }
        scores.dismiss();

        LingoPlayer.click(game.findViewById(R.id.resetButton));
        // After a reset the record fields show the best stored score and its word count, while the
        // current score restarts at 0.
        assertEquals("10000", text(screen(), R.id.recordScore));
        assertEquals("1", text(screen(), R.id.recordWords));
        assertEquals("0", text(screen(), R.id.currentScore));
    }

    @Test
    public void scoreTableKeepsTheTopTenAndARecordMustBeBeaten() {
        DatabaseUtility.connect(RuntimeEnvironment.getApplication());
        // Scores 0 to 1100 in steps of 100 make twelve rows; the two lowest, 0 and 100, are
        // dropped, leaving 1100 down to 200.
        for (int score = 0; score <= 1100; score += 100) {
            DatabaseUtility.saveScore(RuntimeEnvironment.getApplication(), score, 1, "today");
        }
        List<ScoreTable> kept = DatabaseUtility.getHighScores(20);
        assertEquals(10, kept.size());
        assertEquals(1100, (int) kept.get(0).getScore());
        assertEquals(200, (int) kept.get(9).getScore());

        // Tying the best score is not a record; only a higher one is.
        assertFalse(DatabaseUtility.isNewHighScore(1100));
        assertTrue(DatabaseUtility.isNewHighScore(1101));
    }
}
