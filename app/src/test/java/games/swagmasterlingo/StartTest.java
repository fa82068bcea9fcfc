/*
 * Robolectric tests of start-up. The first start fills the word table from words.txt behind an
 * updating message, a later start only connects behind a loading message, and a fill cut short is
 * completed without duplicating words. Each check reads the result through DatabaseUtility or the
 * opened MainActivity.
 */
package games.swagmasterlingo;

import static games.swagmasterlingo.LingoPlayer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import games.swagmasterlingo.dao.DatabaseUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartFillsTheWordTableAndOpensANewGame() throws Exception {
        StringBuilder seen = new StringBuilder();
        MainActivity game = LingoPlayer.start(seen);

        assertEquals(game.getString(R.string.updating_database), seen.toString());
        BufferedReader words = new BufferedReader(new InputStreamReader(game.getAssets().open("words.txt")));
        // There is one word-table row per line of the asset file.
        assertEquals(words.lines().count(), DatabaseUtility.getWordCount());
        assertEquals("a round fruit with red or green skin", DatabaseUtility.getWordDefinition("apple"));

        TextView[] tiles = LingoPlayer.row(game);
        assertEquals(LingoPlayer.secret(game).charAt(0) + "    ", LingoPlayer.letters(tiles));
        // The given first letter's tile is marked with Color.GREEN in the game's Tile array.
        assertEquals(Color.GREEN, ((Tile[]) ReflectionHelpers.getField(game, "guessedWord"))[0].getColor());
        View screen = game.getWindow().getDecorView();
        assertEquals("0", text(screen, R.id.currentScore));
        assertEquals("0", text(screen, R.id.currentWords));
        assertEquals("0", text(screen, R.id.recordScore));
        assertEquals("0", text(screen, R.id.recordWords));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void laterStartOnlyConnects() throws Exception {
        // The first start fills the database, so the second one finds it ready.
        LingoPlayer.start(new StringBuilder()).finish();
        StringBuilder seen = new StringBuilder();
        MainActivity game = LingoPlayer.start(seen);

        assertEquals(game.getString(R.string.loading), seen.toString());
        // each fill stores its own WordCount row, and two rows of one name read as none
        assertEquals(DatabaseUtility.getWordCount() + "", DatabaseUtility.getConfigValue("WordCount"));
        assertEquals(5, LingoPlayer.secret(game).length());
    }

    @Test
    public void aFillCutShortIsDoneAgainWithNoWordTwice() throws Exception {
        MainActivity game = LingoPlayer.start(new StringBuilder());
        int count = DatabaseUtility.getWordCount();
        // The database file is opened directly, so rows can be deleted without going through
        // DatabaseUtility.
        SQLiteDatabase db = game.openOrCreateDatabase("ORM.sqlite", 0, null);
        // INDEX is quoted because it is an SQL keyword; every word from index 100 on is removed.
        db.delete("WORD_TABLE", "\"INDEX\" >= ?", new String[] {"100"});
        db.close();
        // Populating again restores the full count, so words kept from the partial fill are not
        // inserted twice.
        DatabaseUtility.populate(game);

        assertEquals(count, DatabaseUtility.getWordCount());
        assertTrue(DatabaseUtility.checkForValidity("apple"));
        assertEquals(count + "", DatabaseUtility.getConfigValue("WordCount"));
    }
}
