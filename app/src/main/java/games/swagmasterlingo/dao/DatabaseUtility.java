/*
 * Keeps one static greenDAO connection to ORM.sqlite and offers static helpers for the word list,
 * name–value settings and a top-ten score table. connect, or populate through isEmpty, has to run
 * first, because every other method uses the DAO fields those calls fill in. populate loads
 * words.txt from the app assets whenever the number of word rows differs from wordCount. Writes
 * made through saveConfig and the public saveScore end by closing and reopening the connection, so
 * later reads start with a fresh session. Most lookups swallow exceptions and return a default
 * value instead.
 */
package games.swagmasterlingo.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.greenrobot.dao.query.QueryBuilder;

import games.swagmasterlingo.daogenerator.ConfigTable;
import games.swagmasterlingo.daogenerator.ConfigTableDao;
import games.swagmasterlingo.daogenerator.DaoMaster;
import games.swagmasterlingo.daogenerator.DaoSession;
import games.swagmasterlingo.daogenerator.ScoreTable;
import games.swagmasterlingo.daogenerator.ScoreTableDao;
import games.swagmasterlingo.daogenerator.WordTable;
import games.swagmasterlingo.daogenerator.WordTableDao;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DatabaseUtility {
    // the database stuff
    private static DaoMaster daoMaster;
    /**
     * initGreenDao and closeReopenDatabase replace these together; closeDatabase dereferences the
     * session, database and helper, so it needs an earlier open.
     */
    private static DaoSession daoSession;
    private static DaoMaster.DevOpenHelper dbHelper;
    private static SQLiteDatabase database;

    // the table stuff
    private static WordTableDao wordTableDao;
    private static ConfigTableDao configTableDao;
    private static ScoreTableDao scoreTableDao;

    /**
     * These hold the entity that the methods below last read or built; getIntConfig reads
     * configTable right after getConfig has set it.
     */
    private static WordTable wordTable;
    private static ConfigTable configTable;
    private static ScoreTable scoreTable;

    /**
     * The exact number of word rows isEmpty expects; any other count, zero included, makes
     * populate wipe and reload the words.
     */
    private static int wordCount = 526;

    /**
     * Returned in place of a definition, or as the date of a -1 score row, when a query throws.
     */
    private static String ERROR = "DATEBASE ERROR - An internal error has occurred. Please restart Classic Lingo.";

    /**
     * Returns true whenever it returns at all; a failure while opening surfaces as an exception,
     * not as false.
     */
    public static boolean connect(Context context) {
        return initDatabase(context);
    }

    // let's get the db going
    private static boolean initDatabase(Context context) {
        initGreenDao(context);
        // initGreenDao creates any missing tables, and closeReopenDatabase then replaces the
        // helper and session it just made.
        closeReopenDatabase(context);

        return true;
    }

    // start greendao
    private static void initGreenDao(Context context) {
        // A helper that an earlier call left open is closed before a new one takes its place.
        if (dbHelper != null) {
            closeDatabase();
        }

        // initialize resources for ORM
        dbHelper = new DaoMaster.DevOpenHelper(context, "ORM.sqlite", null);
        database = dbHelper.getWritableDatabase();
        // createAllTables with true only creates tables that don't exist yet, so stored words,
        // settings and scores survive, and tables dropped by clean come back.
        daoMaster = new DaoMaster(database);

        // this should create all the tables
        daoMaster.createAllTables(database, true);

        // and open ours
        daoSession = daoMaster.newSession();
        wordTableDao = daoSession.getWordTableDao();
        configTableDao = daoSession.getConfigTableDao();
        scoreTableDao = daoSession.getScoreTableDao();
    }

    /**
     * Closes the current connection and opens a new one on the same file without creating tables,
     * so later queries run in a new session with an empty identity cache; an open connection must
     * exist first.
     */
    private static void closeReopenDatabase(Context context) {
        closeDatabase();

        // initialize resources for ORM
        dbHelper = new DaoMaster.DevOpenHelper(context, "ORM.sqlite", null);
        database = dbHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        wordTableDao = daoSession.getWordTableDao();
        configTableDao = daoSession.getConfigTableDao();
        scoreTableDao = daoSession.getScoreTableDao();
    }

    /**
     * The entity cache is cleared first, then the database, and last the helper that opened it.
     */
    private static void closeDatabase() {
        daoSession.clear();
        database.close();
        dbHelper.close();
    }

    // check if the main table is empty
    public static void populate(Context context) {
        // isEmpty also reinitialises the DAOs, so populate works even before connect. Words left
        // by an earlier fill are removed first, so none is stored twice.
        if (isEmpty(context)) {
            resetWords();
            populateWordsInDatabase(context);
            closeReopenDatabase(context);
        }
    }

    // add words to the database
    private static void populateWordsInDatabase(Context context) {
        // get the list of words from a text file in assets
        try (InputStream is = context.getAssets().open("words.txt");
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {

            // iterate the file line by line
            String line = br.readLine();
            String wordDef;
            int delimiter;
            String word;
            int indexCount = 0;
            while (line != null) {
                // A line with no comma gives -1 here; substring then throws, and the catch ends
                // the load with the earlier lines kept and no WordCount saved.
                delimiter = line.indexOf(',');

                // store the full word
                word = line.substring(0, delimiter);
                // don't store the comma with the word
                wordDef = line.substring(delimiter + 1).trim();
                // Each word gets its line position as its index, starting at 0, which getWord(int)
                // looks up later; e.g. "apple, a fruit" stores word "apple" and definition "a
                // fruit", and only the definition is trimmed.
                saveWord(word, wordDef, indexCount);

                // get the next line
                line = br.readLine();

                indexCount++;
            }

            // indexCount equals the number of lines read, e.g. 3 lines store "3". A later fill
            // updates the same row.
            saveConfig(context, "WordCount", indexCount + "");

            // Reopens after the bulk insert, although saveConfig has just done so.
            closeReopenDatabase(context);

        } catch (Exception e) {
            // Any failure, from opening the asset to a malformed line, is only logged, and
            // populate still reopens the connection afterwards.
            Log.e("DatabaseUtility", "words.txt could not be stored", e);
        }
    }

    /**
     * Updates the row with this name in place, keeping its id, or inserts a new row with a random
     * long id; each save ends with a full close and reopen.
     */
    public static void saveConfig(Context context, String name, String value) {
        ConfigTable config = getConfig(name);
        if (config == null) {
            long id = new Random().nextLong();
            configTable = new ConfigTable(id, name, value);
            configTableDao.insert(configTable);
        } else {
            config.setValue(value);
            configTableDao.update(config);
        }
        closeReopenDatabase(context);
    }
    
    /**
     * Returns null when no row matches or the query throws, for example when unique() meets more
     * than one row with the same name.
     */
    public static ConfigTable getConfig(String name) {
        ConfigTable retVal = null;
        try {
            QueryBuilder qb = configTableDao.queryBuilder();
            configTable = (ConfigTable) qb.where(ConfigTableDao.Properties.Name.eq(name)).unique();
            if (configTable != null) {
                retVal = configTable;
            }
        } catch (Exception e) {

        }
        return retVal;
    }

    /**
     * A missing setting gives an empty string.
     */
    public static String getConfigValue(String name) {
        String retVal = "";
        ConfigTable config = getConfig(name);
        if (config != null) {
            retVal = config.getValue();
        }
        return retVal;
    }

    /**
     * Gives 0 when the setting is missing or not a number; e.g. a stored "526" gives 526 and "abc"
     * gives 0.
     */
    public static int getIntConfig(String name) {
        int retVal = 0;
        ConfigTable config = getConfig(name);
        if (config != null) {
            try {
                // configTable was set by getConfig just above and holds the same row as config.
                retVal = Integer.parseInt(configTable.getValue());
            } catch (Exception e) {

            }
        }
        return retVal;
    }
    
    /**
     * Ids come from Random.nextLong, not from an autoincrement.
     */
    private static long saveWord(String word, String def, int index) {
        long wordId = new Random().nextLong();
        wordTable = new WordTable(wordId, index, word, def);
        wordTableDao.insert(wordTable);
        return wordId;
    }

    /**
     * Matches the stored word text exactly; gives an empty string when nothing matches and ERROR
     * when the query throws.
     */
    public static String getWordDefinition(String word) {
        String retVal = "";
        try {
            QueryBuilder qb = wordTableDao.queryBuilder();
            wordTable = (WordTable) qb.where(WordTableDao.Properties.Word.eq(word)).unique();
            if (wordTable != null) {
                retVal = wordTable.getDefinition();
            }
        } catch (Exception e) {
            retVal = ERROR;
        }
        return retVal;
    }

    /**
     * Inserts the row, trims the table to the best ten, then reopens; the returned id no longer
     * exists if the score was trimmed away.
     */
    public static long saveScore(Context context, int score, int correct, String date) {
        long scoreId = saveScore(score, correct, date);
        closeReopenDatabase(context);
        return scoreId;
    }

    private static long saveScore(int score, int correct, String date) {
        long scoreId = new Random().nextLong();
        scoreTable = new ScoreTable(scoreId, score, correct, date);
        scoreTableDao.insert(scoreTable);
        updateScoreTable();
        return scoreId;
    }

    /**
     * Keeps the ten highest scores that are above zero: with eleven rows the lowest is dropped,
     * and a row scoring 0 or less is removed even when fewer than ten exist. The list is read
     * before deleteAll, and the same entities with their ids are inserted back.
     */
    private static void updateScoreTable() {
        // get top 10 scores
        QueryBuilder qb = scoreTableDao.queryBuilder();
        List<ScoreTable> topScores = qb.orderDesc(ScoreTableDao.Properties.Score).limit(10).list();

        // clear and re-add
        scoreTableDao.deleteAll();
        for (ScoreTable tableRow : topScores) {
            if (tableRow != null) {
                if (tableRow.getScore() > 0)
                scoreTableDao.insert(tableRow);
            }
        }
    }

    /**
     * An empty table makes get(0) throw, which leaves the zero row dated "today"; a failed query
     * gives the -1 error row from getHighScores instead.
     */
    public static ScoreTable getHighScore() {
        ScoreTable highScore = new ScoreTable(1L, 0, 0, "today");
        try {
            highScore = getHighScores(1).get(0);
        } catch (Exception e) {

        }
        return highScore;
    }

    /**
     * Highest first, at most limit rows; on failure the list holds a single row with score -1 and
     * ERROR as its date.
     */
    public static List<ScoreTable> getHighScores(int limit) {
        List<ScoreTable> scores = new ArrayList<ScoreTable>();
        try {
            QueryBuilder qb = scoreTableDao.queryBuilder();
            scores = qb.orderDesc(ScoreTableDao.Properties.Score).limit(limit).list();
        } catch (Exception e) {
            scores.add(new ScoreTable(1L, -1, -1, ERROR));
        }
        return scores;
    }

    /**
     * Only a strictly greater score counts, so equalling the best does not; with no scores stored,
     * any score above 0 counts.
     */
    public static boolean isNewHighScore(int score) {
        boolean retVal = false;
        try {
            if (score > getHighScore().getScore()) {
                retVal = true;
            } else {
                retVal = false;
            }
        } catch (Exception e) {

        }
        return retVal;
    }

    // get the word stored at the given index
    public static String getWord(int index) {
        // Returns "lingo" when no row has this index or the query fails; loaded indexes run from 0
        // to the number of lines read minus one.
        String retVal = "lingo";
        try {
            QueryBuilder qb = wordTableDao.queryBuilder();
            wordTable = (WordTable) qb.where(WordTableDao.Properties.Index.eq(index)).unique();
            if (wordTable != null) {
                retVal = wordTable.getWord();
            }
        } catch (Exception e) {

        }
        return retVal;
    }

    // look for a word
    private static String getWord(String word) {
        // Returns the stored word when a row matches, otherwise an empty string, which
        // checkForValidity takes to mean the word is not valid.
        String retVal = "";
        try {
            QueryBuilder qb = wordTableDao.queryBuilder();
            wordTable = (WordTable) qb.where(WordTableDao.Properties.Word.eq(word)).unique();
            if (wordTable != null) {
                retVal = wordTable.getWord();
            }
        } catch (Exception e) {

        }
        return retVal;
    }

    /**
     * Counts the rows that have an index, and populateWordsInDatabase gives every row it writes an
     * index; returns 1 only when the query throws.
     */
    public static int getWordCount() {
        int retVal = 1;
        try {
            QueryBuilder qb = wordTableDao.queryBuilder();
            List<WordTable> table = qb.where(WordTableDao.Properties.Index.isNotNull()).list();
            retVal = table.size();
        } catch (Exception e) {

        }
        return retVal;
    }

    // check if the database is missing words
    public static boolean isEmpty(Context context) {
        // Reopens the DAOs, then reports true unless exactly wordCount word rows exist; e.g. 525
        // or 527 rows both count as empty, and so does any exception.
        boolean retVal = true;
        try {
            initGreenDao(context);
            if (wordTableDao != null) {
                QueryBuilder qb = wordTableDao.queryBuilder();
                List<WordTable> table = qb.where(WordTableDao.Properties.Index.isNotNull()).list();
                if (table.size() != wordCount) {
                    retVal = true;
                } else {
                    retVal = false;
                }
            }
        } catch (Exception e) {

        }
        return retVal;
    }

    // validate user input word
    public static boolean checkForValidity(String word) {
        // The word must match a stored row exactly.
        return !getWord(word).equals("");
    }

    // Just reset the actual words
    public static void resetWords() {
        // Clearing the session also empties the config and score caches, not only the word cache.
        wordTableDao.deleteAll();
        daoSession.clear();
    }

    // destroy all tables
    public static void clean() {
        // The rows are deleted first, then the tables are dropped; after that the DAOs have no
        // tables until initGreenDao, reached through connect or isEmpty, creates them again.
        wordTableDao.deleteAll();
        configTableDao.deleteAll();
        scoreTableDao.deleteAll();
        daoSession.clear();
        daoMaster.dropAllTables(database, false);
    }
}
