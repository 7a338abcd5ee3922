/*
 * SQLite storage for audios, kept in app.db at version 1. Its DAO reads every stored row into
 * Audio objects, lazily, inside a Single.
 */
package db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.telbefen.appplayer.model.Audio
import io.reactivex.rxjava3.core.Single

/** The app's SQLite database: the audios it keeps. */
class AppDatabase(context: Context) : SQLiteOpenHelper(context, "app.db", null, 1) {

    /**
     * The composite key (id, owner_id) keeps one row per audio of each owner. is_cached is stored
     * as an integer that defaults to 0.
     */
    override fun onCreate(db: SQLiteDatabase) = db.execSQL(
        "CREATE TABLE audios (id INTEGER NOT NULL, owner_id INTEGER NOT NULL, artist TEXT, title TEXT, url TEXT, " +
            "thumb_big TEXT, thumb_little TEXT, is_cached INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (id, owner_id))"
    )

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun audioDao() = AudioDao(this)
}

class AudioDao(private val helper: AppDatabase) {
    fun getAllAudios(): Single<List<Audio>> = Single.fromCallable {
        helper.readableDatabase.use { db ->
            db.rawQuery("SELECT id, owner_id, artist, title, url, thumb_big, thumb_little, is_cached FROM audios", null).use { c ->
                List(c.count) {
                    // Each element first advances the cursor, so element i reads row i. The
                    // cursor's count fixes the list's size in advance.
                    c.moveToNext()
                    // Any nonzero is_cached value becomes true.
                    Audio(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7) != 0)
                }
            }
        }
    }
}
