package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public abstract class Zip4JUtils {

	/**
	 * Deflate at the given level, and AES with a 256-bit key when a password is given.
	 */
	private static ZipParameters createParameters(String password, int compressionLevel) {
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parameters.setCompressionLevel(compressionLevel);

		if (password != null) {
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			parameters.setPassword(password);
		}
		return parameters;
	}

	public static boolean createZipFile(File file, File fileToCreate) {
		return createZipFile(file, fileToCreate, null);
	}

	public static boolean createZipFile(File file, File fileToCreate,
			String password) {
		return createZipFile(file, fileToCreate, password, Zip4jConstants.DEFLATE_LEVEL_NORMAL);
	}

	public static boolean createZipFile(File file, File fileToCreate,
			int compressionLevel) {
		return createZipFile(file, fileToCreate, null, compressionLevel);
	}

	/**
	 * @return false when the archive could not be written, the error being logged
	 */
	public static boolean createZipFile(File file, File fileToCreate,
			String password, int compressionLevel) {
		try {
			ZipFile zipFile = new ZipFile(fileToCreate);
			ZipParameters parameters = createParameters(password, compressionLevel);
			
			if(file.isDirectory())
				zipFile.addFolder(file, parameters);
			else
				zipFile.addFile(file, parameters);
			return true;
		} catch (Exception e) {
			StringUtils.printDebug(e, false);
			return false;
		}
	}

	public static boolean createZipFileWithZipFile(ArrayList<File> listFilesToZip,
			File fileToCreate, String password) {
		try {
			ZipFile zipFile = new ZipFile(fileToCreate);
			ZipParameters parameters = createParameters(password, Zip4jConstants.DEFLATE_LEVEL_NORMAL);

			zipFile.addFiles(listFilesToZip, parameters);
			return true;
		} catch (Exception e) {
			StringUtils.printDebug(e, false);
			return false;
		}
	}

	/**
	 * @return false when a file could not be added, the archive left behind being incomplete
	 */
	public static boolean createZipFileWithOutputStream(List<File> listFilesToZip,
			File fileToCreate, String password) {
		ZipOutputStream zipOutput = null;
		InputStream inputStream = null;
		try {
			zipOutput = new ZipOutputStream(new FileOutputStream(fileToCreate));
			ZipParameters parameters = createParameters(password, Zip4jConstants.DEFLATE_LEVEL_NORMAL);

			for (File file : listFilesToZip) {
				zipOutput.putNextEntry(file, parameters);

				if (file.isDirectory()) {
					zipOutput.closeEntry();
					continue;
				}

				inputStream = new FileInputStream(file);

				byte[] readBuff = new byte[4096];

				// Write the file data out to the output zip file
				int readLen = -1;
				while ((readLen = inputStream.read(readBuff)) != -1) {
					zipOutput.write(readBuff, 0, readLen);
				}
				// Closing the entry and the input stream
				zipOutput.closeEntry();
				inputStream.close();

			}

			// Closing streams and finishing the zipping process is extremely
			// important. Failure to do so leaves the zip file in a invalid
			// state
			zipOutput.finish();
			return true;
		} catch (Exception e) {
			StringUtils.printDebug(e, false);
			return false;
		} finally {
			if (zipOutput != null) {
				try {
					zipOutput.close();
				} catch (IOException e) {
					StringUtils.printDebug(e, false);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					StringUtils.printDebug(e, false);
				}
			}
		}
	}

	public static boolean extractAll(File file, File destinationDirectory) {
		return extractAll(file, destinationDirectory, null);
	}

	/**
	 * @return false when the archive could not be extracted, for example an encrypted one without
	 *         its password
	 */
	public static boolean extractAll(File file, File destinationDirectory,
			String password) {
		try {
			ZipFile zipFile = new ZipFile(file);
			if (zipFile.isEncrypted() && password != null)
				zipFile.setPassword(password);

			zipFile.extractAll(destinationDirectory.getAbsolutePath());
			return true;
		} catch (Exception e) {
			StringUtils.printDebug(e, false);
			return false;
		}

	}

}
