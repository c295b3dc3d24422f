/*
 * Maps RecordItem objects to rows of the SQLite table tb_record for the DBFlow library. The
 * property constants name the columns, and the bind methods copy field values into the insert,
 * update and delete statements. loadFromCursor copies a row back into an object made by
 * newInstance. Each query string's ? placeholders must line up with the bind indexes, so adding or
 * removing a column means changing the creation query, the three statement queries, the four bind
 * or load methods and the property array together.
 */
package com.taltalia.ubell.publico.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * DBFlow adapter that persists RecordItem rows in tb_record, keyed by id, the same way
 * DeviceAdapter keeps devices: column order is the same in the property array, the queries and
 * every bind method.
 */
public final class RecordItemAdapter extends ModelAdapter<RecordItem> {

  public static final Property<String> idProperty = new Property<>(RecordItem.class, "id");

  public static final Property<String> cidProperty = new Property<>(RecordItem.class, "cid");

  public static final Property<Integer> channelProperty = new Property<>(RecordItem.class, "channel");

  public static final Property<String> alarmIdProperty = new Property<>(RecordItem.class, "alarmId");

  public static final Property<Integer> statusProperty = new Property<>(RecordItem.class, "status");

  public static final IProperty[] allColumnProperties = {
      idProperty, cidProperty, channelProperty, alarmIdProperty, statusProperty};

  public RecordItemAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RecordItem> getModelClass() {
    return RecordItem.class;
  }

  @Override
  public final RecordItem newInstance() {
    return new RecordItem();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded adds back-ticks only when they are missing, so both "cid" and "`cid`" return
    // cidProperty.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return idProperty;
      }
      case "`cid`": {
        return cidProperty;
      }
      case "`channel`": {
        return channelProperty;
      }
      case "`alarmId`": {
        return alarmIdProperty;
      }
      case "`status`": {
        return statusProperty;
      }
      default: {
        // Any other name, including a column of another table, throws instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, RecordItem model) {
    // Keys carry back-ticks to match the quoted column names of the creation query.
    values.put("`id`", model.getId());
    values.put("`cid`", model.getCid());
    values.put("`channel`", model.getChannel());
    values.put("`alarmId`", model.getAlarmId());
    values.put("`status`", model.getStatus());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, RecordItem model, int start) {
    // start shifts every index when the statement has other parameters first; with start 0 the
    // indexes 1 to 5 fill the five ? of the insert query in column order.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getCid());
    statement.bindLong(3 + start, model.getChannel());
    statement.bindStringOrNull(4 + start, model.getAlarmId());
    statement.bindLong(5 + start, model.getStatus());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, RecordItem model) {
    // Indexes 1 to 5 fill the SET list, and index 6 binds the id again for the WHERE clause, so
    // the update targets the row with the model's current id.
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getCid());
    statement.bindLong(3, model.getChannel());
    statement.bindStringOrNull(4, model.getAlarmId());
    statement.bindLong(5, model.getStatus());
    statement.bindStringOrNull(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, RecordItem model) {
    // The id is the only parameter of the delete query.
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, RecordItem model) {
    // Columns are read by name, not position; a NULL column gives the cursor's default, null for
    // text and 0 for numbers.
    model.setId(cursor.getStringOrDefault("id"));
    model.setCid(cursor.getStringOrDefault("cid"));
    model.setChannel(cursor.getIntOrDefault("channel"));
    model.setAlarmId(cursor.getStringOrDefault("alarmId"));
    model.setStatus(cursor.getIntOrDefault("status"));
  }

  @Override
  public final boolean exists(RecordItem model, DatabaseWrapper wrapper) {
    // Counts the rows with the model's id; any count above zero means the row exists.
    return SQLite.selectCountOf()
        .from(RecordItem.class)
        .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RecordItem model) {
    OperatorGroup operatorGroup = OperatorGroup.clause();
    // The id alone identifies a row, matching PRIMARY KEY(`id`) in the creation query.
    operatorGroup.and(idProperty.eq(model.getId()));
    return operatorGroup;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `tb_record`(`id`,`cid`,`channel`,`alarmId`,`status`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run again without error when tb_record already exists.
    return "CREATE TABLE IF NOT EXISTS `tb_record`(`id` TEXT, `cid` TEXT, `channel` INTEGER, `alarmId` TEXT, `status` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The id column is set too, to the same value the WHERE clause matches.
    return "UPDATE `tb_record` SET `id`=?,`cid`=?,`channel`=?,`alarmId`=?,`status`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `tb_record` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`tb_record`";
  }
}
