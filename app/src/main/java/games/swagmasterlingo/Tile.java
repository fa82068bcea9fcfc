/*
 * Holds one letter slot of a guess row: a letter, an int colour and two match flags that start
 * false. Each value is set on its own, so nothing here keeps the colour and the flags in step.
 */
package games.swagmasterlingo;

/**
 * One tile of a guess row: its letter (' ' while blank), its color and how it matched the word.
 */
public class Tile {
    char letter;
    private int color;
    private boolean correct = false;
    private boolean present = false;

    public Tile(char letter, int color) {
        this.letter = letter;
        this.color = color;
    }

    public char getLetter() {
        return letter;
    }

    public void setLetter(char letter) {
        this.letter = letter;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    /**
     * Only a space counts as blank; any other char, '\0' included, reads as a letter.
     */
    public boolean isEmpty() {
        return letter == ' ';
    }
}
