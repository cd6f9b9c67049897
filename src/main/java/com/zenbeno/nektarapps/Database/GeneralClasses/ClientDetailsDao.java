/*
 * Maps ClientDetails objects to rows of the CLIENT_DETAILS SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long row id. The Properties ordinals, the column order in
 * createTable, the statement parameter numbers in bindValues (ordinal plus one) and the cursor
 * positions in readEntity (offset plus ordinal) all describe the same layout and must stay in
 * step. Adding, removing or reordering a column means changing Properties, the CREATE statement,
 * both bindValues overloads and both readEntity methods together. Booleans are stored as 0/1
 * integers, text columns may hold NULL, and the int and boolean columns are declared NOT NULL.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLIENT_DETAILS".
 */
public class ClientDetailsDao extends AbstractDao<ClientDetails, Long> {

    /**
     * createTable and dropTable spell the table name out as a literal instead of using this
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "CLIENT_DETAILS";

    /**
     * Properties of entity ClientDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag mark this as the entity key; the boxed Long allows
         * null for an entity that has not been inserted yet, and the column is named "_id" rather
         * than "id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive int property maps to a NOT NULL column and is read back with getInt and no
         * null check, unlike the String properties.
         */
        public final static Property ClientId = new Property(1, int.class, "clientId", false, "ClientID");
        public final static Property ClientName = new Property(2, String.class, "clientName", false, "ClientName");
        /**
         * Column names do not always follow field names: clientShortName lives in "ShortForm", and
         * likewise province is "ProvState", postalCode is "PostalZip" and isActive is "Active", so
         * queries must use these Property objects rather than guessed column names.
         */
        public final static Property ClientShortName = new Property(3, String.class, "clientShortName", false, "ShortForm");
        public final static Property DatabaseId = new Property(4, int.class, "databaseId", false, "DatabaseID");
        /**
         * boolean properties are stored as INTEGER 0 or 1 and decoded with a non-zero test when
         * read.
         */
        public final static Property V2Enabled = new Property(5, boolean.class, "v2Enabled", false, "V2Enabled");
        public final static Property PhoneNumber = new Property(6, String.class, "phoneNumber", false, "Phone");
        public final static Property Address1 = new Property(7, String.class, "address1", false, "Address1");
        public final static Property Address2 = new Property(8, String.class, "address2", false, "Address2");
        public final static Property City = new Property(9, String.class, "city", false, "City");
        public final static Property Province = new Property(10, String.class, "province", false, "ProvState");
        public final static Property Country = new Property(11, String.class, "country", false, "Country");
        public final static Property PostalCode = new Property(12, String.class, "postalCode", false, "PostalZip");
        public final static Property AdminFirstName = new Property(13, String.class, "adminFirstName", false, "AdminFirstName");
        public final static Property AdminLastName = new Property(14, String.class, "adminLastName", false, "AdminLastName");
        public final static Property AdminPhone = new Property(15, String.class, "adminPhone", false, "AdminPhone");
        public final static Property AdminEmail = new Property(16, String.class, "adminEmail", false, "AdminEmail");
        public final static Property ActivationDate = new Property(17, String.class, "activationDate", false, "ActivationDate");
        public final static Property WebAddress = new Property(18, String.class, "webAddress", false, "WebAddress");
        public final static Property CurrentStatus = new Property(19, String.class, "currentStatus", false, "CurrentStatus");
        public final static Property IsActive = new Property(20, boolean.class, "isActive", false, "Active");
        public final static Property LastModifiedDate = new Property(21, String.class, "lastModifiedDate", false, "LastModified");
        public final static Property IsSelected = new Property(22, boolean.class, "isSelected", false, "IsSelected");
    }


    /**
     * Creates the DAO from a DaoConfig alone, with no session attached.
     */
    public ClientDetailsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant used when the DAO is created as part of a DaoSession; the base class keeps the
     * session reference.
     */
    public ClientDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Property ordinals, because reads use fixed cursor
        // positions. AUTOINCREMENT on "_id" makes SQLite hand out ids that are not reused after
        // rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"CLIENT_DETAILS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ClientID\" INTEGER NOT NULL ," + // 1: clientId
                "\"ClientName\" TEXT," + // 2: clientName
                "\"ShortForm\" TEXT," + // 3: clientShortName
                "\"DatabaseID\" INTEGER NOT NULL ," + // 4: databaseId
                "\"V2Enabled\" INTEGER NOT NULL ," + // 5: v2Enabled
                "\"Phone\" TEXT," + // 6: phoneNumber
                "\"Address1\" TEXT," + // 7: address1
                "\"Address2\" TEXT," + // 8: address2
                "\"City\" TEXT," + // 9: city
                "\"ProvState\" TEXT," + // 10: province
                "\"Country\" TEXT," + // 11: country
                "\"PostalZip\" TEXT," + // 12: postalCode
                "\"AdminFirstName\" TEXT," + // 13: adminFirstName
                "\"AdminLastName\" TEXT," + // 14: adminLastName
                "\"AdminPhone\" TEXT," + // 15: adminPhone
                "\"AdminEmail\" TEXT," + // 16: adminEmail
                "\"ActivationDate\" TEXT," + // 17: activationDate
                "\"WebAddress\" TEXT," + // 18: webAddress
                "\"CurrentStatus\" TEXT," + // 19: currentStatus
                "\"Active\" INTEGER NOT NULL ," + // 20: isActive
                "\"LastModified\" TEXT," + // 21: lastModifiedDate
                "\"IsSelected\" INTEGER NOT NULL );"); // 22: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the "IF EXISTS" clause stops the drop from failing when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLIENT_DETAILS\"";
        db.execSQL(sql);
    }

    /**
     * Writes entity fields into an insert or update statement using parameter number = ordinal +
     * 1, so the 23 properties occupy parameters 1 to 23.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ClientDetails entity) {
        // Statements are reused from one entity to the next, and null fields below are skipped
        // rather than bound. Clearing first turns every skipped parameter into NULL; without it, a
        // null field would silently keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so an insert stores NULL in "_id" and SQLite assigns the next
        // row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Example of the offset-by-one rule: clientId has ordinal 1, so it binds to parameter 2.
        stmt.bindLong(2, entity.getClientId());
 
        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(3, clientName);
        }
 
        String clientShortName = entity.getClientShortName();
        if (clientShortName != null) {
            stmt.bindString(4, clientShortName);
        }
        stmt.bindLong(5, entity.getDatabaseId());
        // Converts the boolean to 1L for true and 0L for false to fit the INTEGER NOT NULL column.
        stmt.bindLong(6, entity.getV2Enabled() ? 1L: 0L);
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(7, phoneNumber);
        }
 
        String address1 = entity.getAddress1();
        if (address1 != null) {
            stmt.bindString(8, address1);
        }
 
        String address2 = entity.getAddress2();
        if (address2 != null) {
            stmt.bindString(9, address2);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(10, city);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(11, province);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(12, country);
        }
 
        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(13, postalCode);
        }
 
        String adminFirstName = entity.getAdminFirstName();
        if (adminFirstName != null) {
            stmt.bindString(14, adminFirstName);
        }
 
        String adminLastName = entity.getAdminLastName();
        if (adminLastName != null) {
            stmt.bindString(15, adminLastName);
        }
 
        String adminPhone = entity.getAdminPhone();
        if (adminPhone != null) {
            stmt.bindString(16, adminPhone);
        }
 
        String adminEmail = entity.getAdminEmail();
        if (adminEmail != null) {
            stmt.bindString(17, adminEmail);
        }
 
        String activationDate = entity.getActivationDate();
        if (activationDate != null) {
            stmt.bindString(18, activationDate);
        }
 
        String webAddress = entity.getWebAddress();
        if (webAddress != null) {
            stmt.bindString(19, webAddress);
        }
 
        String currentStatus = entity.getCurrentStatus();
        if (currentStatus != null) {
            stmt.bindString(20, currentStatus);
        }
        // isActive has ordinal 20 and binds to parameter 21, as 1 or 0.
        stmt.bindLong(21, entity.getIsActive() ? 1L: 0L);
 
        String lastModifiedDate = entity.getLastModifiedDate();
        if (lastModifiedDate != null) {
            stmt.bindString(22, lastModifiedDate);
        }
        // isSelected is the last property (ordinal 22), so parameter 23 closes the list; a new
        // column would bind to 24.
        stmt.bindLong(23, entity.getIsSelected() ? 1L: 0L);
    }

    /**
     * greenDAO calls this overload when it works directly with an Android SQLiteStatement instead
     * of its own DatabaseStatement wrapper. Its parameter mapping must remain identical to the
     * overload above, or the two paths would write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClientDetails entity) {
        // Clears old bindings for the same reason as the other overload, so that skipped null
        // fields become NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClientId());
 
        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(3, clientName);
        }
 
        String clientShortName = entity.getClientShortName();
        if (clientShortName != null) {
            stmt.bindString(4, clientShortName);
        }
        stmt.bindLong(5, entity.getDatabaseId());
        stmt.bindLong(6, entity.getV2Enabled() ? 1L: 0L);
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(7, phoneNumber);
        }
 
        String address1 = entity.getAddress1();
        if (address1 != null) {
            stmt.bindString(8, address1);
        }
 
        String address2 = entity.getAddress2();
        if (address2 != null) {
            stmt.bindString(9, address2);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(10, city);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(11, province);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(12, country);
        }
 
        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(13, postalCode);
        }
 
        String adminFirstName = entity.getAdminFirstName();
        if (adminFirstName != null) {
            stmt.bindString(14, adminFirstName);
        }
 
        String adminLastName = entity.getAdminLastName();
        if (adminLastName != null) {
            stmt.bindString(15, adminLastName);
        }
 
        String adminPhone = entity.getAdminPhone();
        if (adminPhone != null) {
            stmt.bindString(16, adminPhone);
        }
 
        String adminEmail = entity.getAdminEmail();
        if (adminEmail != null) {
            stmt.bindString(17, adminEmail);
        }
 
        String activationDate = entity.getActivationDate();
        if (activationDate != null) {
            stmt.bindString(18, activationDate);
        }
 
        String webAddress = entity.getWebAddress();
        if (webAddress != null) {
            stmt.bindString(19, webAddress);
        }
 
        String currentStatus = entity.getCurrentStatus();
        if (currentStatus != null) {
            stmt.bindString(20, currentStatus);
        }
        stmt.bindLong(21, entity.getIsActive() ? 1L: 0L);
 
        String lastModifiedDate = entity.getLastModifiedDate();
        if (lastModifiedDate != null) {
            stmt.bindString(22, lastModifiedDate);
        }
        stmt.bindLong(23, entity.getIsSelected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which lets them sit after
        // other columns in a wider result. The key is at offset + 0, and a NULL key is returned as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ClientDetails readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing the columns positionally to the ClientDetails
        // constructor, so argument order must follow the ordinals. With offset 0, for example,
        // city comes from column 9. Text columns are tested with isNull so that a NULL stays null.
        // Boolean columns use getShort != 0, so a stored 1 becomes true and 0 becomes false.
        ClientDetails entity = new ClientDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // clientId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clientName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // clientShortName
            cursor.getInt(offset + 4), // databaseId
            cursor.getShort(offset + 5) != 0, // v2Enabled
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phoneNumber
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // address1
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address2
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // city
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // province
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // country
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // postalCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // adminFirstName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // adminLastName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // adminPhone
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // adminEmail
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // activationDate
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // webAddress
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // currentStatus
            cursor.getShort(offset + 20) != 0, // isActive
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // lastModifiedDate
            cursor.getShort(offset + 22) != 0 // isSelected
        );
        // Each call allocates a fresh object; the overload below fills an existing one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClientDetails entity, int offset) {
        // Overwrites every field of an existing entity in place from the same positions used
        // above, so all fields reflect the current row and none is left over from before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClientId(cursor.getInt(offset + 1));
        entity.setClientName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClientShortName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDatabaseId(cursor.getInt(offset + 4));
        // As in the constructor path, any non-zero stored value reads back as true.
        entity.setV2Enabled(cursor.getShort(offset + 5) != 0);
        entity.setPhoneNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddress1(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress2(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCity(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProvince(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCountry(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPostalCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAdminFirstName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAdminLastName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAdminPhone(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAdminEmail(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setActivationDate(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setWebAddress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCurrentStatus(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIsActive(cursor.getShort(offset + 20) != 0);
        entity.setLastModifiedDate(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // isSelected is read from offset + 22, the last column, matching its ordinal.
        entity.setIsSelected(cursor.getShort(offset + 22) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ClientDetails entity, long rowId) {
        // Once a row is inserted, SQLite's row id becomes the entity's id so later updates and
        // deletes can find the row. Because "_id" is an INTEGER PRIMARY KEY it is the same value
        // as the rowid, so the returned key matches the stored column.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ClientDetails entity) {
        // Null-tolerant: returns null both for a null entity and for an entity that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ClientDetails entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // entity. It returns false for an entity that has not yet been given an id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that ClientDetails objects are mutable, so the base class may write the
        // generated key and reloaded values back into existing instances through the setters used
        // above.
        return true;
    }
    
}
