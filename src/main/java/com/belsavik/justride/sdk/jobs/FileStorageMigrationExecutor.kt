/*
 * Runs the storage folder migration on a background thread and lets callers block until it ends.
 * The FutureTask returns a caught FileStorageException as its value instead of throwing it.
 * startAsyncMigration must be called before waitForMigrationToFinish, or get() waits for a task
 * that nothing runs.
 */
package com.belsavik.justride.sdk.jobs

import com.belsavik.justride.sdk.platform.storage.FileStorageException
import com.belsavik.justride.sdk.platform.storage.MigrateToJustrideFolderJob
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

internal class FileStorageMigrationExecutor(
    private val migrateToJustrideFolderJob: MigrateToJustrideFolderJob
) {

    /**
     * Yields null on success or the caught FileStorageException on failure. A FutureTask runs its
     * body at most once, so a second start does not migrate again.
     */
    private val migrationFutureTask = FutureTask {
        try {
            migrateToJustrideFolderJob.migrate()
            return@FutureTask null
        } catch (exception: FileStorageException) {
            return@FutureTask exception
        }
    }

    fun startAsyncMigration() {
        val service = Executors.newSingleThreadExecutor()
        service.execute(migrationFutureTask)
        // Lets the thread end once the task has run.
        service.shutdown()
    }

    @Throws(FileStorageException::class)
    fun waitForMigrationToFinish() {
        try {
            // The returned exception, or an ExecutionException or InterruptedException from get(),
            // all end up as the cause of one new FileStorageException.
            migrationFutureTask.get()?.let { throw it }
        } catch (exception: Exception) {
            throw FileStorageException("Failed storage migration", exception)
        }
    }
}
