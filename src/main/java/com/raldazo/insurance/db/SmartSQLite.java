/*
 * Wraps Android's SQLiteOpenHelper with helpers that build SQL text to create, drop and inspect
 * tables and to insert, query, update and delete rows. Operations store the database from
 * getReadableDatabase (getWritableDatabase in exeWritableSQL) in the shared db field, run the
 * built statement, then report to the optional listener and log through printLogInfo when the
 * static flag is on. Inserts inline values as quoted literals with single quotes doubled, while
 * updates, deletes and equality query conditions bind values as ? arguments; table and column
 * names go in unquoted. Returned cursors stay open for the caller to close, and the listener must
 * be set before the first open for onDBCreate to fire.
 */
package com.raldazo.insurance.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SmartSQLite extends SQLiteOpenHelper {
    /**
     * Holds the schema version passed to the constructor; nothing else in this class reads or
     * changes it.
     */
    public int version = 0;
    /**
     * Log tag handed to SmartLog.i by printLogInfo.
     */
    private final String LOG_DB_INFO = "SmartSQLite";
    /**
     * Always ends in ".db" after the constructor runs, and is the name passed to every listener
     * callback.
     */
    private String db_name = null;//数据库名
    /**
     * Static, so setLogOn switches logging for every instance at once.
     */
    private static boolean isOpenLog = false;
    /**
     * Optional; each notify step checks it for null, so operations work without one.
     */
    private ISmartSQLiteListener listener;
    /**
     * Reassigned by nearly every operation before use, so it reflects the most recent open; isOpen
     * reads it.
     */
    private SQLiteDatabase db = null;

    /**
     * The name is normalised the same way for the helper and the field: "policy" becomes
     * "policy.db", while "policy.db" is kept as is.
     */
    public SmartSQLite(Context context, String db_name, int version) {
        super(context, db_name.endsWith(".db") ? db_name : db_name.concat(".db"), null, version);
        this.version = version;
        this.db_name = db_name.endsWith(".db") ? db_name : db_name.concat(".db");
    }

    /**
     * 监听数据库信息类
     *
     * @param listener 监听接口对象
     */

    public void setOnSQLiteListener(ISmartSQLiteListener listener) {
        // Replaces any earlier listener; only callbacks fired after this call reach it.
        this.listener = listener;
    }

    /**
     * Stays false until onCreate or a database operation has assigned db.
     */
    public boolean isOpen() {
        return (this.db != null) && (this.db.isOpen());
    }

    /**
     * Accepts the flag for all instances because isOpenLog is static.
     */
    public static void setLogOn(boolean isOpen) {
        SmartSQLite.isOpenLog = isOpen;
    }

    /*
        @DB_Name 数据库名
     */
    public void deleteDB(String DB_Name) {
        // Only writes a log line; no statement is run against the database here.
        printLogInfo("删除数据库:" + "DROP DATABASE " + DB_Name);
    }

    /**
     * 获取数据库名
     */
    public String getDBName() {
        // Returns the normalised name, so the ".db" suffix is present even if the caller omitted
        // it.
        return this.db_name;
    }

    /**
     * Condition code for "="; every other value passed as an action, including ACTION_NOT_EQUAL,
     * makes the helpers below use "!=".
     */
    public static final int ACTION_EQUAL = 0;                      //等于

    public static final int ACTION_NOT_EQUAL = 1;                    //不等于

    /**
     * Called by SQLiteOpenHelper the first time the database file is created, from inside
     * getReadableDatabase or getWritableDatabase, so the listener hears of it only if it was set
     * before that first open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (listener != null) {
            listener.onDBCreate(db_name);
        }
        printLogInfo("创建数据库:" + db_name);
        // Keeps the freshly created database so isOpen reports true from here on.
        this.db = db;
    }

    /*
        判断数据库是存在
     */
    public boolean dbIsExist(String db_name) {

        // Opening the helper's database first creates its file and runs onCreate if it does not
        // exist yet.
        this.db = getReadableDatabase();

        String sql = "PRAGMA database_list";

        // Each row of database_list names one attached database, so the loop counts attachments
        // whose file name matches.
        final Cursor cr = this.db.rawQuery(sql, null);
        printLogInfo(sql + ", schema_name = " + db_name);
        int count = 0;
        while (cr.moveToNext()) {
            // The file column holds the database's path; name is only "main" or "temp".
            if (new File(cr.getString(cr.getColumnIndex("file"))).getName().equals(db_name.endsWith(".db") ? db_name : db_name.concat(".db"))) count++;
        }

        // Closed before returning since the cursor is only used for this count.
        cr.close();

        if (count > 0) return true;
        else return false;

    }

    /**
     * Runs when the version given to the constructor is higher than the stored one, e.g. stored 1
     * and constructor 2.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (listener != null) {
            // No schema change happens here; the listener callback with old and new version is the
            // only upgrade work.
            listener.onDBUpgrade(db_name, oldVersion, newVersion);
        }
        printLogInfo("数据库版本更新:" + db_name);
    }

    /**
     * 创建表
     *
     * @param tableName  表名
     * @param fields     字段
     * @param fieldTypes 字段类型
     */
    public void createTable(String tableName, String[] fields, String[] fieldTypes) {
        // Validation below throws IllegalArgumentException before any SQL is built when the arrays
        // differ in length or are empty.
        db = getReadableDatabase();

        int fieldLength = fields.length;
        int fieldTypesLength = fieldTypes.length;
        if (fieldLength != fieldTypesLength)
            throw new IllegalArgumentException("the length of fields is not equal as the length of fieldTyps");
        if (fieldLength == 0 || fieldTypesLength == 0)
            throw new IllegalArgumentException("the length of fields or fieldTyps is zero");


        // For fields {id, name} and types {INTEGER PRIMARY KEY, TEXT} the loop produces "CREATE
        // TABLE  t (id INTEGER PRIMARY KEY,name TEXT );" once the trailing comma is removed.
        StringBuilder sql = new StringBuilder("CREATE  TABLE  " + tableName);

        sql.append(" (");
        //拼写sql语句
        for (int i = 0; i < fieldLength; i++) {
            sql.append(fields[i]).append(" ").append(fieldTypes[i]).append(",");
        }
        // Drops the comma left after the last column definition.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(" );");

        // There is no IF NOT EXISTS, so an existing table makes execSQL throw and neither callback
        // below runs.
        db.execSQL(sql.toString());
        // Re-queries sqlite_master to decide between onCreateTable and onError.
        if (tableIsExist(tableName)) {
            if (listener != null) {
                listener.onCreateTable(db_name, tableName);
            }
        } else {
            if (listener != null) {
                listener.onError(db_name, tableName, tableName + " created failed ");
            }
        }
        printLogInfo("创建表:" + tableName + " sql:" + sql.toString());
    }

    /**
     * Without IF EXISTS, dropping a missing table throws, so onDeletTable fires only after a
     * successful drop.
     */
    public void deleteTable(String tableName) {
        db = getReadableDatabase();
        db.execSQL("DROP TABLE " + tableName);
        if (listener != null) {
            listener.onDeletTable(db_name, tableName);
        }
        printLogInfo("成功删除表:" + tableName);
    }

    /**
     * 判断表是否存在
     *
     * @param tableName 表名
     * @return true or false
     */
    public boolean tableIsExist(String tableName) {
        // The name is bound as an argument and the query has LIMIT 1, so count can only be 0 or 1.
        db = getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT NAME FROM sqlite_master WHERE type='table' and name=? LIMIT 1",
                new String[]{tableName});
        int count = cursor.getCount();
        cursor.close();

        if (count == 1) {
            return true;
        } else {
            return false;
        }
    }

    /*
        显示LOG日志
     */
    private final void printLogInfo(String log) {
        // Skipped entirely when logging is off, so callers can build log strings freely.
        if (isOpenLog) SmartLog.i(LOG_DB_INFO, log);
    }

    /*
      Insert record into table
    */
    public void insertDataToTable(String tableName, Object[] fields, Object[] fieldValues, int... primaryKeyIndex) {

        // Column list and value list are built in one pass; the key array picks the mode: empty
        // means plain insert, otherwise one element gives the position where NULL is written so
        // SQLite assigns the key.
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(tableName).append(" (");

        int valuesLength = fieldValues.length;
        int filedLength = fields.length;
        int primaryKeyLength = primaryKeyIndex.length;
        // An empty key array means every field gets a quoted value, so fields and values must have
        // equal, non-zero lengths.
        boolean isZeroLength = primaryKeyLength == 0 ? true : false;

        //如果主键为空
        if (isZeroLength) {
            if (filedLength == 0 || valuesLength == 0)
                throw new IllegalArgumentException("the length of fields or fieldValues is not allowed to be zero");
            if (valuesLength != filedLength)
                throw new IllegalArgumentException("the length of fields is not equal as the length of values");

            // Column names are appended as given; only the values below have their quotes doubled,
            // e.g. O'Brien becomes 'O''Brien'.
            for (Object columnName : fields) {
                sb.append(columnName.toString()).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(") VALUES (");
            for (Object columnValue : fieldValues) {
                sb.append("'").append(columnValue.toString().replaceAll("'", "''")).append("',");
            }

        }//如果主键不为零,则为自增
        else {

            // With no values, only a single key column is allowed: fields must hold exactly one
            // name and the key index must be 0 or less, giving VALUES (NULL after the comma is
            // trimmed.
            if (!isZeroLength && valuesLength == 0) {
                if (valuesLength + 1 != filedLength)
                    throw new IllegalArgumentException("the length of fields is not equal as the length of values");

                if (primaryKeyIndex[0] > 0)     //主键索引只能在首行
                    throw new IllegalArgumentException("the index of primary key no more than over 0");

                for (Object columnName : fields) {
                    sb.append(columnName).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                sb.append(") VALUES (");
                sb.append("NULL").append(",");


            } else {
                // In key mode fields holds one more name than values, the extra slot being the key
                // column.
                if (valuesLength + 1 != filedLength)
                    throw new IllegalArgumentException("the length of fields is not equal as the length of values");
                //拼写列名
                for (Object columnName : fields) {
                    sb.append(columnName).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                sb.append(") VALUES (");

                // Reached only with a non-empty key array, so this rejects arrays of two or more
                // indexes.
                if (primaryKeyLength > 1 || primaryKeyLength < 1)
                    throw new IllegalArgumentException("the parameter of primary key is too many or too less");
                if (primaryKeyIndex[0] > valuesLength)
                    throw new IllegalArgumentException("the index of primary key no more than over values' length");

                //在查询字段不涉及主键的条件下，我们应该遍历加1的数组（包括主键）

                int recycleLength = primaryKeyIndex[0] == valuesLength ? valuesLength + 1 : valuesLength;

                boolean isEquals = false;
                for (int i = 0; i < recycleLength; i++) //拼写值
                {

                    // Once the NULL is written primaryKeyIndex is set to null, so later passes
                    // keep isEquals false and write only values.
                    if (primaryKeyIndex != null) {
                        //get the mark of primary key
                        isEquals = i == primaryKeyIndex[0] ? true : false;
                    }

                    //拼写值
                    sb.append(isEquals ? "" : "'")
                            .append(isEquals ? "NULL" : fieldValues[i].toString().replaceAll("'", "''"))
                            .append(isEquals ? "" : "'")
                            .append(",");
                    //如果遍历到主键
                    //必须满足
                    //1.isEquals主键标记为真
                    //2.primaryKeyIndex[0]主键索引小于值数组的最后一个索引处
                    if (isEquals && primaryKeyIndex[0] < valuesLength) {
                        // Stepping i back makes the next pass write the value at the same index
                        // the NULL took; values {a,b} with key 1 give 'a',NULL,'b', and key 0
                        // gives NULL,'a','b'.
                        i--;
                        isEquals = false;
                        primaryKeyIndex = null;
                        // Logs the index after the step back, e.g. 0 when the key was 1.
                        printLogInfo(i + "");
                    }


                }

            }


        }

        // Fetched only after building, so argument errors above throw without opening the
        // database.
        this.db = getReadableDatabase();

        //clear the last character from sb
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        printLogInfo("向表" + tableName + "中插入数据:" + sb.toString());

        // endTransaction commits only after setTransactionSuccessful, so if execSQL throws the
        // insert is rolled back and the exception propagates.
        try {
            db.beginTransaction();
            db.execSQL(sb.toString());
            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
            // Sits in finally, so the listener is told of an insert even when execSQL threw.
            notifyInsertRecord(tableName);
        }


    }

    /*
      通知插入记录数据
    */
    private void notifyInsertRecord(String tableName) {
        if (this.listener != null) {
            listener.onInsertRecord(db_name, tableName);
        }
    }


    /**
     * The key name is turned into its position in fields. A name missing from fields yields -1,
     * which is passed on as the index. Two or more names throw.
     */
    public void insertDataToTableStr(String tableName, Object[] fields, Object[] fieldValues, String... primaryKeyName) {
        // Arrays.asList(...).indexOf compares with equals, so the name must match a fields entry
        // exactly, e.g. "id" in {id, name} gives 0.
        int primaryKeyIndex;
        if (primaryKeyName.length == 1) {
            primaryKeyIndex = Arrays.asList(fields).indexOf(primaryKeyName[0]);
            insertDataToTable(tableName, fields, fieldValues, new int[]{primaryKeyIndex});
        } else if (primaryKeyName.length != 0) throw new IllegalArgumentException("the length of " +
                "primaryKeyName is not allowed to be more than over 1");
        else insertDataToTable(tableName, fields, fieldValues, new int[0]);
        // Runs after whichever insert branch was taken, in addition to the notification sent
        // inside insertDataToTable.
        notifyInsertRecord(tableName);
    }


    /*
      向表中插入数据    - 插入时请主意各个数据的顺序，将值加载到指定的位置
      primaryKeyIndex为数组索引
     */
    public void insertDataToTable(String tableName, Object[] values, int... primaryKeyIndex) {

        // This overload omits the column list, so values must follow the table's column order with
        // the key slot left out of values.
        final boolean isZeroLengthOfPrimary = primaryKeyIndex.length == 0 ? true : false;
        if (isZeroLengthOfPrimary && values.length == 0)
            throw new IllegalArgumentException("the length of values is not allowed to be zero");
        StringBuilder tempStr = new StringBuilder();

        boolean isOneLength = primaryKeyIndex.length == 1 ? true : false;

        //如果主键为空
        if (isZeroLengthOfPrimary) {
            // Plain mode writes each value as a quoted literal, e.g. {1, It's} becomes
            // '1','It''s'.
            for (Object objectc : values) {
                tempStr.append("'").append(objectc.toString().replaceAll("'", "''")).append("'").append(",");
            }
        } else  //主键为自增
        {
            // No values with one key index yields VALUES (NULL), which fits only a single-column
            // table; the index must be 0 or less.
            if (isOneLength && values.length == 0) {
                if (primaryKeyIndex[0] > 0)
                    throw new IllegalArgumentException("the index of primary key no more than over 0");
                tempStr.append("NULL").append(",");
            } else if (isOneLength) {
                // An index equal to values.length is allowed and means the key column comes last.
                if (primaryKeyIndex[0] > values.length)
                    throw new IllegalArgumentException("the index of primary key no more than over values' length");

                boolean isEquals = false;
                //因为得考虑主键索引最末尾之后的情况
                int recycleLength = primaryKeyIndex[0] == values.length ? values.length + 1 : values.length;
                /*遍历插入值数组
                 * 1.插入主键要留出空位
                 */
                for (int i = 0; i < recycleLength; i++) {
                    // primaryKeyIndex is cleared after the NULL is written, so this check stops
                    // marking later positions.
                    if (primaryKeyIndex != null) {
                        isEquals = i == primaryKeyIndex[0] ? true : false;
                    }

                    //拼接字符
                    tempStr.append(isEquals ? "" : "'")
                            .append(isEquals ? "NULL" : values[i].toString().replaceAll("'", "''"))
                            .append(isEquals ? "" : "'")
                            .append(",");

                    // An index outside 0..values.length never equals i, so no NULL is written and
                    // only the quoted values remain.
                    if (isEquals && primaryKeyIndex[0] < values.length) {
                        i--; //减回去，再插入实际的这个值
                        isEquals = false;
                        primaryKeyIndex = null;
                        printLogInfo(i + "");
                    }
                }


            } else throw new IllegalArgumentException("the primary key is too many or too less ");
        }

        //clear the last character from sb
        tempStr.deleteCharAt(tempStr.length() - 1);

        // Without a column list, SQLite needs one value per table column, counting the NULL key.
        String sql = "INSERT INTO " + tableName + " VALUES (" + tempStr + ")";
        // Built before opening the database, so argument errors throw without touching it.
        db = getReadableDatabase();
        db.beginTransaction();
        printLogInfo("向表" + tableName + "中插入数据:" + sql);
        // A failing statement rolls back in endTransaction and the exception propagates, so
        // notifyInsertRecord below is skipped.
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        notifyInsertRecord(tableName);

    }

    /**
     * This resolves the key name to its table column position via getColumnIndexOf.
     */
    public void insertDataToTableStr(String tableName, Object[] values, String... primaryKeyName) {
        // Looks the key's position up in the live table columns; a missing table or column gives
        // -1, which writes no NULL placeholder.
        if (primaryKeyName.length == 1)
            insertDataToTable(tableName, values, new int[]{getColumnIndexOf(tableName, primaryKeyName[0])});
        else if (primaryKeyName.length == 0) insertDataToTable(tableName, values);
        else throw new IllegalArgumentException("the length of primaryKeyName is not allowed to be more than over 1");
        // Fires after the inner insert has already notified once.
        notifyInsertRecord(tableName);
    }

    /*
        向表中插入数据
        primaryKeyIndex 为空时普通插入；不为空时只能有一个且不大于0，此时value必须为null，该字段插入NULL以自增
     */
    public void insertDataToTable(String tableName, String field, String value, int... primaryKeyIndex) {
        // Calling this or the String-keyed overload with no key arguments matches both signatures,
        // so the no-key path needs an explicit empty array such as new int[0].
        boolean isZeroLength = primaryKeyIndex.length == 0 ? true : false;

        // primaryKeyIndex[0] is read before the length check, so any index above 0 is rejected
        // whatever the array length.
        if (!isZeroLength && (primaryKeyIndex[0] > 0 || primaryKeyIndex.length > 1))
            throw new IllegalArgumentException("the index of primary key only be allow to be zero or length is one");

        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(tableName).append("(");

        if (isZeroLength) {

            // The field's own quotes are doubled as well, which changes only names that contain a
            // single quote.
            sb.append(field.toString().replaceAll("'", "''"))
                    .append(")")
                    .append(" VALUES(")
                    .append("'")
                    .append(value.toString().replaceAll("'", "''"))
                    .append("'")
                    .append(")");
        } else if ((field == null || value != null))
            throw new IllegalArgumentException("the value is not allowed to be not null " +
                    "when length of primaryKeyIndex is more than over 0");
        else {

            sb.append(field.toString().replaceAll("'", "''"))
                    .append(")")
                    .append(" VALUES(")
                    .append("NULL")
                    .append(")");
        }

        // Rolls back and rethrows on failure like the other single-statement inserts, so the
        // listener hears only of successful inserts.
        db = getReadableDatabase();
        db.beginTransaction();
        printLogInfo("向表" + tableName + "中插入数据:" + sb.toString());
        try {

            db.execSQL(sb.toString());
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        notifyInsertRecord(tableName);


    }

    /*
        向表中插入数据
        primaryKeyName 为空时普通插入；不为空时只能有一个且不能为""，此时value必须为null，该字段插入NULL以自增
     */
    public void insertDataToTable(String tableName, String field, String value, String... primaryKeyName) {
        // The key name only selects the NULL mode; the name itself never appears in the SQL, field
        // does.
        boolean isZeroLength = primaryKeyName.length == 0 ? true : false;

        // An empty first name or more than one name is rejected; a null first name throws
        // NullPointerException from equals.
        if (!isZeroLength && (primaryKeyName[0].equals("") || primaryKeyName.length > 1))
            throw new IllegalArgumentException("the primary not allowed to be empty or length is one");

        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(tableName).append("(");

        // Same SQL as the index-based overload: a quoted value without a key, NULL with a key.
        if (isZeroLength) {

            sb.append(field.toString().replaceAll("'", "''"))
                    .append(")")
                    .append(" VALUES(")
                    .append("'")
                    .append(value.toString().replaceAll("'", "''"))
                    .append("'")
                    .append(")");
        } else if ((field == null || value != null))
            throw new IllegalArgumentException("the value is not allowed to be not null " +
                    "when length of primaryKeyIndex is more than over 0");
        else {

            sb.append(field.toString().replaceAll("'", "''"))
                    .append(")")
                    .append(" VALUES(")
                    .append("NULL")
                    .append(")");
        }

        // Transaction handling matches the other single-statement inserts: commit on success,
        // rollback and rethrow on failure.
        db = getReadableDatabase();
        db.beginTransaction();
        printLogInfo("向表" + tableName + "中插入数据:" + sb.toString());
        try {

            db.execSQL(sb.toString());
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        notifyInsertRecord(tableName);


    }

    /**
     * @param tableName   表名称
     * @param needsFiels  查询出来的记录中需要显示的字段
     * @param field       查询条件的字段名
     * @param value       查询条件的字段值
     * @param type_action equal or NOT_EQUAL
     */
    public Cursor getDataByPair(String tableName, String needsFiels, String field, String value, int type_action) {
        // needsFiels is placed into the SQL as given, so it may be "*" or a comma-separated list
        // such as "id,name".
        db = getReadableDatabase();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ")
                .append(needsFiels)
                .append(" FROM ")
                .append(tableName)
                .append((value == null || field == null) ? "" :
                        (" WHERE " + field.toString().replaceAll("'", "''") + (type_action == ACTION_EQUAL ? "=" : "!=") + "?"));
        printLogInfo("表" + tableName + "查询数据:" + sb);
        // The value is bound rather than inlined, so quotes in it need no escaping; the caller
        // must close the returned cursor.
        return db.rawQuery(sb.toString(), (value != null && field != null) ? new String[]{value} : null);


    }

    /**
     * 根据字段查询数据
     *
     * @param tableName   需要查询的表名
     * @param needsFiels  需要查找出来的字段名称
     * @param fields      查询条件字段名
     * @param values      查询条件字段值
     * @param type_action equal or NOT_EQUAL
     */
    public Cursor getDataByPairs(String tableName, String needsFiels, String[] fields, String[] values, int type_action) {
        // Every condition uses the same sign, e.g. fields {a, b} with ACTION_NOT_EQUAL give "a!=?
        // AND b!=?".
        db = getReadableDatabase();
        if (fields.length != values.length)
            throw new IllegalArgumentException("the fields.length is not equal values.length");

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ")
                .append(needsFiels)
                .append(" FROM ")
                .append(tableName)
                .append(fields.length > 0 ? " WHERE " : "");

        String sign = type_action == ACTION_EQUAL ? "=" : "!=";

        for (int i = 0; i < fields.length; i++) {
            sb.append(fields[i]).append(sign).append("?").append(i + 1 == fields.length ? "" : " AND ");
        }
        // Values bind to the placeholders in array order, which is why both arrays must have equal
        // length.
        return db.rawQuery(sb.toString(), values.length > 0 ? values : null);

    }

    /*
        通过 键值 更新数据
     */
    public int updateDataByPairs(String tableName, String[] fields, String[] values, String[] cFields, String[] cValues, int type_action) {

        // Assigns fields[i] = values[i] for the rows matched by every condition cFields[i] sign
        // cValues[i], joined with AND.
        int fieldLength = fields.length;
        int valuesLength = values.length;
        int conditionFieldLength = cFields.length;

        if (fieldLength != valuesLength)
            throw new IllegalArgumentException("the length of fields is not equal with the length of values");
        if (cFields.length != cValues.length)
            throw new IllegalArgumentException("the length of fields is not equal with the length of values");

        db = getReadableDatabase();

        StringBuilder sb = new StringBuilder();

        // One sign applies to all conditions; conditions cannot mix = and !=.
        String sign = type_action == ACTION_EQUAL ? "=" : "!=";

        for (int i = 0; i < conditionFieldLength; i++) {
            sb.append(cFields[i]).append(sign).append("?").append(i + 1 == conditionFieldLength ? "" : " AND ");
        }

        // ContentValues lets SQLiteDatabase.update bind the new values, so these are not escaped
        // by hand.
        ContentValues cv = new ContentValues();

        for (int i = 0; i < fieldLength; i++) {
            cv.put(fields[i], values[i]);
        }

        printLogInfo("更新数据:" + sb.toString());

        // Returns the number of rows changed; the listener is notified even when it is 0.
        int res = db.update(tableName, cv, sb.toString(), cValues);

        notifyUpdateRecord(tableName);

        return res;
    }

    /*
      通知进行记录数据
    */
    private void notifyUpdateRecord(String tableName) {
        if (this.listener != null) {
            listener.onUpdateRecord(db_name, tableName);
        }
    }

    /*
        通过 键值 更新数据，条件字段和条件字段值各只有一个
     */
    public int updateDataByPairs(String tableName, String[] fields, String[] values, String cFields, String cValues, int type_action) {

        // Wraps the single condition in one-element arrays.
        return updateDataByPairs(tableName, fields, values, new String[]{cFields}, new String[]{cValues}, type_action);
    }

    public int updateDataByPair(String tableName, String field, String value, String cField, String cValue, int type_action) {
        // One field set under one condition, e.g. set status=paid where id=7.
        return updateDataByPairs(tableName, new String[]{field}, new String[]{value}, new String[]{cField}, new String[]{cValue}, type_action);
    }

    public int updateDataByPair(String tName, String f, String v, String[] cFields, String[] cValues, int type_action) {

        // Sets one field while keeping several AND-joined conditions.
        return updateDataByPairs(tName, new String[]{f}, new String[]{v}, cFields, cValues, type_action);
    }

    /**
     * 模糊查询改变字段值
     *
     * @param tableName             表名
     * @param field                 需要更新的字段
     * @param value                 需要更新字段的值
     * @param conditionFields       非模糊查询字段
     * @param conditionValues       非模糊查询字段的值
     * @param likeConditionFields   模糊查询字段
     * @param likeConditionValues   模糊查询字段的值
     * @param type_conditionActions 控制查询方式等于还是不等于
     */
    public int updateDataByPairVague(String tableName, String field, String value,
                                     String[] conditionFields, String[] conditionValues, String likeConditionFields[],
                                     String[] likeConditionValues, int type_conditionActions) {
        // Wraps the single field and value, then runs the array version's validation and SQL
        // building.
        return updateDataByPairVague(tableName, new String[]{field}, new String[]{value}, conditionFields,
                conditionValues, likeConditionFields, likeConditionValues, type_conditionActions);
    }

    /**
     * Builds "a=? AND b LIKE ? " style clauses: exact conditions first, then LIKE conditions, all
     * joined with AND.
     */
    public int updateDataByPairVague(String tableName, String[] fields, String[] values,
                                     String[] conditionFields, String[] conditionValues, String likeConditionFields[],
                                     String[] likeConditionValues, int type_conditionActions) {
        int fieldLength = fields.length;
        int valueLength = values.length;
        int conditionFieldLength = conditionFields.length;
        int conditionValueLength = conditionValues.length;
        int likeConditionFiledLength = likeConditionFields.length;
        int likeConditionValueLength = likeConditionValues.length;

        // At least one field to set is required, and at least one condition of either kind, so
        // this method cannot update every row.
        if (fieldLength != valueLength) throw new IllegalArgumentException("the fields.length is not equal values.length");
        if (fieldLength == 0 || valueLength == 0)
            throw new IllegalArgumentException("the fields.length or values.length is not allowed to be zero");
        if (conditionFieldLength != conditionValueLength) throw new IllegalArgumentException(
                "the conditionFields.length is not equal conditionValues.length");
        if (likeConditionFiledLength != likeConditionValueLength)
            throw new IllegalArgumentException("the likeConditionFields.length is not equal likeConditionValues.length");
        if (likeConditionFiledLength == 0 && likeConditionValueLength == 0 && conditionFieldLength == 0 && conditionValueLength == 0)
            throw new IllegalArgumentException("not be allowed to zero length for all array");


        final String sign = type_conditionActions == ACTION_EQUAL ? "=" : "!=";

        ContentValues cv = new ContentValues();
        for (int i = 0; i < fieldLength; i++) {
            cv.put(fields[i], values[i]);
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < conditionFieldLength; i++) {
            sb.append(conditionFields[i])
                    .append(sign)
                    .append("?")
                    .append(i + 1 == conditionFieldLength ? "" : " AND ");
        }
        // The joining AND is added only when both groups are present, so a single group never
        // starts or ends with AND.
        if (conditionFieldLength != 0 && likeConditionFiledLength != 0) sb.append(" AND ");

        // Like values are bound as given, so the caller supplies any % or _ wildcards, e.g. "Li%".
        for (int i = 0; i < likeConditionFiledLength; i++) {
            sb.append(likeConditionFields[i])
                    .append(" LIKE ? ")
                    .append(i + 1 == likeConditionFiledLength ? "" : " AND ");
        }

        db = getReadableDatabase();

        // Exact values come first and like values after, the same order as their placeholders in
        // the clause.
        String[] tempArr = new String[conditionValueLength + likeConditionValueLength];
        System.arraycopy(conditionValues, 0, tempArr, 0, conditionValueLength);
        System.arraycopy(likeConditionValues, 0, tempArr, conditionValueLength, likeConditionValueLength);
        printLogInfo("更新:" + sb.toString());

        // Returns the number of rows changed, and the listener is notified whatever the count.
        int result = db.update(tableName, cv, sb.toString(), tempArr);

        notifyUpdateRecord(tableName);

        return result;

    }


    /**
     * 删除指定数据
     *
     * @param tableName   表名称
     * @param fields      字段名
     * @param values      字段值
     * @param type_action action
     */
    public int deleteDataByPair(String tableName, String fields, String values, int type_action) {
        // A single condition; with ACTION_EQUAL, ("policy", "id", "7") deletes rows where id=7.
        db = getReadableDatabase();
        String relationShip = type_action == ACTION_EQUAL ? "=" : "!=";
        // db.delete returns how many rows were removed, which is logged, passed to the listener
        // and returned.
        final int result = db.delete(tableName, fields + relationShip + "?", new String[]{values});
        printLogInfo("删除记录:" + fields + relationShip + "? , 影响记录数量:" + result);
        notifyDeleteRecord(tableName, result);
        return result;

    }

    /*
        通知删除数据
    */
    private void notifyDeleteRecord(String tableName, int deleteLines) {
        // Receives the removed row count, so a listener can tell a delete that matched nothing
        // (0).
        if (listener != null) {
            listener.onDeleteRecord(db_name, tableName, deleteLines);
        }
    }

    /**
     * 删除指定数据
     *
     * @param tableName   表名称
     * @param fields      字段名
     * @param values      字段值
     * @param type_action action
     */
    public int deleteDataByPairs(String tableName, String[] fields, String[] values, int type_action) {
        // Empty arrays are rejected, so this method always has at least one condition and never
        // deletes every row.
        db = getReadableDatabase();
        int filedLength = fields.length;
        int valueLength = values.length;
        final StringBuilder sb = new StringBuilder();

        if (filedLength != valueLength)
            throw new IllegalArgumentException("the fields.length is not equal values.length");
        if (filedLength == 0 || valueLength == 0)
            throw new IllegalArgumentException("fields.length or values.length is not allowed to be zero");
        final String sign = type_action == ACTION_EQUAL ? "=" : "!=";
        // Conditions join with AND and share one sign, e.g. "a=? AND b=?".
        for (int i = 0; i < filedLength; i++) {
            sb.append(fields[i]).append(sign).append("?").append(i + 1 == filedLength ? "" : " AND ");
        }
        int result = db.delete(tableName, sb.toString(), values);
        printLogInfo("删除记录:" + sb.toString() + " , 影响记录数量:" + result);
        notifyDeleteRecord(tableName, result);
        return result;

    }

    /**
     * 模糊删除数据
     *
     * @param tableName 表名称
     * @param likeField 字段名
     * @param likeValue 字段值
     */
    public int deleteDataByPairVague(String tableName, String likeField, String likeValue) {
        // The pattern is bound as given, so "%abc%" matches any value containing abc.
        db = getReadableDatabase();

        int result = db.delete(tableName, likeField + " LIKE ? ", new String[]{likeValue});
        printLogInfo("删除记录:" + likeField + " LIKE ? ， 影响记录数量:" + result);
        notifyDeleteRecord(tableName, result);
        return result;
    }

    /**
     * 删除指定数据
     *
     * @param tableName  表名
     * @param likeFields 模糊查询字段
     * @param likeValues 模糊查询字段值
     */
    public int deleteDataByPairsVague(String tableName, String[] likeFields, String[] likeValues) {
        // Rejects empty or mismatched arrays before building anything, so at least one LIKE
        // condition is always applied.
        db = getReadableDatabase();
        int likeFieldLength = likeFields.length;
        int likeValueLength = likeValues.length;
        if (likeFieldLength != likeValueLength)
            throw new IllegalArgumentException("the likeFields.length is not equals likeValues.length");
        if (likeFieldLength == 0 || likeValueLength == 0)
            throw new IllegalArgumentException("the likeFields.length or likeValues.length not allowed to be zero");

        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < likeFieldLength; i++) {
            // Each pattern must match for a row to be deleted, since the conditions are
            // AND-joined.
            sb.append(likeFields[i]).append(" LIKE ? ").append(i + 1 == likeFieldLength ? "" : " AND ");
        }

        int result = db.delete(tableName, sb.toString(), likeValues);

        printLogInfo("删除记录:" + sb.toString() + " , 影响记录数量:" + result);
        notifyDeleteRecord(tableName, result);
        return result;
    }

    /**
     * 删除指定数据
     *
     * @param tableName    表名
     * @param fields       需要查询字段的字段名称
     * @param values       需要查询的字段的字段值
     * @param likeFields   模糊查询字段
     * @param likeValues   模糊查询字段值
     * @param type_actions 控制查询方式等于还是不等于
     */
    public int deleteDataByPairsVague(String tableName, String[] fields, String[] values, String[] likeFields,
                                      String[] likeValues, int type_actions) {
        // No zero-length check here: with both groups empty the where clause is empty, which
        // SQLiteDatabase.delete applies to every row.
        db = getReadableDatabase();
        int fieldLength = fields.length;
        int valueLength = values.length;
        int likeFieldLength = likeFields.length;
        int likeValueLength = likeValues.length;

        if (fieldLength != valueLength) throw new IllegalArgumentException("fields.lengt is not equal values.length");
        if (likeFieldLength != likeValueLength)
            throw new IllegalArgumentException("likeFields.length is not equal likeValues.length");

        final String sign = type_actions == ACTION_EQUAL ? "=" : "!=";

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fieldLength; i++) {
            sb.append(fields[i])
                    .append(sign)
                    .append("?")
                    .append(i + 1 == fieldLength ? "" : " AND ");
        }
        // Joins the exact and LIKE groups only when both are non-empty.
        if (fieldLength != 0 && likeFieldLength != 0) sb.append(" AND ");
        for (int i = 0; i < likeFieldLength; i++) {
            sb.append(likeFields[i])
                    .append(" LIKE ? ")
                    .append(i + 1 == likeFieldLength ? "" : " AND ");
        }

        // Arguments follow the placeholder order: exact values first, then like patterns.
        String[] tempArr = new String[fieldLength + likeFieldLength];

        System.arraycopy(values, 0, tempArr, 0, values.length);
        System.arraycopy(likeValues, 0, tempArr, values.length, likeValues.length);

        // Returns the number of rows deleted, also sent to the listener.
        int result = db.delete(tableName, sb.toString(), tempArr);

        printLogInfo("删除记录:" + sb.toString() + ", 影响记录数量:" + result);
        notifyDeleteRecord(tableName, result);
        return result;

    }

    /**
     * 查询数据
     *
     * @param tableName    表名
     * @param fields       字段名
     * @param values       字段值
     * @param likeFields   模糊查询字段
     * @param likeValues   模糊查询字段值
     * @param type         涉及到的字段查找方式 AND或者OR
     * @param type_actions 控制查询方式
     */

    public Cursor getDataVague(String tableName, String[] fields, String[] values, String[] likeFields,
                               String[] likeValues, int type, int type_actions) {
        // Opens before validation, so a length mismatch still leaves db assigned.
        db = getReadableDatabase();
        int fieldLenth = fields.length;
        int valueLength = values.length;
        int likeFieldLength = likeFields.length;
        int likeValueLength = likeValues.length;

        if (fieldLenth != valueLength) throw new IllegalArgumentException("fields.length is not equal values.length");
        if (likeFieldLength != likeValueLength)
            throw new IllegalArgumentException("likeFields.length is not equal likeValues.length");

        final StringBuilder sb = new StringBuilder();

        final String sign = type_actions == ACTION_EQUAL ? "=" : "!=";

        sb.append("SELECT * FROM ")
                .append(" " + tableName + " ");
        // WHERE is added only when at least one condition exists; otherwise every row is returned.
        sb.append((fieldLenth > 0 || likeFieldLength > 0) ? " WHERE " : "");

        for (int i = 0; i < fieldLenth; i++) {
            sb.append(fields[i])
                    .append(sign)
                    .append("?")
                    .append(i + 1 == fieldLenth ? "" : " AND ");
        }
        // type chooses only the joiner between the exact group and the LIKE group: -1 gives OR,
        // anything else AND; conditions inside each group always use AND.
        if (fieldLenth != 0 && likeFieldLength != 0) sb.append(type != -1 ? " AND " : " OR ");

        for (int i = 0; i < likeFieldLength; i++) {
            // Like patterns are written into the SQL as quoted literals with quotes doubled, not
            // bound, so only the exact conditions use ? placeholders.
            sb.append(likeFields[i])
                    .append(" LIKE  ")
                    .append("'")
                    .append(likeValues[i].replaceAll("'", "''"))
                    .append("'")
                    .append(i + 1 == likeFieldLength ? "" : " AND ");
        }

        String[] tempArr = new String[fieldLenth + likeFieldLength];

        System.arraycopy(values, 0, tempArr, 0, valueLength);
        System.arraycopy(likeValues, 0, tempArr, valueLength, likeValueLength);
        printLogInfo("select SQL : " + sb.toString());
        // Binds values to the ? placeholders of the exact conditions; the caller must close the
        // cursor.
        return db.rawQuery(sb.toString(), values);

    }

    /*
      查询限定表的记录，如果limit为-1则查询全部数据
     */
    public Cursor getLimitRecord(String tName, int limit) {
        // -1 leaves out the LIMIT clause, e.g. ("policy", 10) gives "SELECT * FROM policy LIMIT
        // 10"; another negative value is passed on and SQLite reads a negative LIMIT as no limit.
        final StringBuilder temp = new StringBuilder();
        temp.append("SELECT * FROM ").append(tName).append(limit == -1 ? "" : (" LIMIT " + limit));
        // Runs as a read query through exeSQL, so the returned cursor stays open for the caller.
        return exeSQL(temp.toString());
    }


    /*
      获取table表中的总记录数
      @return 返回总记录条数
   */
    public int getCount(String tableName) {
        this.db = getReadableDatabase();
        // COUNT(*) always returns one row, so moveToNext succeeds and an empty table yields 0.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
        cursor.moveToNext();
        // The result column is read by its default name "COUNT(*)", so the query text and this
        // name must stay the same.
        int tableRecordCount = cursor.getInt(cursor.getColumnIndex("COUNT(*)"));
        cursor.close();
        return tableRecordCount;
    }

    /*
          获取索引号
       */
    public int getColumnIndexOf(String tableName, String columnName) {
        // Returns -1 both for a missing table and for a column not in the table.
        db = getReadableDatabase();
        if (!tableIsExist(tableName)) return -1;
        ArrayList<String> tempList = getAllFields(tableName);
        // The position follows SELECT * column order, i.e. the table's declared column order, e.g.
        // column name in (id, name) gives 1.
        return tempList.indexOf(columnName);
    }

    /*
       查询表中的所有字段
       @return ArrayList<Sting>
    */
    public ArrayList<String> getAllFields(String tableName) {

        // LIMIT 1 keeps the query small; the names come from the cursor's column metadata, not
        // from row data.
        this.db = getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(tableName).append(" LIMIT 1");
        Cursor tempCursor = this.db.rawQuery(sb.toString(), null);
        ArrayList<String> tempList = new ArrayList<String>();
        // Reads the column names even when the table has no rows.
        for (int i = 0; i < tempCursor.getColumnCount(); i++) {
            tempList.add(tempCursor.getColumnName(i));
        }
        tempCursor.close();
        return tempList;
    }


    /**
     * Meant for statements that return rows; the caller closes the cursor.
     */
    public Cursor exeSQL(String sql) {
        db = getReadableDatabase();
        return db.rawQuery(sql, null);
    }

    /**
     * execSQL returns nothing, so this suits statements such as CREATE, UPDATE or DELETE whose
     * results are not needed.
     */
    public void exeWritableSQL(String sql) {
        db = this.getWritableDatabase();
        db.execSQL(sql);
    }


}
