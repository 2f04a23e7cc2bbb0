// Stand-in for CWAC-SafeRoom's SafeHelperFactory: SQLCipher's native code cannot load here, so
// databases are opened through androidx.sqlite's framework helper and the passphrase is unused.
package com.commonsware.cwac.saferoom;

import android.text.Editable;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SafeHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final FrameworkSQLiteOpenHelperFactory delegate = new FrameworkSQLiteOpenHelperFactory();

    private SafeHelperFactory() {
    }

    /**
     * Databases opened this way are plain SQLite files, where SafeRoom's would be
     * SQLCipher-encrypted with this passphrase.
     */
    public static SafeHelperFactory fromUser(Editable editable) {
        return new SafeHelperFactory();
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return delegate.create(configuration);
    }
}
