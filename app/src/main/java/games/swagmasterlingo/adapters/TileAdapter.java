/*
 * Draws the guess grid. Each list entry is a Tile array for one guess, shown as a row of five
 * square letter views whose backgrounds follow the tiles' colours. Only the row at
 * MainActivity.getGuessNumber(), and only while the game is not over, gets tap and long-press
 * listeners. A tap moves the cursor (MainActivity.charNum) to that tile, and a long press locks or
 * unlocks one tile at a time. The adapter reads gameOver, charNum, tileSize and textSize from
 * MainActivity and writes charNum back. Each listener then calls notifyDataSetChanged, so getView
 * runs again and setColors and setBackground repaint from the new state. resetTiles clears the
 * current row's colours, locks and tap listeners.
 */
package games.swagmasterlingo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import games.swagmasterlingo.MainActivity;
import games.swagmasterlingo.R;
import games.swagmasterlingo.Tile;

import java.util.List;

@SuppressWarnings("ALL")
public class TileAdapter extends BaseAdapter {

    /**
     * These fields point at the tiles of the row built most recently; currentTiles holds those of
     * the current row, which took the listeners, so resetTiles acts on that row only.
     */
    private TextView firstLetter;
    private TextView secondLetter;
    private TextView thirdLetter;
    private TextView fourthLetter;
    private TextView fifthLetter;
    /**
     * letter and letterLocked are working fields. getTileInfo sets them for one column, and
     * setColors and setBackground read them right after.
     */
    private TextView letter;
    private TextView[] currentTiles;

    /**
     * One lock flag per column of the current row. Each long-press lock clears the other four, and
     * resetTiles clears all five, so at most one is set by this code.
     */
    private boolean firstTileLocked = false;
    private boolean secondTileLocked = false;
    private boolean thirdTileLocked = false;
    private boolean fourthTileLocked = false;
    private boolean fifthTileLocked = false;
    /**
     * While tileLocked is true, a tap still shows the keyboard but does not move the cursor. The
     * field is public and volatile.
     */
    public volatile boolean tileLocked = false;
    private boolean letterLocked = false;

    private Context context;
    /**
     * One Tile array per guess row. getView, setColors and resetTiles read indices 0 to 4, so each
     * array needs at least five tiles.
     */
    private List<Tile[]> guessList;

    public TileAdapter(Context context, List<Tile[]> guessList) {
        this.context = context;
        this.guessList = guessList;
    }

    @Override
    public int getCount() {
        return guessList.size();
    }

    @Override
    public Object getItem(int position) {
        return guessList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // A fresh row is inflated on every call and convertView is ignored.
        View view = inflater.inflate(R.layout.word_guess_single_line, parent, false);
        int paddingEastWest = ((MainActivity) context).getSize(100);
        int paddingNorthSouth = ((MainActivity) context).getSize(2000);
        view.setPadding(paddingEastWest, paddingNorthSouth, paddingEastWest, paddingNorthSouth);

        // Tile and text sizes are read straight from MainActivity fields, not computed from
        // getSize.
        int tileSize = ((MainActivity) context).tileSize;
        int textSize = ((MainActivity) context).textSize;

        firstLetter = (TextView) view.findViewById(R.id.word_first_letter);
        secondLetter = (TextView) view.findViewById(R.id.word_second_letter);
        thirdLetter = (TextView) view.findViewById(R.id.word_third_letter);
        fourthLetter = (TextView) view.findViewById(R.id.word_fourth_letter);
        fifthLetter = (TextView) view.findViewById(R.id.word_fifth_letter);
        // The array keeps this row's views in column order, so index i matches Tile i and charNum
        // value i.
        final TextView[] views = {firstLetter, secondLetter, thirdLetter, fourthLetter, fifthLetter};

        if (position <= guessList.size()) {
            for (int i = 0; i < views.length; i++) {
                // Only the letter is copied here. The background colour is applied afterwards by
                // setColors and setBackground.
                String tileText = guessList.get(position)[i].getLetter() + "";
                TextView tileView = views[i];
                tileView.setFocusable(true);
                tileView.setWidth(tileSize);
                tileView.setHeight(tileSize);
                tileView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tileView.setText(tileText);
                tileView.setTextColor(Color.WHITE);
            }

            boolean gameOver = ((MainActivity) context).gameOver;
            int charNum = ((MainActivity) context).charNum;
            // pos is the index of the row now being guessed.
            final int pos = ((MainActivity) context).getGuessNumber();
            // Only the current guess row is interactive
            if (pos == position && (!gameOver)) {
                // currentTiles keeps this row's views so that resetTiles can still reach them
                // after later getView calls have pointed the letter fields at other rows.
                currentTiles = views;
                setOnClickListeners();
                setOnLongClickListeners();
            }
            // setColors paints every tile from its Tile colour but skips the current row's cursor
            // and locked tiles. setBackground then gives the cursor tile the current or locked
            // drawable.
            setColors(position, charNum);
            setBackground(position, charNum);
        }

        return view;
    }

    /**
     * Stores the given list reference and notifies, so every row is rebuilt from it.
     */
    public void updateAdapter(List<Tile[]> guesses) {
        guessList = guesses;
        notifyDataSetChanged();
    }

    /**
     * Attaches listeners to the five letter fields, which at this point hold the current row's
     * views. Each listener checks gameOver when it fires, not when it is attached. For example, a
     * tap on the third tile with no lock sets charNum to 2, highlights it and triggers a redraw.
     */
    private void setOnClickListeners(){
        firstLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((MainActivity) context).gameOver) {
                    showKeyboard();
                    // With a tile locked, the cursor stays where it is and the tap only brings up
                    // the keyboard.
                    if (!tileLocked) {
                        ((MainActivity) context).charNum = 0;
                        firstLetter.setBackgroundResource(R.drawable.current_tile);
                        notifyDataSetChanged();
                    }
                }
            }
        });

        secondLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((MainActivity) context).gameOver) {
                    showKeyboard();
                    if (!tileLocked) {
                        ((MainActivity) context).charNum = 1;
                        secondLetter.setBackgroundResource(R.drawable.current_tile);
                        notifyDataSetChanged();
                    }
                }
            }
        });

        thirdLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((MainActivity) context).gameOver) {
                    showKeyboard();
                    if (!tileLocked) {
                        ((MainActivity) context).charNum = 2;
                        thirdLetter.setBackgroundResource(R.drawable.current_tile);
                        notifyDataSetChanged();
                    }
                }
            }
        });

        fourthLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((MainActivity) context).gameOver) {
                    showKeyboard();
                    if (!tileLocked) {
                        ((MainActivity) context).charNum = 3;
                        fourthLetter.setBackgroundResource(R.drawable.current_tile);
                        notifyDataSetChanged();
                    }
                }
            }
        });

        fifthLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((MainActivity) context).gameOver) {
                    showKeyboard();
                    if (!tileLocked) {
                        ((MainActivity) context).charNum = 4;
                        fifthLetter.setBackgroundResource(R.drawable.current_tile);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Each long press toggles its tile's lock. Locking moves the cursor there, shows the keyboard,
     * clears the other four flags, sets tileLocked, and gives the tile the locked border and black
     * text. Pressing the locked tile again clears its flag, flips tileLocked and restores the
     * current-tile drawable. The listener returns tileLocked, so the press counts as handled only
     * when it leaves a lock in place. When it returns false, Android also runs the tap listener as
     * the finger lifts.
     */
    private void setOnLongClickListeners(){
        firstLetter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (!((MainActivity) context).gameOver) {
                    ((MainActivity) context).charNum = 0;

                    if (firstTileLocked) {
                        firstTileLocked = false;
                        tileLocked = !tileLocked;
                        firstLetter.setBackgroundResource(R.drawable.current_tile);
                    } else {
                        showKeyboard();
                        // Only one tile may be locked at a time, so locking this one releases any
                        // other.
                        secondTileLocked = thirdTileLocked = fourthTileLocked = fifthTileLocked = false;
                        firstTileLocked = true;
                        tileLocked = true;
                        firstLetter.setBackgroundResource(R.drawable.locked_boarder);
                        firstLetter.setTextColor(Color.BLACK);
                    }
                    notifyDataSetChanged();
                    // The value is true after a lock. After an unlock it is whatever the flip
                    // produced.
                    return tileLocked;
                }
                // Once the game is over, the long press is not consumed and nothing changes.
                return false;
            }
        });

        secondLetter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (!((MainActivity) context).gameOver) {
                    ((MainActivity) context).charNum = 1;
                    if (secondTileLocked) {
                        secondTileLocked = false;
                        tileLocked = !tileLocked;
                        secondLetter.setBackgroundResource(R.drawable.current_tile);
                    } else {
                        showKeyboard();
                        firstTileLocked = thirdTileLocked = fourthTileLocked = fifthTileLocked = false;
                        secondTileLocked = true;
                        tileLocked = true;
                        secondLetter.setBackgroundResource(R.drawable.locked_boarder);
                        secondLetter.setTextColor(Color.BLACK);
                    }
                    notifyDataSetChanged();
                    return tileLocked;
                }
                return false;
            }
        });

        thirdLetter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (!((MainActivity) context).gameOver) {
                    ((MainActivity) context).charNum = 2;
                    if (thirdTileLocked) {
                        thirdTileLocked = false;
                        tileLocked = !tileLocked;
                        thirdLetter.setBackgroundResource(R.drawable.current_tile);
                    } else {
                        showKeyboard();
                        // The same rule as the first column applies: locking column 2 clears the
                        // flags of columns 0, 1, 3 and 4.
                        firstTileLocked = secondTileLocked = fourthTileLocked = fifthTileLocked = false;
                        thirdTileLocked = true;
                        tileLocked = true;
                        thirdLetter.setBackgroundResource(R.drawable.locked_boarder);
                        thirdLetter.setTextColor(Color.BLACK);
                    }
                    notifyDataSetChanged();
                    return tileLocked;
                }
                return false;
            }
        });

        fourthLetter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (!((MainActivity) context).gameOver) {
                    ((MainActivity) context).charNum = 3;
                    if (fourthTileLocked) {
                        fourthTileLocked = false;
                        tileLocked = !tileLocked;
                        fourthLetter.setBackgroundResource(R.drawable.current_tile);
                    } else {
                        showKeyboard();
                        firstTileLocked = secondTileLocked = thirdTileLocked = fifthTileLocked = false;
                        fourthTileLocked = true;
                        tileLocked = true;
                        fourthLetter.setBackgroundResource(R.drawable.locked_boarder);
                        fourthLetter.setTextColor(Color.BLACK);
                    }
                    notifyDataSetChanged();
                    return tileLocked;
                }
                return false;
            }
        });

        // The fifth column is index 4, which matches the default branch of getTileInfo.
        fifthLetter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (!((MainActivity) context).gameOver) {
                    ((MainActivity) context).charNum = 4;
                    if (fifthTileLocked) {
                        fifthTileLocked = false;
                        tileLocked = !tileLocked;
                        fifthLetter.setBackgroundResource(R.drawable.current_tile);
                    } else {
                        showKeyboard();
                        firstTileLocked = secondTileLocked = thirdTileLocked = fourthTileLocked = false;
                        fifthTileLocked = true;
                        tileLocked = true;
                        fifthLetter.setBackgroundResource(R.drawable.locked_boarder);
                        fifthLetter.setTextColor(Color.BLACK);
                    }
                    notifyDataSetChanged();
                    return tileLocked;
                }
                return false;
            }
        });

    }

    /**
     * Paints only the cursor tile, and only on the row being guessed. It uses locked_boarder when
     * that tile is locked and current_tile otherwise. getTileInfo receives charNum on all five
     * passes, so the same tile is looked up each time and only the pass where i equals charNum
     * paints it. For example, charNum 2 on the current row paints the third tile, and on any other
     * row nothing changes.
     */
    private void setBackground(int position, int charNum){
        int guessNumber = ((MainActivity) context).getGuessNumber();

        for (int i = 0; i < 5; i++) {
            getTileInfo(charNum);
            if (charNum == i && position == guessNumber) {
                letter.setBackgroundResource(letterLocked ? R.drawable.locked_boarder : R.drawable.current_tile);
            }
        }
    }

    /**
     * Maps each Tile colour to a drawable: red to red_tile, green to green_tile and yellow to
     * orange_tile. Each column is looked up through getTileInfo(i), so its own lock flag decides
     * whether it is skipped.
     */
    private void setColors(int position, int charNum){
        int guessNumber = ((MainActivity) context).getGuessNumber();
        for (int i = 0; i < 5; i++){
            getTileInfo(i);
            // The locked tile and the cursor tile of the current row keep the background they have.
            if (!((letterLocked || charNum == i) && (guessNumber == position))) {
                switch(guessList.get(position)[i].getColor()){
                    case Color.RED:
                        letter.setBackgroundResource(R.drawable.red_tile);
                        break;
                    case Color.GREEN:
                        letter.setBackgroundResource(R.drawable.green_tile);
                        break;
                    case Color.YELLOW:
                        letter.setBackgroundResource(R.drawable.orange_tile);
                        break;
                    // Black, which resetTiles sets, and any other colour get the plain border.
                    default:
                        letter.setBackgroundResource(R.drawable.boarder);
                }
            }
        }
    }

    /**
     * Points letter and letterLocked at one column of the row built most recently. Values 0 to 3
     * select their own column, and any other value, 4 included, selects the fifth.
     */
    private void getTileInfo(int charNumber){
        switch (charNumber){
            case 0:
                letter = firstLetter;
                letterLocked = firstTileLocked;
                break;
            case 1:
                letter = secondLetter;
                letterLocked = secondTileLocked;
                break;
            case 2:
                letter = thirdLetter;
                letterLocked = thirdTileLocked;
                break;
            case 3:
                letter = fourthLetter;
                letterLocked = fourthTileLocked;
                break;
            default:
                letter = fifthLetter;
                letterLocked = fifthTileLocked;
        }

    }
    /**
     * Works on the row at getGuessNumber(): its Tiles go back to black and not correct, all six
     * lock flags clear, the saved views get the plain border and their tap listeners are removed.
     * It needs currentTiles, which only getView sets when it builds the current row while the game
     * is running.
     */
    public void resetTiles(){
        int position = ((MainActivity) context).getGuessNumber();
        for (Tile tile : guessList.get(position)) {
            tile.setColor(Color.BLACK);
            tile.setCorrect(false);
        }

        firstTileLocked = false;
        secondTileLocked = false;
        thirdTileLocked = false;
        fourthTileLocked = false;
        fifthTileLocked = false;
        tileLocked = false;

        currentTiles[0].setBackgroundResource(R.drawable.boarder);
        currentTiles[1].setBackgroundResource(R.drawable.boarder);
        currentTiles[2].setBackgroundResource(R.drawable.boarder);
        currentTiles[3].setBackgroundResource(R.drawable.boarder);
        currentTiles[4].setBackgroundResource(R.drawable.boarder);
        // Only the tap listeners are removed here, and the long-press listeners stay attached.
        resetOnClickListeners();
    }

    /**
     * Removes the tap listeners from the five saved views of the current row. It relies on
     * currentTiles having been set by getView.
     */
    public void resetOnClickListeners(){
        currentTiles[0].setOnClickListener(null);
        currentTiles[1].setOnClickListener(null);
        currentTiles[2].setOnClickListener(null);
        currentTiles[3].setOnClickListener(null);
        currentTiles[4].setOnClickListener(null);
    }

    private void showKeyboard(){
        ((MainActivity) context).showKeyboard();
    }

    private void hideKeyboard(){
        ((MainActivity) context).hideKeyboard();
    }

}
