/*
 * Implements a3.c_2 by building a b3.i_2 from the stored context and the configuration's b and c
 * fields, after rejecting a null or empty b with IllegalArgumentException.
 */
package app.webview;

import android.content.Context;

public final class SqliteOpenHelperFactory implements a3.c_2 {

    public final Context context;

    public SqliteOpenHelperFactory(Context context) {
        this.context = context;
    }

    @Override
    public a3.d_2 i(a3.b_2 configuration) {
        String name = configuration.b;
        B.d_2 callback = configuration.c;

        // The helper keeps the database in the no-backup directory, which needs a name.
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(
                    "Must set a non-null database name to a configuration that uses the no backup directory."
            );
        }

        // Both trailing arguments are always true, whatever the configuration holds.
        return new b3.i_2(
                context,
                name,
                callback,
                true,
                true
        );
    }
}
