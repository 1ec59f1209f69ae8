/*
 * Gives each subclass activity its own single background thread for queued work and stops it when
 * the activity is destroyed. It also hides a device-id label whenever the layout has one.
 */
package app.handlers2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseActivity extends base.BaseActivity {

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lookup runs after super.onCreate; if the current layout has no view with this id it
        // returns null and the step is skipped.
        TextView tv_device_id = findViewById(R.id.tv_device_id);
        if (tv_device_id!=null) {
            tv_device_id.setText("");
            tv_device_id.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // shutdownNow drops queued tasks and tries to interrupt the running one, so background
        // work does not keep running past the activity.
        executor.shutdownNow();
        super.onDestroy();
    }
}
