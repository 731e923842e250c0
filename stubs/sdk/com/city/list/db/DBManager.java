// Stand-in for the city-list library's DBManager: names the folder holding the app's databases.
package com.city.list.db;

public class DBManager {
	public static String DB_PATH = "/data/data/com.briverio.android/databases";
}
