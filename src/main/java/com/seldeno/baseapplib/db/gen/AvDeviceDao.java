/*
 * Maps AvDevice to the AV_DEVICE table in the form greenDAO uses, with two nullable text columns,
 * NAME and UUID. The two bindValues overloads, one for greenDAO's DatabaseStatement wrapper and
 * one for the platform SQLiteStatement, write the fields into statements in the same way. The two
 * readEntity methods read the fields back from a cursor. The table has no primary key, so every
 * key method returns null or false and the rowId from an insert is discarded.
 */
package com.seldeno.baseapplib.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.seldeno.baseapplib.beans.AvDevice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AV_DEVICE" (written in the shape greenDAO generates).
 * AvDevice has no primary key, so the key type is Void.
 */
public class AvDeviceDao extends AbstractDao<AvDevice, Void> {

    public static final String TABLENAME = "AV_DEVICE";

    /**
     * Properties of entity AvDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals 0 and 1 match the cursor offsets used in readEntity; the bind
         * positions in bindValues are the ordinal plus one.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
    }


    public AvDeviceDao(DaoConfig config) {
        super(config);
    }

    public AvDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AvDevice entity) {
        // Bindings are cleared first so a null field is written as SQL NULL rather than keeping a
        // value bound for a previous entity on a reused statement.
        stmt.clearBindings();

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AvDevice entity) {
        stmt.clearBindings();

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public AvDevice readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; it is nonzero when the cursor
        // also holds other columns before them.
        AvDevice entity = new AvDevice( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // uuid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AvDevice entity, int offset) {
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Void updateKeyAfterInsert(AvDevice entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(AvDevice entity) {
        return null;
    }

    @Override
    public boolean hasKey(AvDevice entity) {
        // no primary key
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
