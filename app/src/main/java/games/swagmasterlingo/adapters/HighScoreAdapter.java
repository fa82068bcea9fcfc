/*
 * Supplies ScoreTable rows to a list view, with one inflated line per entry showing a 1-based
 * rank, the date, and a two-line summary of score and words. All sizes come from
 * MainActivity.getSize, so the context must be that activity. updateAdapter swaps in a new list
 * and asks the view to redraw.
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
import games.swagmasterlingo.daogenerator.ScoreTable;

import java.util.List;

@SuppressWarnings("ALL")
public class HighScoreAdapter extends BaseAdapter {

    private Context context;
    private List<ScoreTable> scores;

    public HighScoreAdapter(Context context, List<ScoreTable> scores) {
        this.context = context;
        this.scores = scores;
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public Object getItem(int position) {
        return scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // A new line is inflated on every call, and convertView is not reused.
        View view = inflater.inflate(R.layout.high_score_single_line, parent, false);
        int tileSize = ((MainActivity) context).getSize(7);
        int textSize = ((MainActivity) context).getSize(15);

        TextView rank = (TextView) view.findViewById(R.id.rank);
        rank.setWidth(tileSize);
        rank.setHeight(tileSize);
        rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The rank text is the position plus one, and it has no link to the score values.
        rank.setText(getCorrectedPosition(position));
        rank.setTextColor(Color.WHITE);

        ScoreTable score = (ScoreTable) getItem(position);
        int highScoreSize = ((MainActivity) context).getSize(23);

        TextView date = (TextView) view.findViewById(R.id.date);
        date.setHeight(tileSize);
        date.setTextSize(TypedValue.COMPLEX_UNIT_PX, highScoreSize);
        date.setText(score.getDate());
        date.setTextColor(Color.WHITE);

        String scoreText = "-";
        String wordsText = "-";

        // A score or word count of zero or less shows as '-'. For example, a row with score 0 and
        // 3 correct reads "Score: -" and "Words: 3".
        if (score.getScore() > 0)
            scoreText = score.getScore().toString();

        if (score.getCorrect() > 0)
            wordsText = score.getCorrect().toString();



        TextView info = (TextView) view.findViewById(R.id.info);
        info.setHeight(tileSize);
        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, highScoreSize);
        info.setText("Score: " + scoreText + "\nWords: " + wordsText);
        info.setTextColor(Color.WHITE);

        return view;
    }

    private String getCorrectedPosition(int position){
        // Turns the 0-based position into the shown rank, so position 0 becomes "1" and position 4
        // becomes "5".
        return (position + 1) + "";
    }

    /**
     * Stores the given list reference in place of the old one, then notifies so that getCount and
     * getView read the new list.
     */
    public void updateAdapter(List<ScoreTable> highScores) {
        scores = highScores;
        notifyDataSetChanged();
    }
}
