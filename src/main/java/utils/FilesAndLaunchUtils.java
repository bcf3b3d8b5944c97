package utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fichiers (ressources, texte) et lancement de programmes externes
 */
public final class FilesAndLaunchUtils {

	private FilesAndLaunchUtils() {}

	/**
	 * Copies a classpath resource into a file.
	 * 
	 * @return the file, or null if the resource cannot be read or the file written
	 */
	public static File createFileFromResource(String resourcePath, String fileName) {
		File file = new File(fileName);
		try (InputStream is = FilesAndLaunchUtils.class.getResourceAsStream(resourcePath);
				OutputStream os = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			return file;
		} catch (Exception e) {
			StringUtils.printDebug(e);
			return null;
		}
	}

	public static void copyFileResource(String resourcePath, String fileName) {
		createFileFromResource(resourcePath, fileName);
	}

	/**
	 * @return the UTF-8 text of the file, "" if it cannot be read
	 */
	public static String readTextFile(File file) {
		byte[] data = StringUtils.getDataFromFile(file);
		if (data == null) {
			return "";
		}
		return new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * Writes the text in UTF-8, replacing the file.
	 * 
	 * @return the file, or null on error
	 */
	public static File createFileFromText(File file, String text) {
		return StringUtils.getFileFromData(text.getBytes(StandardCharsets.UTF_8), file.getPath());
	}

	/**
	 * Runs a command line (split on white space), waits for its end.
	 * 
	 * @return the program's standard output, its lines joined by "\n"
	 */
	public static String launcheProgram(String command) {
		List<String> output = run(Arrays.asList(command.trim().split("\\s+")), true);
		return String.join("\n", output);
	}

	/**
	 * Runs the program with its arguments, each passed as one argument.
	 * 
	 * @param wait
	 *            wait for the program to end
	 */
	public static void launchProgram(String program, String[] args, boolean wait) {
		List<String> command = new ArrayList<String>();
		command.add(program);
		command.addAll(Arrays.asList(args));
		run(command, wait);
	}

	private static List<String> run(List<String> command, boolean wait) {
		try {
			Process process = new ProcessBuilder(command).start();
			// Both streams are read, so a program that writes much never blocks on a full pipe.
			StreamGobbler output = new StreamGobbler(process.getInputStream(), StreamGobbler.TYPE_OUTPUT, false, 0);
			StreamGobbler error = new StreamGobbler(process.getErrorStream(), StreamGobbler.TYPE_ERROR, true, 0);
			output.start();
			error.start();
			if (wait) {
				process.waitFor();
				output.join();
				error.join();
			}
			return output.getOutputStrings();
		} catch (Exception e) {
			StringUtils.printDebug(e);
			return new ArrayList<String>();
		}
	}
}
