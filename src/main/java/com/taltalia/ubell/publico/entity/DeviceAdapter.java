/*
 * Maps Device objects to and from rows of the SQLite table tb_device through DBFlow's ModelAdapter
 * contract, with cid as the only primary key. The Property constants name the 22 columns for typed
 * queries. The same column order is repeated in the creation, insert and update SQL and in the
 * insert and update bind methods, so a column that is added or moved must change in all of them
 * together. Inserts go through bindToInsertValues or bindToInsertStatement, updates and deletes
 * are matched on cid, and reads copy cursor columns onto a model in loadFromCursor.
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

public final class DeviceAdapter extends ModelAdapter<Device> {

  /**
   * Typed column handles for query building. The string is the column name in tb_device, and the
   * generic type follows how the column is bound: String for TEXT columns, Integer or Long for
   * INTEGER columns.
   */
  public static final Property<String> deviceNameProperty = new Property<>(Device.class, "deviceName");

  public static final Property<String> usernameProperty = new Property<>(Device.class, "username");

  public static final Property<String> passwordProperty = new Property<>(Device.class, "password");

  public static final Property<String> passwordExpiredProperty = new Property<>(Device.class, "passwordExpired");

  public static final Property<String> cidProperty = new Property<>(Device.class, "cid");

  public static final Property<String> authCodeProperty = new Property<>(Device.class, "authCode");

  public static final Property<String> unlockPasswordProperty = new Property<>(Device.class, "unlockPassword");

  public static final Property<String> permissionProperty = new Property<>(Device.class, "permission");

  public static final Property<String> defaultOutAuthcodeProperty = new Property<>(Device.class, "defaultOutAuthcode");

  public static final Property<String> dataEncodeKeyProperty = new Property<>(Device.class, "dataEncodeKey");

  public static final Property<String> transparentBasedataProperty = new Property<>(Device.class, "transparentBasedata");

  public static final Property<Integer> lockNumProperty = new Property<>(Device.class, "lockNum");

  public static final Property<Integer> talkModeProperty = new Property<>(Device.class, "talkMode");

  public static final Property<Integer> currentChannelProperty = new Property<>(Device.class, "currentChannel");

  public static final Property<Integer> deviceModelProperty = new Property<>(Device.class, "deviceModel");

  public static final Property<Long> alarmStateProperty = new Property<>(Device.class, "alarmState");

  public static final Property<String> channelsInfoProperty = new Property<>(Device.class, "channelsInfo");

  public static final Property<Long> deviceSwitchStateProperty = new Property<>(Device.class, "deviceSwitchState");

  public static final Property<String> screenInfoProperty = new Property<>(Device.class, "screenInfo");

  public static final Property<String> screenPlaybackInfoProperty = new Property<>(Device.class, "screenPlaybackInfo");

  public static final Property<Integer> fromShareProperty = new Property<>(Device.class, "fromShare");

  public static final Property<Integer> showModifyDefaultHintProperty = new Property<>(Device.class, "showModifyDefaultHint");

  /**
   * Listed in the same order as the columns of the CREATE, INSERT and UPDATE statements below.
   * getAllColumnProperties returns this static array itself, so a caller that writes into it
   * changes it for every later caller.
   */
  public static final IProperty[] allColumnProperties = {
      deviceNameProperty, usernameProperty, passwordProperty, passwordExpiredProperty, cidProperty,
      authCodeProperty, unlockPasswordProperty, permissionProperty, defaultOutAuthcodeProperty,
      dataEncodeKeyProperty, transparentBasedataProperty, lockNumProperty, talkModeProperty,
      currentChannelProperty, deviceModelProperty, alarmStateProperty, channelsInfoProperty,
      deviceSwitchStateProperty, screenInfoProperty, screenPlaybackInfoProperty, fromShareProperty,
      showModifyDefaultHintProperty};

  /**
   * The database definition goes to the DBFlow base adapter; this class keeps no state of its own
   * beyond the static column constants.
   */
  public DeviceAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Device> getModelClass() {
    return Device.class;
  }

  @Override
  public final Device newInstance() {
    return new Device();
  }

  @Override
  public final Property getProperty(String name) {
    // Names are wrapped in backticks when not already quoted, so both deviceName and `deviceName`
    // reach the same case. Any name outside the 22 columns falls through to the exception.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`deviceName`": {
        return deviceNameProperty;
      }
      case "`username`": {
        return usernameProperty;
      }
      case "`password`": {
        return passwordProperty;
      }
      case "`passwordExpired`": {
        return passwordExpiredProperty;
      }
      case "`cid`": {
        return cidProperty;
      }
      case "`authCode`": {
        return authCodeProperty;
      }
      case "`unlockPassword`": {
        return unlockPasswordProperty;
      }
      case "`permission`": {
        return permissionProperty;
      }
      case "`defaultOutAuthcode`": {
        return defaultOutAuthcodeProperty;
      }
      case "`dataEncodeKey`": {
        return dataEncodeKeyProperty;
      }
      case "`transparentBasedata`": {
        return transparentBasedataProperty;
      }
      case "`lockNum`": {
        return lockNumProperty;
      }
      case "`talkMode`": {
        return talkModeProperty;
      }
      case "`currentChannel`": {
        return currentChannelProperty;
      }
      case "`deviceModel`": {
        return deviceModelProperty;
      }
      case "`alarmState`": {
        return alarmStateProperty;
      }
      case "`channelsInfo`": {
        return channelsInfoProperty;
      }
      case "`deviceSwitchState`": {
        return deviceSwitchStateProperty;
      }
      case "`screenInfo`": {
        return screenInfoProperty;
      }
      case "`screenPlaybackInfo`": {
        return screenPlaybackInfoProperty;
      }
      case "`fromShare`": {
        return fromShareProperty;
      }
      case "`showModifyDefaultHint`": {
        return showModifyDefaultHintProperty;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Hands out the shared static array, not a copy.
    return allColumnProperties;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Device model) {
    values.put("`deviceName`", model.getDeviceName());
    values.put("`username`", model.getUsername());
    values.put("`password`", model.getPassword());
    values.put("`passwordExpired`", model.getPasswordExpired());
    values.put("`cid`", model.getCid());
    values.put("`authCode`", model.getAuthCode());
    values.put("`unlockPassword`", model.getUnlockPassword());
    values.put("`permission`", model.getPermission());
    values.put("`defaultOutAuthcode`", model.getDefaultOutAuthcode());
    values.put("`dataEncodeKey`", model.getDataEncodeKey());
    values.put("`transparentBasedata`", model.getTransparentBasedata());
    values.put("`lockNum`", model.getLockNum());
    values.put("`talkMode`", model.getTalkMode());
    values.put("`currentChannel`", model.getCurrentChannel());
    values.put("`deviceModel`", model.getDeviceModel());
    values.put("`alarmState`", model.getAlarmState());
    values.put("`channelsInfo`", model.getChannelsInfo());
    values.put("`deviceSwitchState`", model.getDeviceSwitchState());
    values.put("`screenInfo`", model.getScreenInfo());
    values.put("`screenPlaybackInfo`", model.getScreenPlaybackInfo());
    values.put("`fromShare`", model.getFromShare());
    values.put("`showModifyDefaultHint`", model.getShowModifyDefaultHint());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Device model, int start) {
    statement.bindStringOrNull(1 + start, model.getDeviceName());
    statement.bindStringOrNull(2 + start, model.getUsername());
    statement.bindStringOrNull(3 + start, model.getPassword());
    statement.bindStringOrNull(4 + start, model.getPasswordExpired());
    statement.bindStringOrNull(5 + start, model.getCid());
    statement.bindStringOrNull(6 + start, model.getAuthCode());
    statement.bindStringOrNull(7 + start, model.getUnlockPassword());
    statement.bindStringOrNull(8 + start, model.getPermission());
    statement.bindStringOrNull(9 + start, model.getDefaultOutAuthcode());
    statement.bindStringOrNull(10 + start, model.getDataEncodeKey());
    statement.bindStringOrNull(11 + start, model.getTransparentBasedata());
    // Int fields are widened to long for binding and come back through getIntOrDefault in
    // loadFromCursor.
    statement.bindLong(12 + start, model.getLockNum());
    statement.bindLong(13 + start, model.getTalkMode());
    statement.bindLong(14 + start, model.getCurrentChannel());
    statement.bindLong(15 + start, model.getDeviceModel());
    statement.bindLong(16 + start, model.getAlarmState());
    statement.bindStringOrNull(17 + start, model.getChannelsInfo());
    statement.bindLong(18 + start, model.getDeviceSwitchState());
    statement.bindStringOrNull(19 + start, model.getScreenInfo());
    statement.bindStringOrNull(20 + start, model.getScreenPlaybackInfo());
    statement.bindLong(21 + start, model.getFromShare());
    statement.bindLong(22 + start, model.getShowModifyDefaultHint());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Device model) {
    statement.bindStringOrNull(1, model.getDeviceName());
    statement.bindStringOrNull(2, model.getUsername());
    statement.bindStringOrNull(3, model.getPassword());
    statement.bindStringOrNull(4, model.getPasswordExpired());
    statement.bindStringOrNull(5, model.getCid());
    statement.bindStringOrNull(6, model.getAuthCode());
    statement.bindStringOrNull(7, model.getUnlockPassword());
    statement.bindStringOrNull(8, model.getPermission());
    statement.bindStringOrNull(9, model.getDefaultOutAuthcode());
    statement.bindStringOrNull(10, model.getDataEncodeKey());
    statement.bindStringOrNull(11, model.getTransparentBasedata());
    statement.bindLong(12, model.getLockNum());
    statement.bindLong(13, model.getTalkMode());
    statement.bindLong(14, model.getCurrentChannel());
    statement.bindLong(15, model.getDeviceModel());
    statement.bindLong(16, model.getAlarmState());
    statement.bindStringOrNull(17, model.getChannelsInfo());
    statement.bindLong(18, model.getDeviceSwitchState());
    statement.bindStringOrNull(19, model.getScreenInfo());
    statement.bindStringOrNull(20, model.getScreenPlaybackInfo());
    statement.bindLong(21, model.getFromShare());
    statement.bindLong(22, model.getShowModifyDefaultHint());
    // Parameter 23 is the WHERE cid=? key. It takes the model's current cid, the same value
    // written into SET at position 5, so only the row whose key equals the model's cid is
    // rewritten.
    statement.bindStringOrNull(23, model.getCid());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Device model) {
    // The delete SQL has one placeholder, cid=?. In SQLite, cid = NULL is never true, so a model
    // with a null cid deletes no row.
    statement.bindStringOrNull(1, model.getCid());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Device model) {
    // Columns are looked up by name, not by index, so the cursor's column order does not matter.
    // The OrDefault getters give back a default instead of failing when a column is absent or
    // NULL.
    model.setDeviceName(cursor.getStringOrDefault("deviceName"));
    model.setUsername(cursor.getStringOrDefault("username"));
    model.setPassword(cursor.getStringOrDefault("password"));
    model.setPasswordExpired(cursor.getStringOrDefault("passwordExpired"));
    model.setCid(cursor.getStringOrDefault("cid"));
    model.setAuthCode(cursor.getStringOrDefault("authCode"));
    model.setUnlockPassword(cursor.getStringOrDefault("unlockPassword"));
    model.setPermission(cursor.getStringOrDefault("permission"));
    model.setDefaultOutAuthcode(cursor.getStringOrDefault("defaultOutAuthcode"));
    model.setDataEncodeKey(cursor.getStringOrDefault("dataEncodeKey"));
    model.setTransparentBasedata(cursor.getStringOrDefault("transparentBasedata"));
    model.setLockNum(cursor.getIntOrDefault("lockNum"));
    model.setTalkMode(cursor.getIntOrDefault("talkMode"));
    model.setCurrentChannel(cursor.getIntOrDefault("currentChannel"));
    model.setDeviceModel(cursor.getIntOrDefault("deviceModel"));
    model.setAlarmState(cursor.getLongOrDefault("alarmState"));
    model.setChannelsInfo(cursor.getStringOrDefault("channelsInfo"));
    model.setDeviceSwitchState(cursor.getLongOrDefault("deviceSwitchState"));
    model.setScreenInfo(cursor.getStringOrDefault("screenInfo"));
    model.setScreenPlaybackInfo(cursor.getStringOrDefault("screenPlaybackInfo"));
    model.setFromShare(cursor.getIntOrDefault("fromShare"));
    model.setShowModifyDefaultHint(cursor.getIntOrDefault("showModifyDefaultHint"));
  }

  @Override
  public final boolean exists(Device model, DatabaseWrapper wrapper) {
    // Counts the rows whose cid equals the model's cid, using the same clause as
    // getPrimaryConditionClause. hasData is true when that count is above zero.
    return SQLite.selectCountOf()
        .from(Device.class)
        .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Device model) {
    // The key is cid alone, so the clause is a single equality. exists, update and delete all
    // match rows by this one column.
    OperatorGroup operatorGroup = OperatorGroup.clause();
    operatorGroup.and(cidProperty.eq(model.getCid()));
    return operatorGroup;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The 22 question marks are filled by bindToInsertStatement, position by position in this
    // column list.
    return "INSERT INTO `tb_device`(`deviceName`,`username`,`password`,`passwordExpired`,`cid`,`authCode`,`unlockPassword`,`permission`,`defaultOutAuthcode`,`dataEncodeKey`,`transparentBasedata`,`lockNum`,`talkMode`,`currentChannel`,`deviceModel`,`alarmState`,`channelsInfo`,`deviceSwitchState`,`screenInfo`,`screenPlaybackInfo`,`fromShare`,`showModifyDefaultHint`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets the statement run against a database that already has the table. cid is
    // the only key, and no column is declared NOT NULL.
    return "CREATE TABLE IF NOT EXISTS `tb_device`(`deviceName` TEXT, `username` TEXT, `password` TEXT, `passwordExpired` TEXT, `cid` TEXT, `authCode` TEXT, `unlockPassword` TEXT, `permission` TEXT, `defaultOutAuthcode` TEXT, `dataEncodeKey` TEXT, `transparentBasedata` TEXT, `lockNum` INTEGER, `talkMode` INTEGER, `currentChannel` INTEGER, `deviceModel` INTEGER, `alarmState` INTEGER, `channelsInfo` TEXT, `deviceSwitchState` INTEGER, `screenInfo` TEXT, `screenPlaybackInfo` TEXT, `fromShare` INTEGER, `showModifyDefaultHint` INTEGER, PRIMARY KEY(`cid`))";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // SET also lists cid, so the key is rewritten with the same value it is matched on. The
    // trailing WHERE placeholder is parameter 23.
    return "UPDATE `tb_device` SET `deviceName`=?,`username`=?,`password`=?,`passwordExpired`=?,`cid`=?,`authCode`=?,`unlockPassword`=?,`permission`=?,`defaultOutAuthcode`=?,`dataEncodeKey`=?,`transparentBasedata`=?,`lockNum`=?,`talkMode`=?,`currentChannel`=?,`deviceModel`=?,`alarmState`=?,`channelsInfo`=?,`deviceSwitchState`=?,`screenInfo`=?,`screenPlaybackInfo`=?,`fromShare`=?,`showModifyDefaultHint`=? WHERE `cid`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `tb_device` WHERE `cid`=?";
  }

  @Override
  public final String getTableName() {
    // Returned already quoted with backticks, matching the quoting in the SQL strings above.
    return "`tb_device`";
  }
}
