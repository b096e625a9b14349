/*
 * ORMLite-mapped row holding a club detail string and a category, plus static helpers that insert,
 * query and clear rows. Each helper falls back to the application context when passed null,
 * creates a new DataBaseHelper, takes the club DAO from it and runs one operation. Errors are
 * caught: the single insert returns -1, the queries return an empty list, and the batch insert and
 * both clears just stop.
 */
package com.rensalor.model;

import android.content.Context;

import com.rensalor.App;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClubTable implements Serializable {


    /**
     * The database assigns this id, and ORMLite writes it back into the object after create;
     * insert reads it from there.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int idTabel;
    @DatabaseField(columnName = "clubDetail")
    private String clubDetail;
    /**
     * Stored in the column named type, the name that getAllWithType and clearWithCategory filter
     * on.
     */
    @DatabaseField(columnName = "type")
    private String category;


    /**
     * The no-arg constructor lets ORMLite build instances from query results.
     */
    public ClubTable() {
    }

    public ClubTable(String clubDetail, String category) {
        this.clubDetail = clubDetail;
        this.category = category;

    }


    /**
     * Returns the generated id, for example 7 for the seventh row created, or -1 if create throws.
     */
    public static int insert(Context context, ClubTable clubTable) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        int id = -1;
        try {
            dataBaseHelper.getClubDao().create(clubTable);
            id = clubTable.idTabel;
        } catch (Exception ex) {
            ex.toString();
        }
        return id;
    }

    /**
     * callBatchTasks runs the whole loop as one batch. createIfNotExists leaves alone any item
     * whose id already matches a stored row. An exception stops the loop at that item.
     */
    public static void insert(Context context, List<ClubTable> data) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper databaseHelper = new DataBaseHelper(context);

        try {
            Dao<ClubTable, Integer> dao = databaseHelper.getClubDao();

            dao.callBatchTasks(() -> {
                for (ClubTable item : data) {
                    dao.createIfNotExists(item);
                }
                return null;

            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns the rows whose category equals type, for example every row saved with "gold"; any
     * exception yields the empty list created here.
     */
    public static List<ClubTable> getAllWithType(Context context, String type) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        List<ClubTable> list = new ArrayList<>();
        try {
            list = dataBaseHelper.getClubDao().queryForEq("type", type);
            dataBaseHelper.close();
        } catch (Exception ex) {

        }
        return list;
    }

    public static List<ClubTable> getAll(Context context) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        List<ClubTable> list = new ArrayList<>();
        try {

            list = dataBaseHelper.getClubDao().queryForAll();
            dataBaseHelper.close();
        } catch (Exception ex) {

        }
        return list;
    }


    /**
     * Deletes only the rows whose category equals type; rows in other categories stay.
     */
    public static void clearWithCategory(Context context, String type) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        try {
            DeleteBuilder<ClubTable, Integer> deleteBuilder = dataBaseHelper.getClubDao().deleteBuilder();
            Where<ClubTable, Integer> where = deleteBuilder.where();
            where.eq("type", type);

            deleteBuilder.delete();
        } catch (SQLException sql) {

        }
    }


    /**
     * Removes every row but keeps the table, so inserts can run afterwards without recreating it.
     */
    public static void clear(Context context) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        try {
            TableUtils.clearTable(dataBaseHelper.getClubDao().getConnectionSource(), ClubTable.class);
        } catch (Exception e) {
        }
    }

    public String getClubDetail() {
        return clubDetail;
    }

    public String getCategory() {
        return category;
    }

}
