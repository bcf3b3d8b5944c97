/*
 * Runs real commands (echo, printf, touch) and writes text and resource files in a temporary
 * folder, so those programs must be on the path.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesAndLaunchUtilsTest {

	@TempDir
	Path dir;

	@Test
	void launcheProgramReturnsTheOutput() {
		assertEquals("hello world", FilesAndLaunchUtils.launcheProgram("echo hello world"));
		// The Java literal passes a backslash and n to printf, which prints two lines; joining
		// them gives "a\nb".
		assertEquals("a\nb", FilesAndLaunchUtils.launcheProgram("printf a\\nb"));
		// An unknown program cannot start, so the output is empty.
		assertEquals("", FilesAndLaunchUtils.launcheProgram("no-such-program-here"));
	}

	@Test
	void launchProgramRunsAndWaits() {
		File target = dir.resolve("made.txt").toFile();
		FilesAndLaunchUtils.launchProgram("touch", new String[] { target.getPath() }, true);
		assertTrue(target.exists());
	}

	@Test
	void textAndResourceFiles() {
		File file = FilesAndLaunchUtils.createFileFromText(dir.resolve("t.txt").toFile(), "é\nline 2");
		assertEquals("é\nline 2", FilesAndLaunchUtils.readTextFile(file));
		File list = FilesAndLaunchUtils.createFileFromResource("/ressources/fonts/00001-list.txt", dir.resolve("l.txt").toString());
		assertTrue(FilesAndLaunchUtils.readTextFile(list).startsWith("DejaVuSans.ttf"));
		assertNull(FilesAndLaunchUtils.createFileFromResource("/no/such/resource", dir.resolve("x").toString()));
	}
}
