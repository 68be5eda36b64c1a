/*
 * Shows the help layout with no options menu.
 */
package us.tallerio.ckf.ui.help;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import us.tallerio.ckf.R;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }
}
