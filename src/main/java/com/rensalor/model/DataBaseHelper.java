package com.rensalor.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Opens the app's SQLite file and creates each table's DAO lazily, caching it for the life of this
 * helper instance.
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file
    public static final String DATABASE_NAME = "rensalor.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;

    private Dao<PointTable, Integer> pointDao = null;

    private Dao<GiftTable, Integer> giftDao = null;

    private Dao<ClubTable, Integer> clubDao = null;


    public DataBaseHelper(Context context) {
        // Each helper built with the same name and version opens the same file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. It creates the tables that will store the data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // The tables are created only when the file is first made; a table added later
            // needs a version bump and matching onUpgrade work.
            TableUtils.createTable(connectionSource, ClubTable.class);
            TableUtils.createTable(connectionSource, GiftTable.class);
            TableUtils.createTable(connectionSource, PointTable.class);


        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is called when the application is upgraded and it has a higher version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }



    public Dao<PointTable, Integer> getPointDao() throws SQLException {
        if (pointDao == null) {
            pointDao = getDao(PointTable.class);
        }
        return pointDao;
    }

    public Dao<GiftTable, Integer> getGiftDao() throws SQLException {
        if (giftDao == null) {
            giftDao = getDao(GiftTable.class);
        }
        return giftDao;
    }

    public Dao<ClubTable, Integer> getClubDao() throws SQLException {
        if (clubDao == null) {
            clubDao = getDao(ClubTable.class);
        }
        return clubDao;
    }


    public static void exportDatabaseToSD(Context context) {
        try {
            // Builds the path to the app's private databases folder from the package name.
            String outFileName = "/data/data/" + context.getPackageName() + "/databases/";
            InputStream dbIn = new FileInputStream(outFileName + DATABASE_NAME);
            OutputStream dbOut = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/" + DATABASE_NAME);
            byte[] buffer = new byte[1024];

            int length;
            // Copies 1024 bytes at a time until read returns no more data.
            while ((length = dbIn.read(buffer)) > 0) {
                dbOut.write(buffer, 0, length);
            }

            dbOut.flush();
            // Streams are closed only on the success path; on an exception they stay open.
            dbOut.close();
            dbIn.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
