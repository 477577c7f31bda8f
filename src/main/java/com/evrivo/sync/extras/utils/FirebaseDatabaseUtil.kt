/*
 * Lazily builds one shared Realtime Database instance and turns on disk persistence before
 * returning it, so persistence is set before any caller can use the instance.
 */
package com.evrivo.sync.extras.utils

import com.google.firebase.database.FirebaseDatabase

object FirebaseDatabaseUtil {

    private var database : FirebaseDatabase? = null

    @JvmStatic
    fun getRealtimeDatabase(): FirebaseDatabase?
    {
        if(database == null)
        {
            database = FirebaseDatabase.getInstance()
            database!!.setPersistenceEnabled(true)
        }
        return database
    }
}
