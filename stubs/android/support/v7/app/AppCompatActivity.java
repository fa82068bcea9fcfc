/*
 * Stand-in for the support library's AppCompatActivity (com.android.support:appcompat-v7, which no
 * registry here serves): a plain android.app.Activity and nothing more.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support library's class, this adds nothing to Activity.
 */
public class AppCompatActivity extends Activity {
}
