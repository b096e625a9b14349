/*
 * ORMLite-mapped row holding one point detail string, with static helpers to insert one or many
 * rows, query rows and clear the table. Each helper falls back to the application context when
 * given null, builds a new DataBaseHelper and uses its point DAO for one operation, catching any
 * exception.
 */
package com.rensalor.model;

import android.content.Context;

import com.rensalor.App;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.TableUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PointTable implements Serializable {


    /**
     * Assigned by the database on create and copied back into this field, which is where insert
     * reads the new id.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int idTabel;
    @DatabaseField(columnName = "pointDetail")
    private String pointDetail;


    /**
     * Used by ORMLite to create objects when it maps query results.
     */
    public PointTable() {
    }

    public PointTable(String pointDetail) {
        this.pointDetail = pointDetail;
    }


    /**
     * Returns the generated id after create, or -1 if anything in the call throws.
     */
    public static int insert(Context context, PointTable pointTable) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        int id = -1;
        try {
            dataBaseHelper.getPointDao().create(pointTable);
            id = pointTable.idTabel;
        } catch (Exception ex) {
            ex.toString();
        }
        return id;
    }

    /**
     * One batch through callBatchTasks; createIfNotExists skips an item whose id is already in the
     * table, and the first exception ends the batch.
     */
    public static void insert(Context context, List<PointTable> data) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper databaseHelper = new DataBaseHelper(context);

        try {
            Dao<PointTable, Integer> dao = databaseHelper.getPointDao();

            dao.callBatchTasks(() -> {
                for (PointTable item : data) {
                    dao.createIfNotExists(item);
                }
                return null;

            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Queries the column named type for rows equal to the argument; any exception leaves the empty
     * list created here as the result.
     */
    public static List<PointTable> getAllWithType(Context context, String type) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        List<PointTable> list = new ArrayList<>();
        try {
            list = dataBaseHelper.getPointDao().queryForEq("type", type);
            dataBaseHelper.close();
        } catch (Exception ex) {

        }
        return list;
    }

    /**
     * Returns all point rows, or the empty list created here if reading fails.
     */
    public static List<PointTable> getAll(Context context) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        List<PointTable> list = new ArrayList<>();
        try {

            list = dataBaseHelper.getPointDao().queryForAll();
            dataBaseHelper.close();
        } catch (Exception ex) {

        }
        return list;
    }


    /**
     * Deletes every point row while keeping the table in place; exceptions are caught and ignored.
     */
    public static void clear(Context context) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        try {
            TableUtils.clearTable(dataBaseHelper.getPointDao().getConnectionSource(), PointTable.class);
        } catch (Exception e) {
        }
    }

    public String getPointDetail() {
        return pointDetail;
    }

}
