/*
 * ORMLite-mapped row holding one gift detail string, with static helpers to insert one or many
 * rows, read all rows and clear the table. Each helper uses the application context when given
 * null, opens a new DataBaseHelper and works through its gift DAO, catching any error.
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

public class GiftTable implements Serializable {


    /**
     * Generated by the database and written back into the object after create; the single insert
     * returns it.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int idTabel;
    @DatabaseField(columnName = "giftDetail")
    private String giftDetail;


    /**
     * ORMLite needs this no-arg constructor to build instances from rows.
     */
    public GiftTable() {
    }

    public GiftTable(String giftDetail) {
        this.giftDetail = giftDetail;
    }


    /**
     * Returns the new row's generated id, or -1 when create throws.
     */
    public static int insert(Context context, GiftTable giftTable) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        int id = -1;
        try {
            dataBaseHelper.getGiftDao().create(giftTable);
            id = giftTable.idTabel;
        } catch (Exception ex) {
            ex.toString();
        }
        return id;
    }

    /**
     * Runs every createIfNotExists as one batch; an item whose id already matches a stored row is
     * not inserted again.
     */
    public static void insert(Context context, List<GiftTable> data) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper databaseHelper = new DataBaseHelper(context);

        try {
            Dao<GiftTable, Integer> dao = databaseHelper.getGiftDao();

            dao.callBatchTasks(() -> {
                for (GiftTable item : data) {
                    dao.createIfNotExists(item);
                }
                return null;

            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns every stored gift row, or the empty list created here if the query throws.
     */
    public static List<GiftTable> getAll(Context context) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        List<GiftTable> list = new ArrayList<>();
        try {

            list = dataBaseHelper.getGiftDao().queryForAll();
            dataBaseHelper.close();
        } catch (Exception ex) {

        }
        return list;
    }



    /**
     * Empties the gift table but keeps its structure; errors are ignored.
     */
    public static void clear(Context context) {
        if (context == null) {
            context = App.getAppContext();
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        try {
            TableUtils.clearTable(dataBaseHelper.getGiftDao().getConnectionSource(), GiftTable.class);
        } catch (Exception e) {
        }
    }

    public String getGiftDetail() {
        return giftDetail;
    }

}
