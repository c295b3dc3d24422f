// Stand-in for DBFlow's QueryBuilder helpers (com.raizlabs.android.dbflow.sql.QueryBuilder).
package com.raizlabs.android.dbflow.sql;

/**
 * Quoting of SQL names with backticks.
 */
public class QueryBuilder {

    public static boolean isQuoted(String name) {
        return name != null && name.length() >= 2 && name.startsWith("`") && name.endsWith("`");
    }

    public static String quote(String name) {
        return "`" + name.replace(".", "`.`") + "`";
    }

    /** Wraps a bare name in backticks; a quoted name, null or "*" is returned as it is. */
    public static String quoteIfNeeded(String name) {
        if (name == null || name.equals("*") || isQuoted(name)) {
            return name;
        }
        return quote(name);
    }

    /** The name without its outer backticks. */
    public static String stripQuotes(String name) {
        // Only the outer pair of backticks is cut, so `a`.`b` gives a`.`b here, while DBFlow's
        // stripQuotes removes every backtick.
        return isQuoted(name) ? name.substring(1, name.length() - 1) : name;
    }
}
