/*
 * Runs a Lingo word game on one screen. Each word starts with its first letter shown green, and
 * the player fills the rest of the row through hitKey. checkWordAction then scores the row on a
 * worker thread, which colors the tiles green, yellow or red and hands a path code back to
 * restartExecution on the UI thread. That path starts a new word after a match, adds a row after a
 * miss, or ends the game after the fifth miss and saves the score through DatabaseUtility. The
 * rows live in guessList, shown by TileAdapter, while guessedWord, charNum and stringBuffer hold
 * the row being typed; most sizes are fractions of the screen width taken from getSize.
 */
package games.swagmasterlingo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import games.swagmasterlingo.adapters.HighScoreAdapter;
import games.swagmasterlingo.adapters.TileAdapter;
import games.swagmasterlingo.dao.DatabaseUtility;
import games.swagmasterlingo.daogenerator.ScoreTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * MainActivity for Lingo
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Shows guessList through tileAdapter. Its measured height is also compared with the recorded
     * heights to tell whether the system keyboard has shrunk the layout.
     */
    public ListView guessListView;

    /**
     * Renders guessList. It is built on the first list, so restartGame, startGame and every row
     * change pass the current list back in through updateAdapter.
     */
    private TileAdapter tileAdapter;
    /**
     * On-screen keyboard whose key colors follow the letters ruled in or out. Its keyboard view is
     * shown instead of the system soft input only when specialKeyboard is on.
     */
    private Keyboard keyboard;
    private AdView mAdView;
    private ImageButton settingsButton;
    private Button resetButton;
    private Button actionButton;
    private Button defineButton;
    public LinearLayout scoreBox;
    /**
     * One Tile[5] per row of the current word. The last entry, at index guessNumber, is the row
     * being typed or checked, and the earlier entries are finished guesses.
     */
    private List<Tile[]> guessList;
    /**
     * Set by the worker thread after checkWord and read by restartExecution on the UI thread: 0
     * means a match, 1 means game over, 2 means add another row.
     */
    private int nextPath;
    /**
     * The five letters of the current row, with blanks as spaces. Each hitKey call rebuilds it,
     * and checkWord compares it with lingoWord.
     */
    private StringBuffer stringBuffer;
    /**
     * The word solved just before the current one, copied in startGame and shown by the define
     * dialog. It is empty right after restartGame.
     */
    private String lastLingoWord;
    /**
     * True while a keyboard is showing. showKeyboard sets it; hideKeyboard clears it, and so does
     * the layout listener when the list returns to a recorded height.
     */
    private boolean keyboardVisible = false;
    /**
     * Chooses the custom keyboard view over the system soft input. It is loaded from the
     * keyboardEnabled config value, where 1 means on.
     */
    private boolean specialKeyboard = false;
    private boolean soundEnabled = false;

    /**
     * List heights recorded at the first layout without and with a loaded ad, where -1 means not
     * yet recorded. Being static, they stay set for the rest of the process, across new instances
     * of this activity.
     */
    private static int WORDS_HEIGHT_OFFLINE = -1;
    private static int WORDS_HEIGHT_ONLINE = -1;
    /**
     * Becomes true once the ad has either loaded or failed. Until then checkKeyboardEmpty returns
     * false, so the system keyboard is never toggled.
     */
    private static boolean readyToKeyboard = false;
    /**
     * Decides which of the two heights the layout listener records.
     */
    private static boolean adLoaded = false;

    /**
     * Worker that runs checkWord. While it is alive, hitKey ignores every key.
     */
    Thread thread;

    /**
     * Points for the whole game, added by checkWord on each match and kept across words until
     * restartGame.
     */
    private int score   = 0;
    /**
     * Index of the current row within the current word, from 0 to 4. It is also the position in
     * guessList that hitKey and updateView replace.
     */
    private int guessNumber = 0;
    /**
     * Words solved in this game, raised by restartExecution on a match.
     */
    private int numCorrect = 0;
    /**
     * The word to guess, upper case from getRandomWord. It is empty only between restartGame and
     * startGame's call to getRandomWord.
     */
    private String lingoWord = "";
    /**
     * Screen width cached by getSize on first use. -1 means not yet read, and 0 means reading the
     * display failed.
     */
    private static int SCREEN_WIDTH = -1;
    /**
     * Index of the tile the next letter goes into, or -1 while typing is off. It is volatile
     * because checkWord writes it from the worker thread and hitKey reads it.
     */
    public volatile int charNum = 0;
    /**
     * Set in startGame from the screen width. setLingoWordWithDefinitions uses textSize for its
     * tiles.
     */
    public int tileSize = 0;
    public int textSize = 0;
    /**
     * True from endGame until the next startGame. While it is set, restartGameAction starts a new
     * game without the confirmation popup.
     */
    public boolean gameOver = false;

    private static final int WORD_LENGTH = 5;
    /**
     * Tiles of the row being typed. hitKey edits them in place and puts this same array back at
     * index guessNumber, and checkWord colors them after a check.
     */
    private Tile[] guessedWord = new Tile[WORD_LENGTH];

    /**
     * Config keys whose stored value is "1" for on and "0" for off.
     */
    private static final String KEYBOARD_ENABLED = "keyboardEnabled";
    private static final String SOUND_ENABLED = "soundEnabled";

    /**
     * Characters accepted as letters, filled from letters in onCreate. onKeyUp and hitKey only
     * treat a character as a letter if it is in this set, so only upper-case A to Z pass.
     */
    HashSet<Character> keyCodes = new HashSet<>();
    public Character[] letters = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    /**
     * Letters shown red in any row of the current word. It grows across rows, may hold repeats,
     * and is emptied by resetKeyColors when a new word starts.
     */
    private List<String> unfoundLetters = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mAdView = (AdView) findViewById(R.id.adView);

        // Either outcome sets readyToKeyboard, but only a successful load sets adLoaded. On
        // failure the ad view is made INVISIBLE, which keeps its space in the layout.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                readyToKeyboard = true;
            }

            @Override
            public void onAdFailedToLoad(int errCode) {
                Log.v("adFailedToLoad", "errCode = " + errCode);
                readyToKeyboard = true;
                mAdView.setVisibility(View.INVISIBLE);
            }
        });

        actionButton = (Button) this.findViewById(R.id.actionButton);
        resetButton = (Button) this.findViewById(R.id.resetButton);
        defineButton = (Button) this.findViewById(R.id.defineLastWord);
        settingsButton = (ImageButton) this.findViewById(R.id.help);
        keyboard = new Keyboard(this);

        guessList = new ArrayList<>();
        tileAdapter = new TileAdapter(this, guessList);
        guessListView = (ListView) findViewById(R.id.words);
        guessListView.setAdapter(tileAdapter);

        guessListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Remember the list height without and with the ad shown
                if (WORDS_HEIGHT_OFFLINE < 0 && !adLoaded) {
                    WORDS_HEIGHT_OFFLINE = guessListView.getMeasuredHeight();
                }

                if (WORDS_HEIGHT_ONLINE < 0 && adLoaded) {
                    WORDS_HEIGHT_ONLINE = guessListView.getMeasuredHeight();
                }

                // Coming back to a recorded height while keyboardVisible is set means the system
                // keyboard was closed without going through hideKeyboard, so the flag is cleared
                // here.
                if ((WORDS_HEIGHT_OFFLINE == guessListView.getMeasuredHeight() || WORDS_HEIGHT_ONLINE == guessListView.getMeasuredHeight()) && keyboardVisible) {
                    keyboardVisible = false;
                }
            }
        });

        keyCodes.addAll(Arrays.asList(letters));
        keyboardVisible = false;
        // The custom keyboard starts hidden; showKeyboard later decides which keyboard to show.
        keyboard.keyboard.setVisibility(View.GONE);
        // Any stored value other than 1 leaves the option off.
        specialKeyboard = DatabaseUtility.getIntConfig(KEYBOARD_ENABLED) == 1;
        soundEnabled = DatabaseUtility.getIntConfig(SOUND_ENABLED) == 1;

        // These use resetButton, actionButton and defineButton, so they must run after those views
        // are looked up.
        setPaddingAndSizes();
        setTextSize();

        restartGame();
    }

    @Override
    protected void onDestroy(){
        // Closes any open keyboard before the activity goes away.
        hideKeyboard();
        super.onDestroy();
        finish();
    }

    @Override
    protected void onPause() {
        // Closing the keyboard on pause leaves keyboardVisible false when the player returns.
        super.onPause();

        hideKeyboard();
    }

    /**
     * Builds a yes/no dialog sized from the screen width. Header text is width/9, button text
     * width/30 and buttons width/8 tall, so a 1080-pixel-wide screen gives 120, 36 and 135 pixels.
     */
    private void createPopUp(String header, String subHeader, int action){
        final Dialog dialog = new Dialog(getContext());
        // Any exception from getWindow or setting the animation only skips the animation; the
        // dialog is still built and shown.
        try {
            dialog.getWindow().setWindowAnimations(R.style.PopupDialog);
        } catch (Exception ex){
        }
        // Dialog requires window features to be requested before setContentView, so this call must
        // stay above it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Setup newDialog View
        LayoutInflater dialogLayoutInflater = getLayoutInflater();
        View dialoglayout = dialogLayoutInflater.inflate(R.layout.pop_up, null);
        TextView popUp_header = (TextView) dialoglayout.findViewById(R.id.popUp_header);
        popUp_header.setText(header);
        popUp_header.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(9));

        TextView popUp_subHeader = (TextView) dialoglayout.findViewById(R.id.popUp_subHeader);
        popUp_subHeader.setText(subHeader);
        popUp_subHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(30));
        int textSize = getSize(30);

        Button yes = (Button) dialoglayout.findViewById(R.id.yes_button);
        yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                // NEW_GAME restarts and CLOSE_APP finishes the activity. Any other value only
                // closes the dialog.
                switch(action){
                    case NEW_GAME:
                        restartGame();
                        break;
                    case CLOSE_APP:
                        finish();
                        break;
                }
            }
        });
        yes.requestLayout();
        yes.getLayoutParams().height = getSize(8);

        Button no = (Button) dialoglayout.findViewById(R.id.no_button);
        no.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        no.requestLayout();
        no.getLayoutParams().height = getSize(8);

        dialog.setContentView(dialoglayout);
        dialog.show();
    }

    public Context getContext() { return this; }

    /**
     * Picks an index from 0 to wordCount - 1. Random.nextInt throws if the count is zero or
     * negative, so the word table must not be empty.
     */
    private void getRandomWord() {
        int wordCount = DatabaseUtility.getWordCount();
        int randomWordNum = new Random().nextInt(wordCount);

        // Upper-casing makes the word compare directly with the upper-case letter keys and tiles.
        lingoWord = DatabaseUtility.getWord(randomWordNum).toUpperCase();
    }

    View.OnClickListener checkWordAction = new View.OnClickListener() {
        public void onClick(View v) {
            hideKeyboard();

            // Disabled while the check runs, so the same guess cannot be submitted twice and no new
            // game starts under it. restartExecution enables New Game again.
            actionButton.setEnabled(false);
            resetButton.setEnabled(false);
            tileAdapter.resetTiles();

            // checkWord sleeps between tile reveals, so it runs off the UI thread, and its result
            // returns through runOnUiThread.
            thread = new Thread(){
                public void run(){

                    // The path is chosen as follows: a match gives 0. A miss with guessNumber 4,
                    // the fifth row, gives 1 and ends the game. A miss on rows 0 to 3 gives 2 and
                    // adds a row.
                    if(checkWord()){
                        nextPath = 0;
                    }else if(guessNumber > 3){
                        nextPath = 1;
                    }else{
                        nextPath = 2;
                    }
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            restartExecution();
                        }
                    });
                }
            };
            thread.start();
        }
    };

    /**
     * During a game, a new game needs confirmation in a popup; after game over it starts at once.
     */
    View.OnClickListener restartGameAction = new View.OnClickListener() {
        public void onClick(View v) {
            if (!gameOver) {
                createPopUp(getResources().getString(R.string.start_new_game), getResources().getString(R.string.new_game_help), NEW_GAME);
            } else {
                restartGame();
            }
        }
    };

    View.OnClickListener showSettingsActions = new View.OnClickListener() {
        public void onClick(View v) {
            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.settings, null);
            hideKeyboard();

            int labelSize = getSize(22);
            TextView setting_header = (TextView) dialoglayout.findViewById(R.id.settings_header);
            setting_header.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(11));

            TextView keyboard_label = (TextView) dialoglayout.findViewById(R.id.specialKeyboardLabel);
            keyboard_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);

            TextView sound_label = (TextView) dialoglayout.findViewById(R.id.soundToggleLabel);
            sound_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);

            TextView about_label = (TextView) dialoglayout.findViewById(R.id.aboutButtonLabel);
            about_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);

            ToggleButton keyboardToggle = (ToggleButton) dialoglayout.findViewById(R.id.specialKeyboard);
            keyboardToggle.requestLayout();
            keyboardToggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(30));
            keyboardToggle.getLayoutParams().height = getSize(9);
            keyboardToggle.getLayoutParams().width = getSize(5);
            // Each toggle starts from the in-memory flag and writes 1 or 0 back to config on
            // change. onCreate reads those same values on the next start.
            keyboardToggle.setChecked(specialKeyboard);
            keyboardToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    specialKeyboard = isChecked;
                    if (isChecked){
                        DatabaseUtility.saveConfig(getContext(), KEYBOARD_ENABLED, "1");
                    } else {
                        DatabaseUtility.saveConfig(getContext(), KEYBOARD_ENABLED, "0");
                    }
                }
            });

            ToggleButton soundToggle = (ToggleButton) dialoglayout.findViewById(R.id.soundToggle);
            soundToggle.requestLayout();
            soundToggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(30));
            soundToggle.getLayoutParams().height = getSize(9);
            soundToggle.getLayoutParams().width = getSize(5);
            soundToggle.setChecked(soundEnabled);
            soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    soundEnabled = isChecked;
                    if (isChecked){
                        DatabaseUtility.saveConfig(getContext(), SOUND_ENABLED, "1");
                    } else {
                        DatabaseUtility.saveConfig(getContext(), SOUND_ENABLED, "0");
                    }
                }
            });

            // Opens the help dialog on top of the settings dialog.
            ImageButton helpButton = (ImageButton) dialoglayout.findViewById(R.id.aboutButton);
            helpButton.setOnClickListener(showHelpAction);
            helpButton.requestLayout();
            helpButton.getLayoutParams().height = getSize(9);
            helpButton.getLayoutParams().width = getSize(5);

            TextView privacy = (TextView) dialoglayout.findViewById(R.id.privacyPolicy);
            // setTextSize without a unit takes scaled pixels, unlike the pixel sizes set elsewhere
            // in this class.
            privacy.setTextSize(getSize(75));
            // LinkMovementMethod makes links in the privacy text respond to taps.
            privacy.setMovementMethod(LinkMovementMethod.getInstance());

            final Dialog dialog = new Dialog(getContext());
            try {
                dialog.getWindow().setWindowAnimations(R.style.PopupDialog);
            } catch (Exception ex){
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialoglayout);
            dialog.show();
        }
    };

    View.OnClickListener showHelpAction = new View.OnClickListener() {
        public void onClick(View v) {
            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.help, null);

            // Sample tiles are width/6 square with text at width/9, so a 1080-pixel-wide screen
            // gives 180 and 120 pixels.
            int tileSize = getSize(6);
            int textSize_tile = getSize(9);
            int textSize_other = getSize(14);
            int textSize_text = getSize(25);

            // Set up Header
            TextView help_header = (TextView) dialoglayout.findViewById(R.id.help_header);
            help_header.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_other);

            // Set up Tiles section
            TextView help1 = (TextView) dialoglayout.findViewById(R.id.help1);
            TextView help2 = (TextView) dialoglayout.findViewById(R.id.help2);
            TextView help3 = (TextView) dialoglayout.findViewById(R.id.help3);
            TextView help4 = (TextView) dialoglayout.findViewById(R.id.help4);
            TextView help5 = (TextView) dialoglayout.findViewById(R.id.help5);
            TextView help6 = (TextView) dialoglayout.findViewById(R.id.help6);

            TextView help2_text = (TextView) dialoglayout.findViewById(R.id.help2_text);
            TextView help3_text = (TextView) dialoglayout.findViewById(R.id.help3_text);
            TextView help4_text = (TextView) dialoglayout.findViewById(R.id.help4_text);
            TextView help5_text1 = (TextView) dialoglayout.findViewById(R.id.help5_text1);
            TextView help5_text2 = (TextView) dialoglayout.findViewById(R.id.help5_text2);
            TextView help6_text1 = (TextView) dialoglayout.findViewById(R.id.help6_text1);
            TextView help6_text2 = (TextView) dialoglayout.findViewById(R.id.help6_text2);

            help1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(22));

            help2.setWidth(tileSize);
            help2.setHeight(tileSize);
            help2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_tile);
            help2_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);

            help3.setWidth(tileSize);
            help3.setHeight(tileSize);
            help3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_tile);
            help3_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);

            help4.setWidth(tileSize);
            help4.setHeight(tileSize);
            help4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_tile);
            help4_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);

            help5.setWidth(tileSize);
            help5.setHeight(tileSize);
            help5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_tile);
            help5_text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
            help5_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);

            help6.setWidth(tileSize);
            help6.setHeight(tileSize);
            help6.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_tile);
            help6_text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
            help6_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);

            final Dialog dialog = new Dialog(getContext());
            try {
                dialog.getWindow().setWindowAnimations(R.style.PopupDialog);
            } catch (Exception ex){
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialoglayout);
            dialog.show();
        }
    };

    View.OnClickListener showHighScoresAction = new View.OnClickListener() {
        public void onClick(View v) {
            List<ScoreTable> scores = new ArrayList<>();
            // Pads the list with placeholder entries up to ten rows. With three saved scores, rows
            // 3 to 9 get ids 3 to 9, zero values and a dashed label.
            scores.addAll(DatabaseUtility.getHighScores(10));
            int numScores = scores.size();
            for(int i = numScores; i < 10; i++){
                scores.add(new ScoreTable((long) i, 0, 0, "---------------"));
            }

            LayoutInflater inflater = getLayoutInflater();

            View dialoglayout = inflater.inflate(R.layout.high_scores, null);
            ImageView highScore = (ImageView) dialoglayout.findViewById(R.id.high_scores);
            highScore.requestLayout();
            // getSize(3.5) on a 1080-pixel-wide screen is floor(308.57) = 308 pixels.
            highScore.getLayoutParams().height = getSize(3.5);

            final Dialog dialog = new Dialog(getContext());
            try {
                dialog.getWindow().setWindowAnimations(R.style.PopupDialog);
            } catch (Exception ex){
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialoglayout);

            ListView highScoresView = (ListView) dialoglayout.findViewById(R.id.list);

            HighScoreAdapter highScoreAdapter = new HighScoreAdapter(getContext(), scores);
            highScoresView.setAdapter(highScoreAdapter);
            highScoreAdapter.updateAdapter(scores);

            dialog.show();
        }
    };

    View.OnClickListener showWordDefinitionAction = new View.OnClickListener() {
        public void onClick(View v) {
            hideKeyboard();

            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.word_with_defs, null);
            dialoglayout.setBackgroundResource(R.drawable.background3_boarder);
            // Shows lastLingoWord, the word solved before the current one. defineButton is only
            // visible when that word exists, as handleDefineButton arranges.
            setLingoWordWithDefinitions(dialoglayout, lastLingoWord);

            final Dialog dialog = new Dialog(getContext());
            try {
                dialog.getWindow().setWindowAnimations(R.style.PopupDialog);
            } catch (Exception ex){
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialoglayout);
            dialog.show();
        }
    };

    /**
     * Clears all per-game state, then lets startGame pick the first word. Because lingoWord is
     * emptied first, lastLingoWord is empty in the new game.
     */
    private void restartGame () {
        lingoWord = "";
        guessList = new ArrayList<>();
        guessNumber = 0;
        numCorrect = 0;
        score = 0;

        startGame();
    }

    /**
     * Starts a word both for a new game and after a solved word. lastLingoWord must copy lingoWord
     * before getRandomWord replaces it, and resetKeyColors runs before the first row so keys ruled
     * out for the previous word return to default.
     */
    private void startGame () {
        AdRequest adRequest = new AdRequest.Builder().build();
        // A fresh ad is requested for every word, not only once per game.
        mAdView.loadAd(adRequest);

        gameOver = false;
        // On a 1080-pixel-wide screen, tiles are floor(1080 / 5.45) = 198 pixels and tile text is
        // 120.
        tileSize = getSize(5.45);
        textSize = getSize(9);
        guessNumber = 0;
        lastLingoWord = lingoWord;
        getRandomWord ();
        resetKeyColors();
        setScore();
        setHighScore();

        actionButton.setText(R.string.check_word);
        actionButton.setOnClickListener(checkWordAction);

        resetButton.setText(R.string.new_game);
        resetButton.setOnClickListener(restartGameAction);

        defineButton.setOnClickListener(showWordDefinitionAction);

        settingsButton.setOnClickListener(showSettingsActions);

        // Stays disabled until hitKey finds a row that passes checkForValidity.
        actionButton.setEnabled(false);
        // The first letter is given in green and the other four start blank. startGame does not
        // touch charNum, so after a checked word it is still -1.
        guessedWord[0] = new Tile(lingoWord.toUpperCase().charAt(0), Color.GREEN);
        guessedWord[1] = new Tile(' ', Color.TRANSPARENT);
        guessedWord[2] = new Tile(' ', Color.TRANSPARENT);
        guessedWord[3] = new Tile(' ', Color.TRANSPARENT);
        guessedWord[4] = new Tile(' ', Color.TRANSPARENT);

        guessList.add(guessedWord);
        tileAdapter.updateAdapter(guessList);

        handleDefineButton();
    }

    /**
     * Ends the game after the fifth miss. The action button becomes a High Scores button and stays
     * enabled, and the score is saved with numCorrect and the current date.
     */
    private void endGame() {
        actionButton.setEnabled(true);
        gameOver = true;

        // This is the same view as actionButton.
        Button button = (Button) this.findViewById(R.id.actionButton);

        // Date format for the saved score
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

        // Checked before saveScore, so the check runs against the saved scores without this game.
        boolean newHighestScore = DatabaseUtility.isNewHighScore(score);

        // Save score and words correct to DB
        DatabaseUtility.saveScore(this, score, numCorrect, sdf.format(new Date()));

        button.setText(R.string.high_scores);
        button.setOnClickListener(showHighScoresAction);

        // game_over plays for a new high score and loser otherwise; playSound stays silent when
        // sound is off.
        if (newHighestScore) {
            playSound(R.raw.game_over);
        } else {
            playSound(R.raw.loser);
        }

        showGameOverPopup(newHighestScore);
    }

    /**
     * Adds the next row after a miss. Green tiles from the last row carry over with their letters,
     * and the other positions start blank in black. A new array is needed because the previous one
     * stays in guessList as a finished row.
     */
    private void runGame(){
        guessedWord = new Tile[WORD_LENGTH];
        Tile[] lastGuess = guessList.get(guessList.size()-1);

        guessedWord[0] = new Tile(lingoWord.toUpperCase().charAt(0), Color.GREEN);
        for(int i = 1; i < WORD_LENGTH; i++){
            if(lastGuess[i].isCorrect()){
                guessedWord[i] = new Tile(lastGuess[i].getLetter(), Color.GREEN);
            }else{
                guessedWord[i] = new Tile(' ', Color.BLACK);
                charNum = i;
            }
        }
        // charNum ends at -1 whatever the loop set, so typing waits until a tile of the new row is
        // tapped.
        charNum = -1;

        guessList.add(guessedWord);
        // guessNumber now equals guessList.size() - 1, the index that hitKey and updateView
        // replace.
        guessNumber++;
        tileAdapter.updateAdapter(guessList);

        handleDefineButton();
    }

    /**
     * Runs on the worker thread and scores the current row against lingoWord in three passes over
     * the tiles: exact matches, letters present elsewhere, then misses. lingoWordChecker is the
     * word with already credited letters removed, so each letter of the word counts once.
     */
    private boolean checkWord(){
        // Typing stays off for the whole check.
        charNum = -1;
        waitMillis(250);
        String lingoWordChecker = lingoWord;
        final List<String> foundLetters = new ArrayList<String>();
        final List<String> guessedLetters = new ArrayList<>();

        // Example with word HELLO and guess HOTEL. Pass 0 makes H green and leaves the checker as
        // ELLO. Pass 1 makes O yellow (leaving ELL), then E yellow (LL), then L yellow (L). Pass 2
        // makes T red.
        for(int i = 0; i <= 2; i++){
            // check for and mark correct guesses
            if(i == 0){
                for(int j = 0; j < guessedWord.length; j++){
                    final String guessedLetter = "" + guessedWord[j].getLetter();
                    guessedLetters.add(guessedLetter);
                    if(lingoWord.charAt(j) == guessedWord[j].getLetter()){
                        guessedWord[j].setColor(Color.GREEN);
                        guessedWord[j].setCorrect(true);
                        foundLetters.add(guessedLetter);
                        // replaceFirst takes a regex, but the letters A to Z have no special
                        // meaning in one, so it removes the first plain occurrence.
                        lingoWordChecker = lingoWordChecker.replaceFirst(guessedLetter, "");
                    }
                }

            // check for and mark close guesses
            }else if(i == 1){
                for(Tile guess : guessedWord){
                    // Green tiles are skipped. A letter guessed twice but in the word only once
                    // turns yellow the first time, because its one occurrence was already removed
                    // from the checker.
                    if(!guess.isCorrect() && (lingoWordChecker.toUpperCase().indexOf(guess.getLetter()) >= 0)) {
                        final String foundLetter = "" + guess.getLetter();
                        foundLetters.add(foundLetter);
                        // Keyboard views may only be touched on the UI thread, so each key change
                        // is posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                keyboard.setKeyColorDefault(foundLetter);
                            }
                        });
                        guess.setColor(Color.YELLOW);
                        guess.setPresent(true);
                        lingoWordChecker = lingoWordChecker.replaceFirst("" + guess.getLetter(), "");
                    }
                }

            //check for and mark bad guesses
            } else {
                for (Tile guess : guessedWord) {
                    if (!guess.isCorrect() && !guess.isPresent()) {
                        final String unfoundLetter = "" + guess.letter;
                        unfoundLetters.add(unfoundLetter);
                        guess.setColor(Color.RED);
                        // A letter can be red in one slot and green or yellow in another in the same
                        // guess. The key is only turned red when the letter was found nowhere.
                        if(!foundLetters.contains(unfoundLetter)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    keyboard.setKeyColorRed(unfoundLetter);
                                }
                            });
                        }
                    }
                }
            }
        }

        // Starts at 1 because the first letter is always given. Any letter of the word that an
        // earlier row marked red, and that this row does not use, gets its key set back to
        // default.
        for(int i = 1; i < lingoWord.length(); i++){
            final String foundLetter = "" + lingoWord.charAt(i);
            if(unfoundLetters.contains(foundLetter) && !guessedLetters.contains(foundLetter)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        keyboard.setKeyColorDefault(foundLetter);
                    }
                });
            }
        }

        // The row is redrawn once per tile, 250 ms apart, each time posting the same word array
        // with one more colored tile, so the colors appear left to right.
        Tile[] word = new Tile[WORD_LENGTH];

        for(int i = 0; i < word.length; i++){
            word[i] = new Tile(guessedWord[i].getLetter(), Color.TRANSPARENT);
        }

        for(int i = 0; i < word.length; i++){
            word[i] = guessedWord[i];
            updateView(word);
            waitMillis(250);
        }

        boolean matched = false;
        // stringBuffer holds the row as typed through hitKey, with blanks as spaces, so a row with
        // gaps never matches.
        if(lingoWord.equalsIgnoreCase(stringBuffer.toString())){
            matched = true;
            // Points fall with each extra row: 10000 on the first row (guessNumber 0), then 5000,
            // 2500, 1000, and 500 on the fifth. A match at guessNumber 5 or above adds nothing.
            switch(guessNumber){
                case 0:
                    score += 10000;
                    break;
                case 1:
                    score += 5000;
                    break;
                case 2:
                    score += 2500;
                    break;
                case 3:
                    score += 1000;
                    break;
                case 4:
                    score += 500;
                    break;
                case 5:
                    break;
            }
        }
        return matched;
    }

    private void updateView(Tile[] word){
        // Removes the row at index guessNumber and appends the new one. This only replaces the
        // current row if that row is the last in guessList, which means guessList.size() must
        // equal guessNumber + 1. The list is only changed on the UI thread, where the adapter and
        // hitKey use it.
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                guessList.remove(guessNumber);
                guessList.add(word);
                tileAdapter.updateAdapter(guessList);
            }
        });
    }

    /**
     * Blocks the calling thread; checkWord is its only caller, on the worker thread. An interrupt
     * only shortens the pause.
     */
    private void waitMillis(int i){
        try {
            Thread.sleep(i);
        } catch (InterruptedException e) {
            //do nothing and carry on
        }
    }

    public void hitKey(Character keyCode) {
        // Only A to Z are accepted as letters. '-' is used as the delete signal, and both onKeyUp
        // and the on-screen keyboard call it. No key is taken while a guess is being checked, or
        // while the cursor is off (charNum -1) until a tile of a new row is tapped.
        if (charNum < 0 || (thread != null && thread.isAlive())) {
            return;
        }
        if (keyCodes.contains(keyCode)) {
            // A cursor past the end is pulled back to the last tile, index 4.
            if(charNum > 4)
                charNum = 4;
            guessedWord[charNum].setLetter(keyCode);
            guessedWord[charNum].setColor(Color.TRANSPARENT);
            guessList.remove(guessNumber);
            guessList.add(guessedWord);
            tileAdapter.updateAdapter(guessList);

            // While a tile is locked, keep the character place holder in the same place
            if (!tileAdapter.tileLocked) {
                charNum++;
            }
            // Typing into the last tile moves charNum to 5, which is pulled back to 4 with the
            // same letter, so further letters keep overwriting the last tile.
            if (charNum > 4) {
                charNum = 4;
                guessedWord[charNum].setLetter(keyCode);
            }
        } else if (keyCode.equals('-')) {
            if (guessedWord[charNum].isEmpty()) {
                if (!tileAdapter.tileLocked) {
                    charNum--;
                }
                if (charNum < 0) {
                    charNum = 0;
                }
            }
            guessedWord[charNum].setLetter(' ');
            guessedWord[charNum].setColor(Color.TRANSPARENT);
            guessList.remove(guessNumber);
            guessList.add(guessedWord);
            tileAdapter.updateAdapter(guessList);
        }

        // Rebuilt after every call that gets past the guard, including characters that are neither
        // letters nor '-'.
        stringBuffer = new StringBuffer();
        stringBuffer.append(guessedWord[0].getLetter());
        stringBuffer.append(guessedWord[1].getLetter());
        stringBuffer.append(guessedWord[2].getLetter());
        stringBuffer.append(guessedWord[3].getLetter());
        stringBuffer.append(guessedWord[4].getLetter());

        // Blanks stay in the string as spaces, so an unfinished row goes through the same validity
        // check.
        if (!DatabaseUtility.checkForValidity(stringBuffer.toString().toLowerCase())) {
            actionButton.setEnabled(false);
        } else {
            actionButton.setEnabled(true);
        }
    }

    /**
     * Maps key releases to hitKey. A display label in keyCodes types that letter, and Delete sends
     * '-'; any other label is ignored. Only Back is reported as handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        boolean retVal = false;
        int eventKeyCode = event.getKeyCode();
        char hitChar = event.getDisplayLabel();
        if (keyCodes.contains(hitChar)) {
            hitKey(hitChar);
        }
        if (eventKeyCode == KeyEvent.KEYCODE_DEL) {
            hitKey('-');
        }
        // Back first closes a showing keyboard; only when none is showing does it ask whether to
        // close the app.
        if (eventKeyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardVisible) {
                hideKeyboard();
            } else {
                createPopUp(getResources().getString(R.string.close_app), getResources().getString(R.string.new_game_help), CLOSE_APP);
            }
            retVal = true;
        }
        return retVal;
    }

    /**
     * A Back press that reaches the activity asks for confirmation instead of closing it.
     */
    @Override
    public void onBackPressed() {
        createPopUp(getResources().getString(R.string.close_app), getResources().getString(R.string.new_game_help), CLOSE_APP);
    }

    public int getGuessNumber(){
        return guessNumber;
    }

    /**
     * Method to reset the current score and words guessed
     */
    private void setScore() {
        TextView scoreText = (TextView) findViewById(R.id.currentScore);
        String currScore = "" + score;
        scoreText.setText(currScore);

        TextView scoreWordsText = (TextView) findViewById(R.id.currentWords);
        String currScoreWords = "" + numCorrect;
        scoreWordsText.setText(currScoreWords);
    }

    /**
     * Method to create the GameOver Dialog
     */
    private void showGameOverPopup(boolean newHighScore) {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.game_over, null);
        final Dialog dialog = new Dialog(getContext());
        try {
            dialog.getWindow().setWindowAnimations(R.style.PopupDialog);
        } catch (Exception ex){
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialoglayout);

        ImageView gameOver = (ImageView) dialoglayout.findViewById(R.id.game_over_pic);
        gameOver.requestLayout();
        gameOver.getLayoutParams().height = getSize(3);

        ImageView trophy = (ImageView) dialoglayout.findViewById(R.id.new_high_score);
        trophy.requestLayout();
        // The trophy takes space only for a new high score; otherwise it is sized 0 by 0.
        if (newHighScore) {
            trophy.getLayoutParams().height = getSize(4);
            trophy.getLayoutParams().width = getSize(4);
        } else {
            trophy.getLayoutParams().height = 0;
            trophy.getLayoutParams().width = 0;
        }

        int nonTileTextSize =  getSize(20);

        TextView scoreText = (TextView) dialoglayout.findViewById(R.id.score_game_over);
        TextView scoreTitleText = (TextView) dialoglayout.findViewById(R.id.scoreTitle_game_over);

        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nonTileTextSize);
        scoreTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nonTileTextSize);

        String gameOverScore = "" + score;
        scoreText.setText(gameOverScore);

        TextView wordsText = (TextView) dialoglayout.findViewById(R.id.words_game_over);
        TextView wordsTitleText = (TextView) dialoglayout.findViewById(R.id.wordsTitle_game_over);

        wordsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nonTileTextSize);
        wordsTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nonTileTextSize);

        String gameOverWords = "" + numCorrect;
        wordsText.setText(gameOverWords);

        // Shows the word that was not solved, together with its definitions.
        setLingoWordWithDefinitions(dialoglayout, lingoWord);
        tileAdapter.resetOnClickListeners();

        dialog.show();
    }

    /**
     * Fills the five tiles of a dialog layout from word, so word needs at least five characters or
     * charAt throws. Tile text uses the textSize field set in startGame.
     */
    private void setLingoWordWithDefinitions (View dialoglayout, String word) {
        TextView[] views = getTiles(dialoglayout);

        int tileSize = getSize(6);
        for(int i = 0; i < views.length; i++){
            String lingoWordChar = "" + word.charAt(i);
            views[i].setWidth(tileSize);
            views[i].setHeight(tileSize);
            views[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            views[i].setText(lingoWordChar);
            views[i].setBackgroundResource(R.drawable.current_tile);
            views[i].setTextColor(Color.WHITE);
        }

        TextView lingoWordView = (TextView) dialoglayout.findViewById(R.id.lingoWord);
        lingoWordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(20));

        TextView lingoWordDefinitionView = (TextView) dialoglayout.findViewById(R.id.lingoWordDefinition);
        String lingoDefinitionsText = word + " Definitions:";
        lingoWordDefinitionView.setText(lingoDefinitionsText);
        lingoWordDefinitionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(25));

        ListView definitionView = (ListView) dialoglayout.findViewById(R.id.lingoWordDefinitions);
        // Definitions come as one string separated by '|', and each part becomes one list row. The
        // bar is escaped because split takes a regex, where a bare bar means alternation.
        String[] definitionsList = DatabaseUtility.getWordDefinition(word.toLowerCase()).split("\\|");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.definition_layout, definitionsList);
        definitionView.setAdapter(adapter);
    }

    /**
     * Method to show the high score and its words guessed
     */
    private void setHighScore() {
        ScoreTable highScore = DatabaseUtility.getHighScore();

        TextView highScoreText = (TextView) findViewById(R.id.recordScore);
        // getHighScore must return a row even before any game is saved; a null here would throw.
        String currHighScore = highScore.getScore().toString();
        highScoreText.setText(currHighScore);

        TextView highScoreWordsText = (TextView) findViewById(R.id.recordWords);
        String currHighScoreWords = highScore.getCorrect().toString();
        highScoreWordsText.setText(currHighScoreWords);
    }

    private void setPaddingAndSizes(){
        ImageView logo = (ImageView)findViewById(R.id.logo);
        logo.requestLayout();
        logo.getLayoutParams().height = getSize(4.5);

        int paddingScoresEastWest = getSize(15);
        int paddingScoresNorth = getSize(77);

        scoreBox = (LinearLayout) findViewById(R.id.scores);
        // A negative top padding pulls the score box up by width/77, which is 14 pixels on a
        // 1080-pixel-wide screen.
        scoreBox.setPadding(paddingScoresEastWest, -paddingScoresNorth, paddingScoresEastWest, 0);

        resetButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(25));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(25));
        defineButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(25));

        defineButton.requestLayout();
        defineButton.getLayoutParams().height = getSize(9);

        LinearLayout buttons = (LinearLayout)findViewById(R.id.buttons);
        buttons.requestLayout();
        buttons.getLayoutParams().height = getSize(9);

        int paddingEastWest = getSize(30);
        int paddingNorthSouth = getSize(25);
        // On a 1080-pixel-wide screen this is 36 pixels left and right and 43 pixels top and
        // bottom.
        guessListView.setPadding(paddingEastWest, paddingNorthSouth, paddingEastWest, paddingNorthSouth);
    }

    private void setTextSize(){
        // These locals shadow the tileSize and textSize fields. Titles use width/26 and values
        // width/30.
        int titleSize = getSize(26);
        int textSize = getSize(30);

        TextView view = (TextView) findViewById(R.id.recordTitle);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        TextView view1 = (TextView) findViewById(R.id.currentTitle);
        view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        TextView view2 = (TextView) findViewById(R.id.recordDash);
        view2.setWidth(getSize(8));
        view2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView view3 = (TextView) findViewById(R.id.currentDash);
        view3.setWidth(getSize(8));
        view3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView view4 = (TextView) findViewById(R.id.recordScoreTitle);
        view4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView view5 = (TextView) findViewById(R.id.recordScore);
        view5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView view6 = (TextView) findViewById(R.id.recordWordsTitle);
        view6.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView view7 = (TextView) findViewById(R.id.recordWords);
        view7.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView view8 = (TextView) findViewById(R.id.currentScoreTitle);
        view8.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView view9 = (TextView) findViewById(R.id.currentScore);
        view9.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView view10 = (TextView) findViewById(R.id.currentWordsTitle);
        view10.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView view11 = (TextView) findViewById(R.id.currentWords);
        view11.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Runs on the UI thread once the worker posts it, and routes to the next step by nextPath.
     */
    private void restartExecution(){
        try {
            // join waits for the worker's run to return, which happens right after the post. After
            // it, hitKey no longer sees a live thread.
            thread.join();
        } catch (InterruptedException e) {
            // ignored, continue with the next step
        }
        // New Game is enabled again on every path.
        resetButton.setEnabled(true);
        // score and numCorrect carry over to the next word; only the rows are cleared.
        if(nextPath == 0){
            numCorrect++;
            guessList = new ArrayList<>();
            setScore();
            startGame();
        }else if(nextPath == 1){
            endGame();
        }else{
            runGame();
        }
    }

    /**
     * Sets the key back to default for every letter marked red during the last word, then empties
     * the list so the next word starts clean.
     */
    private void resetKeyColors(){
        for (String letter : unfoundLetters) {
            keyboard.setKeyColorDefault(letter);
        }
        unfoundLetters.clear();
    }

    /**
     * Returns floor(screen width / divisor) in pixels. With a width of 1080, getSize(9) is 120 and
     * getSize(3.5) is 308. The width is read once and cached in a static.
     */
    public int getSize(double divisor) {
        if (SCREEN_WIDTH < 0) {
            try{
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                SCREEN_WIDTH = displayMetrics.widthPixels;
            } catch (Exception e) {
                // If the display cannot be read, every size from then on is 0.
                SCREEN_WIDTH = 0;
            }
        }
        return (int) Math.floor(SCREEN_WIDTH / divisor);
    }

    /**
     * Visible only on the first row of a word when score is above zero. Within a game that means a
     * previous word was solved, so lastLingoWord holds it.
     */
    private void handleDefineButton() {
        if ((score > 0 && guessNumber == 0)) {
            defineButton.setVisibility(View.VISIBLE);
        } else {
            defineButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each call creates its own player.
     */
    private void playSound(int soundId) {
        if (soundEnabled) {
            MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), soundId);
            mediaPlayer.start();

            // The player is released once playback completes.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }
    }

    /**
     * Returns the five letter views of the layout in order. The layout must contain all five ids,
     * since setLingoWordWithDefinitions uses each one.
     */
    public TextView[] getTiles(View layout) {
        TextView firstLetter = (TextView) layout.findViewById(R.id.word_first_letter);
        TextView secondLetter = (TextView) layout.findViewById(R.id.word_second_letter);
        TextView thirdLetter = (TextView) layout.findViewById(R.id.word_third_letter);
        TextView fourthLetter = (TextView) layout.findViewById(R.id.word_fourth_letter);
        TextView fifthLetter = (TextView) layout.findViewById(R.id.word_fifth_letter);

        return new TextView[] { firstLetter, secondLetter, thirdLetter, fourthLetter, fifthLetter };
    }

    /**
     * The custom keyboard is shown directly. The system keyboard is toggled only when
     * checkKeyboardEmpty finds it closed, because toggleSoftInput would otherwise close an open
     * one. In both cases the define button is hidden and keyboardVisible is set.
     */
    public void showKeyboard() {
        if (specialKeyboard) {
            keyboard.keyboard.setVisibility(View.VISIBLE);
        } else {
            if (checkKeyboardEmpty()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            keyboard.keyboard.setVisibility(View.GONE);
        }
        defineButton.setVisibility(View.GONE);
        keyboardVisible = true;
    }

    /**
     * Treats the system keyboard as closed when the list height, plus the define button's height
     * if it is visible, equals one of the heights recorded at the first layout.
     */
    private boolean checkKeyboardEmpty () {
        int viewHeight = guessListView.getHeight();
        if (defineButton.getVisibility() == View.VISIBLE) {
            viewHeight += defineButton.getHeight();
        }
        // Also false before the ad has loaded or failed, and while a keyboard is already marked
        // visible.
        return readyToKeyboard && !keyboardVisible && (WORDS_HEIGHT_ONLINE == viewHeight || WORDS_HEIGHT_OFFLINE == viewHeight);

    }

    /**
     * Hides whichever keyboard the setting selects; the soft input is closed through the list's
     * window token.
     */
    public void hideKeyboard() {
        if (specialKeyboard) {
            keyboard.keyboard.setVisibility(View.GONE);
        } else {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(guessListView.getWindowToken(), 0);
        }
        keyboardVisible = false;
    }

    /**
     * Action codes for createPopUp's yes button.
     */
    private static final int NEW_GAME = 0;
    private static final int CLOSE_APP = 1;
}
