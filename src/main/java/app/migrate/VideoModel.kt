package app.migrate

/**
 * A legacy store the library migrates from once (MediaRepository.runMigration): opened before the
 * migration, closed after it.
 */
interface VideoModel {
    fun open()

    fun close()
}
