package lantevik.streambox;

import android.app.Application;

import app.account.AccountLifecycleCallbacks;

/** The application: every screen passes the account check of {@link AccountLifecycleCallbacks}. */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate, before any activity starts, so every screen passes the check.
        registerActivityLifecycleCallbacks(new AccountLifecycleCallbacks());
    }
}
