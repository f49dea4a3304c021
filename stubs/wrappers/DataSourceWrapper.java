package wrappers;

import data.DataSource;

/** Stand-in for a wrapper around a DataSource (a renamed library internal). */
public final class DataSourceWrapper {
    public final DataSource source;

    public DataSourceWrapper(DataSource source) {
        this.source = source;
    }
}
