// Stand-in for DBFlow's SQLOperator (com.raizlabs.android.dbflow.sql.language.SQLOperator).
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A condition of a WHERE clause: appends its SQL, with "?" for each value, and the values as
 * arguments.
 */
public interface SQLOperator {

    void appendConditionToQuery(StringBuilder query, List<String> arguments);
}
