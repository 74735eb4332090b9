/*
 * Waits for a file to exist, to become readable or to become writable. Each check is a Callable
 * that is handed, with the timeout, to the inherited watch method. Instances are made only through
 * of, which rejects a null path. ExistingWatcher blocks on a WatchService for creation events,
 * while the readable and writable checks poll the file system in a loop until their condition
 * holds.
 */
package se.c2.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileWatcher extends WaitingWatcher {

    private static final Logger logger = LoggerFactory.getLogger(FileWatcher.class);

    private final Path file;

    private FileWatcher(Path path) {
        this.file = Objects.requireNonNull(path, "path can not be null");
    }

    public static FileWatcher of(File file) throws IOException {
        return new FileWatcher(file.toPath());
    }

    public Boolean exists(long timeout, TimeUnit timeUnit) throws ExecutionException, IOException {
        logger.info("Waiting for " + file + " to be created.");
        // A new callable is built on each call, so one FileWatcher can serve several waits.
        return watch(new ExistingWatcher(file), timeout, timeUnit);
    }

    public Boolean readable(long timeout, TimeUnit timeUnit) throws ExecutionException, IOException {
        logger.info("Waiting for " + file + " to be created.");
        return watch(new ReadableWatcher(file), timeout, timeUnit);
    }

    public Boolean isWritable(long timeout, TimeUnit timeUnit) throws ExecutionException {
        logger.info("Waiting for " + file + " to be writable.");
        return watch(new WritableWatcher(file), timeout, timeUnit);
    }

    private static class ExistingWatcher implements Callable<Boolean> {

        private final Path file;

        ExistingWatcher(Path file) throws IOException {
            this.file = file;
        }

        @Override
        public Boolean call() throws Exception {
            // Returning here covers a file created before the watch was registered, since such a
            // file would raise no creation event.
            if (Files.exists(file)) {
                return true;
            }
            try (WatchService watchService = FileSystems.getDefault().newWatchService()) {
                registerWatcherService(watchService, file);
                while (true) {
                    WatchKey watchKey = watchService.take();
                    for (WatchEvent<?> event : watchKey.pollEvents()) {
                        Path changedPath = (Path) event.context();
                        // Matches either an event for the file's own name or the file existing by
                        // then, so any creation in the watched folder triggers a fresh existence
                        // check.
                        if (file.getFileName().equals(changedPath) || Files.exists(file)) {
                            return true;
                        }
                    }
                    // Without reset the key stops reporting events, and take would then block
                    // forever.
                    watchKey.reset();
                }
            }
        }

        private void registerWatcherService(WatchService watchService, Path file) throws IOException {
            // A directory is registered itself; any other path is watched through its parent
            // folder.
            if (file.toFile().isDirectory()) {
                this.file.register(watchService, StandardWatchEventKinds.ENTRY_CREATE);
            } else {
                this.file.getParent().register(watchService, StandardWatchEventKinds.ENTRY_CREATE);
            }
        }
    }

    private static class WritableWatcher implements Callable<Boolean> {

        private final Path file;

        WritableWatcher(Path file) {
            this.file = file;
        }

        @Override
        public Boolean call() throws Exception {
            // Spins without sleeping until both checks pass, so one thread stays busy for the
            // whole wait.
            while (!(Files.exists(file) && Files.isWritable(file))) {
            }
            return true;
        }
    }

    private static class ReadableWatcher implements Callable<Boolean> {

        private final Path file;

        ReadableWatcher(Path file) {
            this.file = file;
        }

        @Override
        public Boolean call() throws Exception {
            while (!(Files.exists(file) && Files.isReadable(file))) {
            }
            return true;
        }
    }
}
