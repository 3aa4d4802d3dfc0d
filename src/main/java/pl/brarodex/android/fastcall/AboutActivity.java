/*
 * Fills the about layout's title and content views from the starting intent's "title" and
 * "content" extras, so the caller decides what is shown.
 */
package pl.brarodex.android.fastcall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the "title" and "content" extras that the About menu item passes.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        final Bundle extras = getIntent().getExtras();
        // getExtras() is null when the intent carries no extras; both views then keep whatever the
        // layout gives them.
        if (extras != null) {
            ((TextView) findViewById(R.id.title)).setText(extras.getString("title"));
            ((TextView) findViewById(R.id.content)).setText(extras.getString("content"));
        }
    }
}
