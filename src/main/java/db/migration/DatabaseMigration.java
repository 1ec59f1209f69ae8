package db.migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Carries the version pair one migration step covers; migrate moves the database from startVersion
 * to endVersion.
 */
public abstract class DatabaseMigration {

    public final int startVersion;
    public final int endVersion;

    /**
     * Constructor
     *
     * @param startVersion The start version of the database.
     * @param endVersion The end version of the database after migration.
     */
    public DatabaseMigration(final int startVersion, final int endVersion) {
        super();
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(SupportSQLiteDatabase database);
}
