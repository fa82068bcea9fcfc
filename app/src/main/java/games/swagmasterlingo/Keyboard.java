/*
 * Builds an on-screen keyboard inside the activity's keyboard table, with one square Button for
 * each entry of MainActivity.letters placed nine to a row over three rows, and a backspace image
 * button at the end of the third row. Each letter key calls MainActivity.hitKey with its
 * character, and the backspace key sends '-'. The buttons are kept in a map keyed by their letter,
 * so the two colour methods can later switch one key between the normal and the red selector
 * drawable.
 */
package games.swagmasterlingo;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.HashMap;

public class Keyboard {
    /**
     * Maps a key's letter text to its Button. The constructor fills it and the colour setters read
     * it.
     */
    HashMap<String, Button> keys;
    TableLayout keyboard;

    public Keyboard(final Context context){
        keys = new HashMap<>();
        // The context must be a MainActivity, because it is cast to one here to reach the keyboard
        // view, the letters and getSize.
        keyboard = (TableLayout) ((MainActivity) context).findViewById(R.id.keyboard);
        final Character[] letters = ((MainActivity)context).letters;
        final int keyWidth = ((MainActivity) context).getSize(9);
        final int fontSize = ((MainActivity) context).getSize(25);
        TableRow row1 = new TableRow(context);
        TableRow row2 = new TableRow(context);
        TableRow row3 = new TableRow(context);
        // One LayoutParams with the same width and height is shared by every key, so all keys are
        // squares of the same size.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(keyWidth, keyWidth);
        // The loop runs one step past the last letter, and that extra step adds the backspace
        // button.
        for (int i = 0; i <= letters.length; i++){
            if (i < letters.length) {
                final int index = i;
                final String letter = letters[i].toString();
                Button key = new Button(context);
                key.setLayoutParams(lp);
                key.setText(letter);
                key.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)context).hitKey(letters[index]);
                    }
                });
                // Index 9 is the first key of row two and index 18 is the first key of row three.
                // Every letter after that, and then the backspace, goes in row three.
                if (i < 9)
                    row1.addView(key);
                else if (i < 18)
                    row2.addView(key);
                else
                    row3.addView(key);
                keys.put(letter, key);
                setKeyColorDefault(letter);
            }
            else{
                ImageButton backspace = new ImageButton(context);
                backspace.setLayoutParams(lp);
                backspace.setImageResource(R.mipmap.backspace);
                backspace.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                backspace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)context).hitKey('-');
                    }
                });
                row3.addView(backspace);
            }
        }
        keyboard.addView(row1);
        keyboard.addView(row2);
        keyboard.addView(row3);
    }

    /**
     * The letter must be one the constructor added. Otherwise keys.get returns null.
     */
    public void setKeyColorDefault(String letter){
        keys.get(letter).setBackgroundResource(R.drawable.button_selector);
    }

    public void setKeyColorRed(String letter){
        keys.get(letter).setBackgroundResource(R.drawable.button_selector_red);
    }
}
