package unnamed

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean

open class FileValueReader(val file: File, val reader: StreamValueReader) : Releasable {
    val isOpen = AtomicBoolean(false)

    /**
     * Fails after close(). A missing file yields the reader's default value instead of throwing.
     */
    open suspend fun readValue(): Any? {
        check(!isOpen.get()) { "This scope has already been closed." }
        return try {
            FileInputStream(file).use { reader.readFrom(it) }
        } catch (e: FileNotFoundException) {
            // The file may have been created in the meantime, so look once more before falling back.
            if (file.exists()) {
                FileInputStream(file).use { reader.readFrom(it) }
            } else {
                reader.defaultValue
            }
        }
    }

    /**
     * Closing is one-way; nothing resets the flag, so every later readValue call fails.
     */
    final override fun close() {
        isOpen.set(true)
    }
}
