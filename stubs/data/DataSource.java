package data;

/** Stand-in for a library data source type (a renamed library internal) that a DataSourceWrapper wraps. */
public interface DataSource {
}
