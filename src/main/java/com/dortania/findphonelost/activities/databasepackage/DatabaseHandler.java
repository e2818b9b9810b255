/*
 * Keeps contacts in a local SQLite table of id, name and phone number. Each method opens the
 * writable database, runs one insert, query or delete, then closes it. Adding returns false on an
 * exception. Reads return null on an exception, and editinfo also returns null for an unknown id.
 * isPhoneIndatabase has no try block, so its exceptions reach the caller.
 */
package com.dortania.findphonelost.activities.databasepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * The id column is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out.
     */
    private static final String KEY_ID = "_ID";
    private static final String KEY_NAME = "Navn";
    private static final String KEY_TLF = "Tlf";
    private static final String TABELLNAVN = "Kontakter";
    /**
     * SQLiteOpenHelper compares this version with the one stored in the file; raising it makes
     * onUpgrade run.
     */
    static int DATABASE_VERSION = 1;
    static String DATABASE_NAVN = "DB_FamilyConatct";

    /**
     * Lets the caller choose the file name and version instead of the defaults below.
     */
    public DatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    //constructor
   public DatabaseHandler(Context context) {
            super(context, DATABASE_NAVN, null, DATABASE_VERSION);
        }

   // Create Table.
    @Override
    public void onCreate(SQLiteDatabase db) {

       //SQL Create Table Engine
        String CREATE_CITY_TABELL = "CREATE TABLE " + TABELLNAVN + "(" +
                KEY_ID + " INTEGER PRIMARY KEY, " +
                KEY_NAME + " TEXT, " +
                KEY_TLF + " TEXT " +
                ")";

        // Runs only when the database file is first created.
        db.execSQL(CREATE_CITY_TABELL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {

            db.execSQL("DROP TABLE IF EXISTS " + TABELLNAVN);


        } catch ( Exception Ex ) {

            Log.d("DATABASE", "onUpgrade feil " + Ex.toString());
        }

    }

    //Add New Conatct into local Database.
    public boolean AddNewConatctintoDb(Model item){

        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();

            ContentValues  values = new ContentValues();
            // No id is put, so the row gets the next id chosen by SQLite and the model's own id is
            // ignored.
            values.put(KEY_NAME, item.getUser_name());
            values.put(KEY_TLF, item.getPhoneNumaber());

            // Reaching the return below only means no exception was thrown.
            db.insert(TABELLNAVN, null, values);

            // Closing db connection
            db.close();


        } catch ( Exception ex ){


            return false;
        }
        return true;
    }

    // Read a contact by its id.
    public Model editinfo(int id) {

        SQLiteDatabase db;

        try {
            // Get data source
            db = this.getWritableDatabase();

            // The id is passed as a bound argument, so it is not spliced into the SQL.
            Cursor cursor = db.query(TABELLNAVN,
                    new String[]{KEY_ID,
                            KEY_NAME, KEY_TLF}, KEY_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);

            // An id with no row gives null, with the cursor and the database closed.
            if (cursor != null && !cursor.moveToFirst()) {
                cursor.close();
                db.close();
                return null;
            }


            // Columns are read by index in projection order: 0 is the id (read as text and
            // parsed), 1 is the name and 2 is the phone.
            Model contact = new Model(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));

            cursor.close();

            // Closing db connection
            db.close();

            return contact;

        } catch (Exception e) {
            Log.d("DATABASE", "Feil " + e.toString());
            return null;
        }

    }

    // Get All Contacts
    public List<Model> finnAlleKontakter() {
        List<Model> dbKontakter = new ArrayList<Model>();
        SQLiteDatabase db;

        try {

            // Get data source
            db = this.getWritableDatabase();

            // SELECT * relies on the column order from onCreate, which is id, name, phone, to
            // match the indices read below.
            String selectQuery = "SELECT  * FROM " + TABELLNAVN;
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping forbi alle rader og legge inn egenskaper
            if (cursor.moveToFirst()) {
                do {
                    Model contact_tmp = new Model();
                    contact_tmp.setId_contact(Integer.parseInt(cursor.getString(0)));
                    contact_tmp.setUser_name(cursor.getString(1));
                    contact_tmp.setPhoneNumaber(cursor.getString(2));
                    //leggge inn i liste
                    dbKontakter.add(contact_tmp);

                } while (cursor.moveToNext());
            }

            // closing connection
            cursor.close();

            // Closing db connection
            db.close();

            return dbKontakter;

        } catch (Exception e) {
            Log.d("DATABASE", "Feil " + e.toString());

            return null;
        }

    }

    // Delete Contact
    public void deleteEntry(Model contact) {


        SQLiteDatabase db;

        try {
            // Get data source
            db = this.getWritableDatabase();

            // Only the id is matched, so the model's name and phone do not matter; an id with no
            // row deletes nothing.
            db.delete(TABELLNAVN, KEY_ID + " =?", new String[]{String.valueOf(contact.getId_contact())});

            // Closing db connection
            db.close();

        } catch (Exception e) {
            Log.d("DATABASE", "Feil " + e.toString());
        }



    }

    /**
     * Reports whether any row has exactly this phone string, so "+4712345678" and "12345678" count
     * as different numbers.
     */
    public boolean isPhoneIndatabase(String number) {
        SQLiteDatabase db;
        boolean found = true;


            db = this.getWritableDatabase();

            String Query = "SELECT * FROM " + TABELLNAVN + " WHERE " + KEY_TLF + " =?";
            Cursor cursor = db.rawQuery(Query, new String[] {  number});


            // moveToFirst succeeding means at least one match, and found stays true; the empty
            // loop only moves the cursor to the end.
            if(cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                }

            } else {
                found = false;
            }


            // Closing db connection
            cursor.close();
            db.close();
           return found;


    }
}
