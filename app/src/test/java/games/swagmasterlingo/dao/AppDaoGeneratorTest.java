/*
 * Runs AppDaoGenerator in a child JVM with this test's class path and a scratch folder as its
 * working directory. It then checks that the generator writes the same file names as the committed
 * DAO package and, except for DaoSession.java, the same contents.
 */
package games.swagmasterlingo.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AppDaoGeneratorTest {
    private static final String DAO_PACKAGE = "games/swagmasterlingo/daogenerator";

    @Rule
    public TemporaryFolder scratch = new TemporaryFolder();

    /**
     * Sorted so both folders list in the same order for the equality check.
     */
    private static List<String> names(Path folder) throws Exception {
        try (Stream<Path> files = Files.list(folder)) {
            return files.map(file -> file.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    @Test
    public void generatorWritesTheCommittedDaoClasses() throws Exception {
        File sources = new File(scratch.getRoot(), "app/src/main/java");
        assertTrue(sources.mkdirs());
        Process generator = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), AppDaoGenerator.class.getName())
                .directory(scratch.getRoot()).inheritIO().start();
        // A non-zero exit fails the test before any file is compared.
        assertEquals(0, generator.waitFor());

        Path generated = sources.toPath().resolve(DAO_PACKAGE);
        // This relative path resolves against the test's own working directory.
        Path committed = Paths.get("app/src/main/java", DAO_PACKAGE);
        assertEquals(names(committed), names(generated));
        for (String name : names(generated)) {
            // DaoSession.java must exist, but its contents are not compared.
            if (!name.equals("DaoSession.java")) {
                assertEquals(name, Files.readString(committed.resolve(name)), Files.readString(generated.resolve(name)));
            }
        }
    }
}
