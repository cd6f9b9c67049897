/*
 * Stores recent asset search queries, each with a type and a formatted timestamp, through the
 * session's PreviousAssetsDao, and reads them back. Reads filter by type, sort, and return at most
 * 20 rows, clearing the DAO's cached entities first so the rows come straight from the database.
 * Writes take one query or a set of queries, give each a fresh timestamp, and send them through
 * insertOrReplace.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.Property;

public class PreviousAssets extends NektarBaseClass {
    /**
     * The Gson names let the same object round-trip as JSON with the keys Query, Type and Date.
     */
    @SerializedName("Query")
    public String query = "";
    @SerializedName("Type")
    public String type = "";
    /**
     * Set when each instance is created, so the no-argument constructor stamps the current time.
     */
    @SerializedName("Date")
    public String date = DateTimeNow.getFormattedDateTimeWithMeridian();
    /**
     * Left null by the three-argument constructor, so the database assigns the key on insert.
     */
    public Long id;

    public PreviousAssets() {
    }

    public PreviousAssets(String query, String type, String date) {
        this.query = query;
        this.type = type;
        this.date = date;
    }

    public PreviousAssets(Long id, String query, String type, String date) {
        this.id = id;
        this.query = query;
        this.type = type;
        this.date = date;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuery() {
        return this.query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public static PreviousAssetsDao getPreviousAssetsDaoInstance(){
        return NektarApplication.getDaoSession().getPreviousAssetsDao();
    }

    public static List<PreviousAssets> getAllSearchQueries(String type){
        // Sorts by Id descending, so the most recently inserted queries for the type come first.
        return detachAndGetAllSearchQueries(type, PreviousAssetsDao.Properties.Id,"DESC");
    }

    public static List<PreviousAssets> getAllSearchQueriesSorted(String type, Property sortBy,String order){
        return detachAndGetAllSearchQueries(type, sortBy, order);
    }

    public static List<PreviousAssets> detachAndGetAllSearchQueries(String type, Property sortBy,String order){
        PreviousAssetsDao dao = getPreviousAssetsDaoInstance();
        // Clears the session's identity cache for this DAO, so the list holds freshly loaded
        // objects rather than instances changed in memory.
        dao.detachAll();
        // The order string is appended as-is after the sort column, for example "DESC"; limit(20)
        // caps the result at 20 rows even when more match.
        return dao.queryBuilder()
                .where(PreviousAssetsDao.Properties.Type.eq(type))
                .orderCustom(sortBy,order)
                .limit(20)
                .list();
    }

    public static void insertNewQuery(String query, String type) {
        try {
            getPreviousAssetsDaoInstance().insertOrReplace(new PreviousAssets(
                    query,type,DateTimeNow.getFormattedDateTimeWithMeridian()
            ));
        } catch(Exception ex){

        }
    }

    /**
     * The input is a Set, so duplicate strings are already merged before they are stored.
     */
    public static void insertNewQuery(Set<String> queries, String type) {
        try{
            List<PreviousAssets> toInsert = new ArrayList<>();
            for (String temp:queries) {
                // Removes every occurrence of the fixed literal from each query before storing it;
                // all rows in one call share the same type.
                toInsert.add(new PreviousAssets(
                        temp.replace("QR0000ADFAB77",""),type,DateTimeNow.getFormattedDateTimeWithMeridian()
                ));
            }
            // All rows go in one transaction, so an error stores none of them.
            getPreviousAssetsDaoInstance()
                    .insertOrReplaceInTx(toInsert);
        } catch (Exception ignored){
        }
    }
}
