/*
 * Holds the database, table and column names that DbHelperAsk and the query code build their SQL
 * from.
 */
package com.torbevex.asal.hani.LocalDB;

public class DBContactAsk {


    public static final String DATABASE_NAME="EXPLAIN";
    public static final String TABLE_NAME="CATE";
    public static final String c_name="c_name";
    public static final String c_time="c_time";



}
