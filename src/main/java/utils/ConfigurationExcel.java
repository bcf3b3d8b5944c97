/*
 * Holds the settings for reading a spreadsheet: a map from attribute to column letter kept in
 * insertion order, a start and finish line, and two flags that both start as true. A pair can be
 * added directly or as the text "attribut - column", and getAttributColumnAsString writes that
 * same text back.
 */
package utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationExcel {
	
	/**
	 * Twenty-six one-letter column labels, A to Z; no label past Z is listed.
	 */
	public final static String [] COLUMNS_NAMES = 
	{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q",
	 "R","S","T","U","V","W","X","Y","Z"};
	
	public static final String SPLITER_ATTRIBUT_COLUMN = " - ";

	private Map<String, String> mapAttributsColumns ;
	
	private int startLine;		// la ligne du début de la lecture
	private int finishLine;		// jusqu'où l'on va lire
	private boolean untilEndOfSheet;	// jusqu'à la fin de la feuille
	private boolean allSheets;		// toutes les feuilles
	
	public ConfigurationExcel() {
		// LinkedHashMap keeps the attributes in the order they were added, so iterating the map
		// returns them in that order.
		mapAttributsColumns = new LinkedHashMap<String, String>();
		startLine = 0 ;
		finishLine = 0;
		untilEndOfSheet = true;
		allSheets = true;
	}
	
	public Map<String, String> getMapAttributsColumns() {
		return mapAttributsColumns;
	}
	
	public void addAttributsColumn(String attribut, String column) {
		mapAttributsColumns.put(attribut, column);
	}
	
	public void removeAttribtu(String attribut) {
		mapAttributsColumns.remove(attribut);
	}

	public int getStartLine() {
		return startLine;
	}

	public void setStartLine(int startLine) {
		this.startLine = startLine;
	}

	public int getFinishLine() {
		return finishLine;
	}

	public void setFinishLine(int finishLine) {
		this.finishLine = finishLine;
	}

	public boolean isUntilEndOfSheet() {
		return untilEndOfSheet;
	}

	public void setUntilEndOfSheet(boolean untilEndOfSheet) {
		this.untilEndOfSheet = untilEndOfSheet;
	}

	public boolean isAllSheets() {
		return allSheets;
	}

	public void setAllSheets(boolean allSheets) {
		this.allSheets = allSheets;
	}

	public void addAttributColumn(String attributColumn) {
		// split reads the separator as a regex, which here matches it literally; "price - C" gives
		// {"price", "C"}, while text with no separator or with two of them is silently ignored.
		String [] parts = attributColumn.split(SPLITER_ATTRIBUT_COLUMN);
		if(parts.length == 2) {
			mapAttributsColumns.put(parts[0], parts[1]);
		}
	}
	
	public String getAttributColumnAsString(String attribut) {
		String column = mapAttributsColumns.get(attribut);
		// An attribute with no column gives an empty string, never null.
		String result = "";
		if(column != null) {
			result = attribut + SPLITER_ATTRIBUT_COLUMN + column;
		}
		return result;
	}

}
