package utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class StreamGobbler extends Thread {
	public static final String TYPE_ERROR = "ERROR";
	public static final String TYPE_OUTPUT = "OUTPUT";

	private InputStream is;
	private String type;
	private boolean printDebug = false;
	private int delay = 10;
	private List<String> outputStrings = new ArrayList<String>();

	/**
	 * Constructeur
	 * 
	 * @param is
	 *            L'inputStream à lire
	 * @param type
	 *            Le type du stream : TYPE_ERROR ou TYPE_OUTPUT ou autre
	 */
	public StreamGobbler(InputStream is, String type) {
		this(is, type, false);
	}

	/**
	 * Constructeur
	 * 
	 * @param is
	 *            L'inputStream à lire
	 * @param type
	 *            Le type du stream : TYPE_ERROR ou TYPE_OUTPUT ou autre
	 * @param printDebug
	 *            Si on affiche le résultat de ce stream dans les logs debug
	 */
	public StreamGobbler(InputStream is, String type, boolean printDebug) {
		this(is, type, printDebug, 10);
	}

	/**
	 * Constructeur
	 * 
	 * @param is
	 *            L'inputStream à lire
	 * @param type
	 *            Le type du stream : TYPE_ERROR ou TYPE_OUTPUT ou autre
	 * @param printDebug
	 *            Si on affiche le résultat de ce stream dans les logs debug
	 * @param delay
	 *            Le délai pour la lecture (en millisecondes)
	 */
	public StreamGobbler(InputStream is, String type, boolean printDebug, int delay) {
		this.is = is;
		this.type = type;
		this.printDebug = printDebug;
		this.delay = delay;
	}

	@Override
	public void run() {
		try {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (this.printDebug) {
					StringUtils.printDebug(this.type + ">" + line, false);
				}
				this.outputStrings.add(line);
				Thread.sleep(delay);
			}

		} catch (Exception ioe) {
			StringUtils.printDebug(ioe, false);
		}
	}

	public List<String> getOutputStrings() {
		return outputStrings;
	}

	public String getType() {
		return type;
	}

	public boolean isPrintDebug() {
		return printDebug;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

}
