/*
 * Shows a loading screen while a background task prepares the word database through
 * DatabaseUtility, then starts MainActivity and finishes itself. Before the work starts, the
 * message shows the updating string if the database is empty and the loading string if it is not.
 * The background step resets the words when the database is empty, then connects and populates it.
 * If that throws, it cleans the database and runs the same steps once more.
 */
package games.swagmasterlingo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import games.swagmasterlingo.dao.DatabaseUtility;

public class SplashScreen extends Activity {
    AsyncTask connection;
    Context context = this;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_screen);

        startHeavyProcessing();
    }

    private void startHeavyProcessing() {
        connection =  new DatabaseInitialization().execute();
    }

    private class DatabaseInitialization extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... params) {
            try {
                connect();
            } catch (Exception e) {
                // The retry is outside the try, so an exception on the second attempt leaves
                // doInBackground.
                DatabaseUtility.clean();
                connect();
            }

            return "Done";
        }

        protected void onPostExecute(String result) {
            Intent i = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(i);

            // Close this activity
            finish();
        }

        protected void onPreExecute() {
            TextView loading_message = (TextView) findViewById(R.id.loading_message);

            if (DatabaseUtility.isEmpty(context))
                loading_message.setText(R.string.updating_database);
            else
                loading_message.setText(R.string.loading);
        }

        protected void onProgressUpdate(Void... values) {
        }

        void connect() {
            if (DatabaseUtility.isEmpty(context)) {
                DatabaseUtility.resetWords();
            }

            DatabaseUtility.connect(context);
            DatabaseUtility.populate(context);
        }
    }
}
