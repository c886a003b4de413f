/*
 * Builds its whole screen in code: a single TextView, padded 32 px on each side, that shows the
 * "Utility.INAPP_Text" extra of the intent that started it.
 */
package app.pnd.qrbarcode;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

/**
 * Shows the text that a push message of type3 carries.
 */
public class InAppPrompt extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(getIntent().getStringExtra("Utility.INAPP_Text"));
        setContentView(text);
    }
}
