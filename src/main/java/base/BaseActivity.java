package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: each screen names its layout in {@link #getLayoutId()} and the
 * layout is set before the screen's own onCreate code runs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The layout resource of this screen. */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
