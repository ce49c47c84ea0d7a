/*
 * Maps Wine objects, made of general, view, aroma and taste sections, to rows of the "develop"
 * table and back, through a SQLiteDatabase from DatabaseHelper. open must run before any other
 * method because it sets the db field, and close releases it. createTaste and updateTaste flatten
 * the four sections into one ContentValues, storing the taste date as yyyyMMdd text; getAllWines
 * and getWine rebuild the sections from a cursor using the same column names. updateOrCreateTastes
 * ties these together for syncing: existWine looks up a row by phone ID or server ID, and the wine
 * is then updated in place or inserted.
 */
package com.valteren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valteren.dao.helper.DatabaseHelper;
import com.valteren.domain.AromaWine;
import com.valteren.domain.GeneralWine;
import com.valteren.domain.TasteWine;
import com.valteren.domain.ViewWine;
import com.valteren.domain.Wine;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WineDao implements Serializable {

    /**
     * Constant - Context
     */
    private final Context context;

    /**
     * The database helper
     */
    private DatabaseHelper dbHelper;

    /**
     * The database manager
     */
    private SQLiteDatabase db;

    /**
     * One pattern is shared for writing and for parsing the taste_date column, so the stored text
     * is eight digits, year then month then day, and sorts in date order when compared as text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Constructor
     *
     * @param context
     */
    public WineDao(Context context) {

        this.context = context;
    }

    /**
     * Open the database to write on it
     *
     * @return The Wine DAO itself
     * @throws SQLException
     */
    public WineDao open() throws SQLException {
        // Each call builds a new helper and stores its writable database in db, which close later
        // closes.
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();

        return this;
    }

    /**
     * Close the database
     *
     * @return The Wine DAO itself
     */
    public WineDao close() {
        // Must follow open; the DAO can be opened again afterwards because open replaces both
        // fields.
        db.close();

        return this;
    }

    /**
     * Create a new taste.
     * <p/>
     * If the wine has phoneId, then we use it as the database ID, otherwise we let the system create a new DB ID
     *
     * @param wine
     */
    public long createTaste(Wine wine) {
        GeneralWine generalWine = wine.getGeneral();
        ViewWine viewWine = wine.getView();
        AromaWine aromaWine = wine.getAroma();
        TasteWine tasteWine = wine.getTaste();

        ContentValues initialValues = new ContentValues();
        // A phone ID of zero means the wine has no row yet, so _id is left out and SQLite assigns
        // the next one; a non-zero phone ID becomes the row key itself.
        if (wine.getPhoneId() != 0) {
            initialValues.put("_id", wine.getPhoneId());
        }

        // The column names written here must match the ones read back in getAllWines and getWine.
        initialValues.put("server_id", wine.getServerId());
        initialValues.put("acidity", tasteWine.getAcidity());
        initialValues.put("alcohol", generalWine.getAlcohol());
        initialValues.put("aromas", aromaWine.getAroma());
        initialValues.put("body", tasteWine.getBody());
        initialValues.put("clarity", viewWine.getClarity());
        // Both date columns are written: tast_date takes the general section's text as it is, and
        // taste_date the formatted Date, so getTasteDate has to return a non-null Date for format
        // to succeed.
        initialValues.put("tast_date", generalWine.getTastDate());
        String tasteDate = dateFormat.format(generalWine.getTasteDate());
        initialValues.put("taste_date", tasteDate);
        initialValues.put("depth", viewWine.getDepth());
        initialValues.put("dryfresh", tasteWine.getDryfresh());
        initialValues.put("final", tasteWine.getmFinal());
        initialValues.put("flavorIntensity", tasteWine.getFlavorIntensity());
        initialValues.put("flavors", tasteWine.getFlavors());
        initialValues.put("harvest", generalWine.getHarvest());
        initialValues.put("hue", viewWine.getHue());
        initialValues.put("intensity", aromaWine.getIntensity());
        initialValues.put("location", generalWine.getLocation());
        initialValues.put("name", generalWine.getName());
        initialValues.put("otherData", tasteWine.getOtherData());
        initialValues.put("price", generalWine.getPrice());
        initialValues.put("producer", generalWine.getProducer());
        initialValues.put("region", generalWine.getRegion());
        initialValues.put("tanninsLevel", tasteWine.getTanninsLevel());
        initialValues.put("tanninsType", tasteWine.getTanninsType());
        initialValues.put("grape_variety", generalWine.getVariety());
        initialValues.put("producer", generalWine.getProducer());
        initialValues.put("region", generalWine.getRegion());
        initialValues.put("tanninsLevel", tasteWine.getTanninsLevel());
        initialValues.put("tanninsType", tasteWine.getTanninsType());
        initialValues.put("grape_variety", generalWine.getVariety());
        initialValues.put("rating", tasteWine.getRating());

        // insert returns the new row ID, or -1 when the insert fails, and either value is handed
        // back to the wine below; the int cast keeps the ID unchanged only while it stays within
        // the int range.
        long id =  db.insert("develop", null, initialValues);

        // There could be no phoneID (if newly created), SO we update the wine with the generated ID
        wine.setPhoneId((int) id);

        return id;
    }

    /**
     * Update a specific taste.
     *
     * @param wine
     */
    public void updateTaste(Wine wine) {
        GeneralWine generalWine = wine.getGeneral();
        ViewWine viewWine = wine.getView();
        AromaWine aromaWine = wine.getAroma();
        TasteWine tasteWine = wine.getTaste();

        ContentValues initialValues = new ContentValues();
        // Writes the same columns as createTaste except _id, which selects the row instead of
        // being changed.
        initialValues.put("acidity", tasteWine.getAcidity());
        initialValues.put("alcohol", generalWine.getAlcohol());
        initialValues.put("aromas", aromaWine.getAroma());
        initialValues.put("body", tasteWine.getBody());
        initialValues.put("clarity", viewWine.getClarity());
        initialValues.put("tast_date", generalWine.getTastDate());
        String tasteDate = dateFormat.format(generalWine.getTasteDate());
        initialValues.put("taste_date", tasteDate);
        initialValues.put("depth", viewWine.getDepth());
        initialValues.put("dryfresh", tasteWine.getDryfresh());
        initialValues.put("final", tasteWine.getmFinal());
        initialValues.put("flavorIntensity", tasteWine.getFlavorIntensity());
        initialValues.put("flavors", tasteWine.getFlavors());
        initialValues.put("harvest", generalWine.getHarvest());
        initialValues.put("hue", viewWine.getHue());
        initialValues.put("intensity", aromaWine.getIntensity());
        initialValues.put("location", generalWine.getLocation());
        initialValues.put("name", generalWine.getName());
        initialValues.put("otherData", tasteWine.getOtherData());
        initialValues.put("price", generalWine.getPrice());
        initialValues.put("producer", generalWine.getProducer());
        initialValues.put("region", generalWine.getRegion());
        initialValues.put("tanninsLevel", tasteWine.getTanninsLevel());
        initialValues.put("tanninsType", tasteWine.getTanninsType());
        initialValues.put("grape_variety", generalWine.getVariety());
        initialValues.put("producer", generalWine.getProducer());
        initialValues.put("region", generalWine.getRegion());
        initialValues.put("tanninsLevel", tasteWine.getTanninsLevel());
        initialValues.put("tanninsType", tasteWine.getTanninsType());
        initialValues.put("grape_variety", generalWine.getVariety());
        initialValues.put("rating", tasteWine.getRating());

        initialValues.put("server_id", wine.getServerId());

        // The where clause is built by concatenating the phone ID, so a wine whose phone ID has no
        // row updates nothing and no row is created.
        db.update("develop", initialValues, "_id=" + wine.getPhoneId(), null);
    }

    /**
     * Delete a taste.
     *
     * @param id
     * @return True if the taste has been deleted
     */
    public boolean deleteTaste(long id) {
        // delete returns the number of removed rows, so true means at least one row had this _id.
        return db.delete("develop", "_id=" + id, null) > 0;
    }

    /**
     * Set the rating of a specific taste.
     *
     * @param rating
     * @param id
     */
    public void setRating(Float rating, Long id) {
        ContentValues initialValues = new ContentValues();
        // Only the rating column changes; a null Float is stored as SQL NULL.
        initialValues.put("rating", rating);

        db.update("develop", initialValues, "_id=" + id, null);
    }

    /**
     * Get all the tastes in the repository.
     *
     * @return A list of tastes
     */
    public List<Wine> getAllWines() {
        List<Wine> tastes = new ArrayList<Wine>();
        // Selection and arguments are null, so every row is returned, in whatever order SQLite
        // yields without an ORDER BY.
        Cursor c = db.query("develop",
                new String[] { 	"_id", "server_id", "tast_date",
                        "taste_date", "location", "name",
                        "producer", "region", "grape_variety",
                        "alcohol", "harvest", "price",
                        "depth", "hue", "clarity",
                        "intensity", "aromas", "dryfresh",
                        "body", "acidity", "tanninsLevel",
                        "tanninsType", "flavors", "flavorIntensity", "final",
                        "otherData", "rating"
                },
                null, null, null, null, null, null
        );

        // An empty table skips the loop and returns an empty list.
        if ((c != null) && (c.getCount() > 0)) {
            c.moveToFirst();
            if (!c.isAfterLast() && !c.isBeforeFirst()) {
                boolean isLast = false;
                do {
                    Wine t = new Wine();
                    // _id becomes the phone ID and server_id the server ID, the same pair
                    // existWine matches on.
                    t.setPhoneId(c.getInt(c.getColumnIndexOrThrow("_id")));
                    t.setServerId(c.getInt(c.getColumnIndexOrThrow("server_id")));
                    GeneralWine g = new GeneralWine();
                    g.setAlcohol(c.getString(c.getColumnIndexOrThrow("alcohol")));
                    g.setHarvest(c.getString(c.getColumnIndexOrThrow("harvest")));
                    g.setLocation(c.getString(c.getColumnIndexOrThrow("location")));
                    g.setName(c.getString(c.getColumnIndexOrThrow("name")));
                    g.setPrice(c.getString(c.getColumnIndexOrThrow("price")));
                    g.setProducer(c.getString(c.getColumnIndexOrThrow("producer")));
                    g.setRegion(c.getString(c.getColumnIndexOrThrow("region")));
                    g.setTastDate(c.getString(c.getColumnIndexOrThrow("tast_date")));
                    String tasteDate = c.getString(c.getColumnIndexOrThrow("taste_date"));
                    // Text that is not in yyyyMMdd form makes parse throw ParseException, which is
                    // caught, so setTasteDate is simply not called for that row.
                    try {
                        g.setTasteDate(dateFormat.parse(tasteDate));
                    } catch (ParseException e) {
                    }
                    g.setVariety(c.getString(c.getColumnIndexOrThrow("grape_variety")));
                    t.setGeneral(g);
                    ViewWine v = new ViewWine();
                    v.setClarity(c.getString(c.getColumnIndexOrThrow("clarity")));
                    v.setDepth(c.getString(c.getColumnIndexOrThrow("depth")));
                    v.setHue(c.getString(c.getColumnIndexOrThrow("hue")));
                    t.setView(v);
                    AromaWine a = new AromaWine();
                    a.setAroma(c.getString(c.getColumnIndexOrThrow("aromas")));
                    a.setIntensity(c.getString(c.getColumnIndexOrThrow("intensity")));
                    t.setAroma(a);
                    TasteWine tw = new TasteWine();
                    tw.setAcidity(c.getString(c.getColumnIndexOrThrow("acidity")));
                    tw.setBody(c.getString(c.getColumnIndexOrThrow("body")));
                    tw.setDryfresh(c.getString(c.getColumnIndexOrThrow("dryfresh")));
                    tw.setFlavorIntensity(c.getString(c.getColumnIndexOrThrow("flavorIntensity")));
                    tw.setFlavors(c.getString(c.getColumnIndexOrThrow("flavors")));
                    tw.setmFinal(c.getString(c.getColumnIndexOrThrow("final")));
                    tw.setOtherData(c.getString(c.getColumnIndexOrThrow("otherData")));
                    tw.setTanninsLevel(c.getString(c.getColumnIndexOrThrow("tanninsLevel")));
                    tw.setTanninsType(c.getString(c.getColumnIndexOrThrow("tanninsType")));
                    tw.setRating(c.getFloat(c.getColumnIndexOrThrow("rating")));
                    t.setTaste(tw);
                    tastes.add(t);
                    // The loop stops right after the row where isLast turns true, so each row is
                    // read once.
                    if (c.isLast()) {
                        isLast = true;
                    } else {
                        c.moveToNext();
                    }
                } while (!isLast);
            }
        }
        if (c != null) {
            c.close();
        }

        return tastes;
    }

    /**
     * Check if a wine with the same database ID or server ID already exists.
     *
     * @param wine
     * @return -1 if such a wine does not exists
     */
    public long existWine(Wine wine) {
        // Stays -1 when no row matches.
        long id = -1;

        // The two int IDs are concatenated into one OR clause, so a row matches by phone ID or by
        // server ID; a wine with phone ID 0 and server ID 42 finds the row whose server_id is 42.
        Cursor c = db.query(
                "develop",
                new String[] {
                        "_id"
                },
                "_id=" + wine.getPhoneId() +
                " OR server_id=" + wine.getServerId(),
                null, null, null, null, null
        );

        if (c != null) {
            c.moveToFirst();

            if (c.isAfterLast()){
                c.close();
            } else {
                // Only the first matching row's _id is returned, even when the OR matched two
                // different rows.
                id = c.getLong(c.getColumnIndexOrThrow("_id"));
                c.close();
            }

        }

        return id;
    }

    /**
     * For each incoming wine, a row found by existWine is overwritten and a missing one inserted;
     * both branches set the wine's phone ID, so the list entries are changed in place.
     */
    public void updateOrCreateTastes(List<Wine> tastesToSync) {
        for (Wine wine : tastesToSync){
            long id = existWine(wine);
            // existWine gives -1 when nothing matched; an id of 0 is handled the same way and also
            // leads to an insert.
            if (id <= 0){
                createTaste(wine);
            }else {
                // override
                wine.setPhoneId(new Integer(id+""));
                updateTaste(wine);
            }
        }
    }

    /**
     * Returns null when no row has this _id, otherwise a Wine built from the row the same way
     * getAllWines builds each entry.
     */
    public Wine getWine(Long id) {

        Wine t = null;

        // Concatenating the Long into the where clause turns a null id into the text _id=null,
        // which matches no row, so null is returned.
        Cursor c = db.query("develop",
                new String[] { 	"_id", "server_id", "tast_date",
                        "taste_date", "location", "name",
                        "producer", "region", "grape_variety",
                        "alcohol", "harvest", "price",
                        "depth", "hue", "clarity",
                        "intensity", "aromas", "dryfresh",
                        "body", "acidity", "tanninsLevel",
                        "tanninsType", "flavors", "flavorIntensity",  "final",
                        "otherData", "rating"
                },
                "_id=" + id, null, null, null, null, null
        );

        if ((c != null) && (c.getCount() > 0)) {
            c.moveToFirst();
            if (!c.isAfterLast() && !c.isBeforeFirst()) {
                boolean isLast = false;
                // Each pass replaces t, so if more than one row matched, the last row read is the
                // one returned.
                do {
                    t = new Wine();
                    t.setPhoneId(c.getInt(c.getColumnIndexOrThrow("_id")));
                    t.setServerId(c.getInt(c.getColumnIndexOrThrow("server_id")));
                    GeneralWine g = new GeneralWine();
                    g.setAlcohol(c.getString(c.getColumnIndexOrThrow("alcohol")));
                    g.setHarvest(c.getString(c.getColumnIndexOrThrow("harvest")));
                    g.setLocation(c.getString(c.getColumnIndexOrThrow("location")));
                    g.setName(c.getString(c.getColumnIndexOrThrow("name")));
                    g.setPrice(c.getString(c.getColumnIndexOrThrow("price")));
                    g.setProducer(c.getString(c.getColumnIndexOrThrow("producer")));
                    g.setRegion(c.getString(c.getColumnIndexOrThrow("region")));
                    g.setTastDate(c.getString(c.getColumnIndexOrThrow("tast_date")));
                    String tasteDate = c.getString(c.getColumnIndexOrThrow("taste_date"));
                    try {
                        g.setTasteDate(dateFormat.parse(tasteDate));
                    } catch (ParseException e) {
                    }
                    g.setVariety(c.getString(c.getColumnIndexOrThrow("grape_variety")));
                    t.setGeneral(g);
                    ViewWine v = new ViewWine();
                    v.setClarity(c.getString(c.getColumnIndexOrThrow("clarity")));
                    v.setDepth(c.getString(c.getColumnIndexOrThrow("depth")));
                    v.setHue(c.getString(c.getColumnIndexOrThrow("hue")));
                    t.setView(v);
                    AromaWine a = new AromaWine();
                    a.setAroma(c.getString(c.getColumnIndexOrThrow("aromas")));
                    a.setIntensity(c.getString(c.getColumnIndexOrThrow("intensity")));
                    t.setAroma(a);
                    TasteWine tw = new TasteWine();
                    tw.setAcidity(c.getString(c.getColumnIndexOrThrow("acidity")));
                    tw.setBody(c.getString(c.getColumnIndexOrThrow("body")));
                    tw.setDryfresh(c.getString(c.getColumnIndexOrThrow("dryfresh")));
                    tw.setFlavorIntensity(c.getString(c.getColumnIndexOrThrow("flavorIntensity")));
                    tw.setFlavors(c.getString(c.getColumnIndexOrThrow("flavors")));
                    tw.setmFinal(c.getString(c.getColumnIndexOrThrow("final")));
                    tw.setOtherData(c.getString(c.getColumnIndexOrThrow("otherData")));
                    tw.setTanninsLevel(c.getString(c.getColumnIndexOrThrow("tanninsLevel")));
                    tw.setTanninsType(c.getString(c.getColumnIndexOrThrow("tanninsType")));
                    tw.setRating(c.getFloat(c.getColumnIndexOrThrow("rating")));
                    t.setTaste(tw);
                    if (c.isLast()) {
                        isLast = true;
                    } else {
                        c.moveToNext();
                    }
                } while (!isLast);
            }
        }
        // The cursor is closed whether or not a row was read.
        if (c != null) {
            c.close();
        }

        return t;
    }
}
