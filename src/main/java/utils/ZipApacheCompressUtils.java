package utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

public abstract class ZipApacheCompressUtils {
	private static final int BUFFER = 2048;
	/**
	 * tar.gz
	 * 
	 * @return false when the archive could not be written whole, the error being logged
	 */
	public static boolean tarGZ(File source, File fileToCreate) {
        try (FileOutputStream fileOut = new FileOutputStream(fileToCreate)) {
	          BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOut);
	          GzipCompressorOutputStream gzOut = new GzipCompressorOutputStream(bufferedOut);
	         TarArchiveOutputStream tarOut = new TarArchiveOutputStream(gzOut);
	         // Entry names longer than 100 characters are kept in POSIX extended headers.
	         tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
	         zipFilesRecursively(source, source, tarOut);
	              // Closing the tar stream finishes the archive and closes the compressor and file
	              // streams under it. On an error the file stream is closed all the same.
	              tarOut.close();
	              return true;
        } catch (Exception e) {
        	StringUtils.printDebug(e);
        	return false;
        }
    }
	
	 /**
     * tar.bz2
     * 
     * @return false when the archive could not be written whole, the error being logged
     */
    public static boolean tarBZ2(File source, File fileToCreate) {
        try (FileOutputStream fileOut = new FileOutputStream(fileToCreate)) {
	          BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOut);
	          BZip2CompressorOutputStream bz2Out = new BZip2CompressorOutputStream(bufferedOut);
	         TarArchiveOutputStream tarOut = new TarArchiveOutputStream(bz2Out);
	         tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
	         zipFilesRecursively(source, source, tarOut);
	              tarOut.close();
	              return true;
        } catch (Exception e) {
        	StringUtils.printDebug(e);
        	return false;
        }
    }
    
    
	private static void zipFilesRecursively(File baseDir, File source, TarArchiveOutputStream tarOut) throws IOException {
        BufferedInputStream sourceStream = null;
        try {
            if (source.isFile()) {
            	 
                FileInputStream fileIn = new FileInputStream(source);
            	 sourceStream = new BufferedInputStream(fileIn, BUFFER);
                 // Entry names are taken relative to the parent of baseDir, so the archive keeps
                 // baseDir's own name as its top folder: baseDir /data/logs and file
                 // /data/logs/a/b.txt give "logs/a/b.txt". A relative baseDir is made absolute
                 // first, so a bare folder name has a parent too.
                 TarArchiveEntry entry = new TarArchiveEntry(source,
                     baseDir.getAbsoluteFile().getParentFile().toURI().relativize(source.toURI()).getPath());
                 
                 tarOut.putArchiveEntry(entry);
                  byte[] data = new byte[BUFFER];
                  int count;
                  // Only the count bytes actually read are written, since the last read is usually
                  // shorter than BUFFER.
                  while ((count = sourceStream.read(data, 0, BUFFER)) != -1) {
                    tarOut.write(data, 0, count);
                  }
                 
                 sourceStream.close();
                  tarOut.closeArchiveEntry();
            } else {
                // listFiles returns null when source is not a readable directory; such a path adds
                // nothing.
                if (source.listFiles() != null) {
                    if ((source.listFiles()).length != 0) {
                        for (File file : source.listFiles()) {
                            zipFilesRecursively(baseDir, file, tarOut);
                        }
                    } else {
                        // Non-empty directories get no entry of their own, so only an empty one
                        // needs an explicit entry to survive extraction.
                        TarArchiveEntry entry = new TarArchiveEntry(source,
                            baseDir.getAbsoluteFile().getParentFile().toURI().relativize(source.toURI()).getPath());
                        tarOut.putArchiveEntry(entry);
                        // empty folder: create a new tar entry and close it immediately
                        tarOut.closeArchiveEntry();
                    }
                }
            }
        } finally {
        	// Errors go up to tarGZ or tarBZ2, which report them; the file being read is closed
        	// on every path.
        	if (sourceStream != null)
        		sourceStream.close();
        }
    }
	

}
