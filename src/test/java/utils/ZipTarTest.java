/*
 * Tests Zip4JUtils zip creation and extraction, with and without a password, for single files,
 * folders and lists of files, and ZipApacheCompressUtils tar.gz and tar.bz2 archives of folders.
 * Each test gets a temporary tree holding a text file, a binary file in a subfolder and an empty
 * folder. Archives are checked by extracting them, or by reading the tar entries through Commons
 * Compress, and comparing bytes with the source files. Failing inputs must make the helpers return
 * false instead of throwing.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.util.Zip4jConstants;

class ZipTarTest {

	@TempDir
	Path dir;
	File folder;
	File file;
	File inner;

	@BeforeEach
	void files() throws Exception {
		// The tree is folder/a.txt, folder/sub/b.bin and an empty folder/empty, all inside the
		// temporary directory.
		folder = Files.createDirectories(dir.resolve("src/folder")).toFile();
		file = Files.write(folder.toPath().resolve("a.txt"), "first file".getBytes()).toFile();
		Files.createDirectories(folder.toPath().resolve("sub"));
		inner = Files.write(folder.toPath().resolve("sub/b.bin"), new byte[] { 0, 1, 2, (byte) 255 }).toFile();
		Files.createDirectories(folder.toPath().resolve("empty"));
	}

	/**
	 * This overload takes a File and a Path and compares their bytes, so it differs from JUnit's
	 * reference-equality assertSame.
	 */
	private void assertSame(File original, Path extracted) throws Exception {
		assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(extracted));
	}

	@Test
	void zipFileAndFolderWithAndWithoutPassword() throws Exception {
		File plain = dir.resolve("plain.zip").toFile();
		// Zipping a single file puts it at the root of the archive.
		Zip4JUtils.createZipFile(file, plain);
		assertFalse(new ZipFile(plain).isEncrypted());
		Zip4JUtils.extractAll(plain, dir.resolve("out1").toFile());
		assertSame(file, dir.resolve("out1/a.txt"));

		File secret = dir.resolve("secret.zip").toFile();
		// Zipping a folder keeps the folder's name as the top entry, and a password turns on AES
		// encryption for each entry.
		Zip4JUtils.createZipFile(folder, secret, "pass1234");
		assertTrue(new ZipFile(secret).isEncrypted());
		assertEquals(Zip4jConstants.ENC_METHOD_AES, new ZipFile(secret).getFileHeader("folder/a.txt").getEncryptionMethod());
		Zip4JUtils.extractAll(secret, dir.resolve("out2").toFile(), "pass1234");
		assertSame(file, dir.resolve("out2/folder/a.txt"));
		assertSame(inner, dir.resolve("out2/folder/sub/b.bin"));
	}

	@Test
	void zipListsOfFiles() throws Exception {
		File withZipFile = dir.resolve("list1.zip").toFile();
		// Lists of files are stored flat: each entry is named only by its file name, losing the
		// sub path.
		Zip4JUtils.createZipFileWithZipFile(new ArrayList<File>(Arrays.asList(file, inner)), withZipFile, "pw");
		Zip4JUtils.extractAll(withZipFile, dir.resolve("l1").toFile(), "pw");
		assertSame(file, dir.resolve("l1/a.txt"));
		assertSame(inner, dir.resolve("l1/b.bin"));

		File withStream = dir.resolve("list2.zip").toFile();
		// A null password gives an archive that extracts without one.
		Zip4JUtils.createZipFileWithOutputStream(Arrays.asList(file, inner), withStream, null);
		Zip4JUtils.extractAll(withStream, dir.resolve("l2").toFile());
		assertSame(file, dir.resolve("l2/a.txt"));
		assertSame(inner, dir.resolve("l2/b.bin"));
	}

	@Test
	void failuresAreReported() throws Exception {
		File missing = dir.resolve("missing.txt").toFile();
		assertFalse(Zip4JUtils.createZipFile(missing, dir.resolve("m.zip").toFile()));
		// One missing file in the list is enough to make the whole call fail.
		assertFalse(Zip4JUtils.createZipFileWithOutputStream(Arrays.asList(file, missing), dir.resolve("m2.zip").toFile(), null));
		File secret = dir.resolve("secret.zip").toFile();
		assertTrue(Zip4JUtils.createZipFile(file, secret, "pass1234"));
		// Extracting an encrypted archive without a password reports false.
		assertFalse(Zip4JUtils.extractAll(secret, dir.resolve("nopass").toFile()));
		// The target's parent folder does not exist, so writing the archive fails.
		assertFalse(ZipApacheCompressUtils.tarGZ(folder, dir.resolve("no/such/dir.tar.gz").toFile()));
	}

	private static Map<String, byte[]> entries(InputStream compressed) throws Exception {
		// A TreeMap sorts entries by name so the key list can be compared as a single string;
		// folders are stored with a null value.
		Map<String, byte[]> entries = new TreeMap<String, byte[]>();
		try (TarArchiveInputStream tar = new TarArchiveInputStream(compressed)) {
			TarArchiveEntry entry;
			while ((entry = tar.getNextTarEntry()) != null)
				entries.put(entry.getName(), entry.isDirectory() ? null : IOUtils.toByteArray(tar));
		}
		return entries;
	}

	@Test
	void tarGzAndBz2OfAFolder() throws Exception {
		// "long-name-" repeated 12 times plus ".txt" is 124 characters, longer than the 100-byte
		// name field of a tar header, so the archive must use the long-name extension.
		String longName = String.join("", java.util.Collections.nCopies(12, "long-name-")) + ".txt";
		File longFile = Files.write(folder.toPath().resolve("sub/" + longName), "long".getBytes()).toFile();
		File gz = dir.resolve("f.tar.gz").toFile();
		File bz2 = dir.resolve("f.tar.bz2").toFile();
		assertTrue(ZipApacheCompressUtils.tarGZ(folder, gz));
		assertTrue(ZipApacheCompressUtils.tarBZ2(folder, bz2));
		for (Map<String, byte[]> entries : Arrays.asList(
				entries(new GzipCompressorInputStream(new FileInputStream(gz))),
				entries(new BZip2CompressorInputStream(new FileInputStream(bz2))))) {
			// Entries are prefixed with the folder's own name, the empty folder appears with a
			// trailing slash, and the root folder itself has no entry.
			assertEquals("[folder/a.txt, folder/empty/, folder/sub/b.bin, folder/sub/" + longName + "]", entries.keySet().toString());
			assertArrayEquals(Files.readAllBytes(file.toPath()), entries.get("folder/a.txt"));
			assertArrayEquals(Files.readAllBytes(inner.toPath()), entries.get("folder/sub/b.bin"));
			assertArrayEquals(Files.readAllBytes(longFile.toPath()), entries.get("folder/sub/" + longName));
		}
	}

	@Test
	void tarOfAFolderGivenByItsBareName() throws Exception {
		// A folder in the working directory is given by its bare name, with no parent path; its
		// name must still become the entry prefix.
		File relative = new File("tar-source-" + System.nanoTime());
		try {
			Files.write(Files.createDirectory(relative.toPath()).resolve("c.txt"), "relative".getBytes());
			File gz = dir.resolve("r.tar.gz").toFile();
			assertTrue(ZipApacheCompressUtils.tarGZ(relative, gz));
			assertEquals("[" + relative.getName() + "/c.txt]", entries(new GzipCompressorInputStream(new FileInputStream(gz))).keySet().toString());
		} finally {
			new File(relative, "c.txt").delete();
			relative.delete();
		}
	}
}
