// Stand-in for SQLCipher's SupportOpenHelperFactory. The served sqlcipher-android package carries
// only Android's native libraries and cannot open a database on this machine, so this factory
// hands on to the framework SQLite through androidx.sqlite. The key is accepted and not used:
// databases opened through it are NOT encrypted.
package net.zetetic.database.sqlcipher

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

class SupportOpenHelperFactory(@Suppress("UNUSED_PARAMETER") password: ByteArray) :
    SupportSQLiteOpenHelper.Factory by FrameworkSQLiteOpenHelperFactory()
