package utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

public abstract class ZipApacheCompressUtils {
	private static final int BUFFER = 2048;
	/**
	 * tar.gz
	 */
	public static void tarGZ(File source, File fileToCreate) {
        try {
            FileOutputStream fileOut = new FileOutputStream(fileToCreate);
	          BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOut);
	          GzipCompressorOutputStream gzOut = new GzipCompressorOutputStream(bufferedOut);
	         TarArchiveOutputStream tarOut = new TarArchiveOutputStream(gzOut);
	         zipFilesRecursively(source, source, tarOut);
	              // Closing the tar stream finishes the archive and closes the compressor and file
	              // streams under it.
	              tarOut.close();
            
        } catch (Exception e) {
        	StringUtils.printDebug(e);
        }
    }
	
	 /**
     * tar.bz2
     */
    public static void tarBZ2(File source, File fileToCreate) {
        try {
            FileOutputStream fileOut = new FileOutputStream(fileToCreate);
	          BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOut);
	          BZip2CompressorOutputStream bz2Out = new BZip2CompressorOutputStream(bufferedOut);
	         TarArchiveOutputStream tarOut = new TarArchiveOutputStream(bz2Out);
	         zipFilesRecursively(source, source, tarOut);
	              tarOut.close();
            
        } catch (Exception e) {
        	StringUtils.printDebug(e);
        }
    }
    
    
	private static void zipFilesRecursively(File baseDir, File source, TarArchiveOutputStream tarOut) {
        try {
            if (source.isFile()) {
            	 
                FileInputStream fileIn = new FileInputStream(source);
            	 BufferedInputStream sourceStream = new BufferedInputStream(fileIn, BUFFER);
                 // Entry names are taken relative to the parent of baseDir, so the archive keeps
                 // baseDir's own name as its top folder: baseDir /data/logs and file
                 // /data/logs/a/b.txt give "logs/a/b.txt".
                 TarArchiveEntry entry = new TarArchiveEntry(source,
                     baseDir.getParentFile().toURI().relativize(source.toURI()).getPath());
                 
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
                            baseDir.getParentFile().toURI().relativize(source.toURI()).getPath());
                        tarOut.putArchiveEntry(entry);
                        // empty folder: create a new tar entry and close it immediately
                        tarOut.closeArchiveEntry();
                    }
                }
            }
        } catch (Exception e) {
        	// Errors are only logged, so the walk returns normally to its caller.
        	StringUtils.printDebug(e);
        }
    }
	

}
