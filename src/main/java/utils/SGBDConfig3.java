package utils;

import communication.SocketCommunicator;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SGBDConfig3 {

	private String port = "";
	private String host = "";
	private String dataBase = "";
	private String user = "";
	private String password = "";

	private static String[] savedParams = new String[] { "", "", "", "", "" };

	private static SGBDConfig3 instance = null;

	/**
	 * Chemin vers le dossier contenant les exécutables de Mysql
	 */
	private String pathBinMySQL = "";

	public static SGBDConfig3 getInstance() {
		if (instance == null) {
			instance = new SGBDConfig3();
		}
		return instance;
	}

	public static SGBDConfig3 getInstance(String host, String port, String dataBase, String user, String password) {
		if (instance == null) {
			instance = new SGBDConfig3();
		}
		instance.setHost(host);
		instance.setPort(port);
		instance.setDataBase(dataBase);
		instance.setUser(user);
		instance.setPassword(password);
		return instance;
	}

	public static void saveParams() {
		savedParams[0] = getInstance().getHost();
		savedParams[1] = getInstance().getPort();
		savedParams[2] = getInstance().getDataBase();
		savedParams[3] = getInstance().getUser();
		savedParams[4] = getInstance().getPassword();
	}

	public static void restaureSavedParams() {
		getInstance().setHost(savedParams[0]);
		getInstance().setPort(savedParams[1]);
		getInstance().setDataBase(savedParams[2]);
		getInstance().setUser(savedParams[3]);
		getInstance().setPassword(savedParams[4]);
	}

	/**
	 * Map associant les requêtes de ResultSet et les connexions ouvertes
	 */
	private Map<ResultSet, Connection> mapDataConnection = new LinkedHashMap<ResultSet, Connection>();
	private Map<ResultSet, Statement> mapDataStatement = new LinkedHashMap<ResultSet, Statement>();

	private Connection connection = null;

	private SGBDConfig3() {
	}

	public Connection getConnexion() {
		try {
			if (connection == null || connection.isClosed()) {
				// initialisation de la connexion
				Class.forName("com.mysql.jdbc.Driver");
				String url = "jdbc:mysql://" + host + ":" + port + "/" + dataBase;
				this.connection = DriverManager.getConnection(url, user, password);
			}
		} catch (Exception e) {
			StringUtils.printDebug(e);
		}
		return this.connection;
	}

	public Connection openConnection() {
		return getConnexion();
	}

	public void closeConnection(ResultSet data) {
		closeStatement(data);
	}

	public void closeStatement(ResultSet data) {
		Statement statement = mapDataStatement.get(data);
		if (statement != null) {
			mapDataStatement.remove(data);

			StringUtils.printDebug("------------ Nbre of statement(s) = " + mapDataStatement.size(), false, true);
			StringUtils.printDebug("------------ Nbre of connexion(s) = " + mapDataConnection.size(), false, true);

			try {
				statement.close();
			} catch (Exception e) {
				StringUtils.printDebug(e);
			}
		}
	}

	/**
	 * Fonction qui permet d'envoyer une requete de type select qui renvoie un
	 * entier
	 * 
	 * @param query
	 * @return
	 */
	public int sendQueryForInteger(String query) {
		return sendQueryForInteger(query, null);
	}

	public int sendQueryForInteger(String query, Connection connection) {
		int result = 0;
		try {
			String value = sendQueryForOneValue(query, connection);
			result = Integer.parseInt(value);
		} catch (Exception e) {
			StringUtils.printDebug(e);
		}
		return result;
	}

	public float sendQueryForFloat(String query) {
		return sendQueryForFloat(query, null);
	}

	public float sendQueryForFloat(String query, Connection connection) {
		float result = 0;
		try {
			String value = sendQueryForOneValue(query, connection);
			if (value == null)
				value = "0";
			result = Float.parseFloat(value);
		} catch (Exception e) {
			StringUtils.printDebug(e);
		}
		return result;
	}

	public double sendQueryForDouble(String query) {
		return sendQueryForDouble(query, null);
	}

	public double sendQueryForDouble(String query, Connection connection) {
		double result = 0;
		try {
			String value = sendQueryForOneValue(query, connection);
			result = Double.parseDouble(value);
		} catch (Exception e) {
			StringUtils.printDebug(e);
		}
		return result;
	}

	/**
	 * Fonction qui permet d'envoyer une requete de type select qui renvoie une
	 * valeur <br/>
	 * la valeur est la première colonne de la première ligne du résultat
	 * 
	 * @param query
	 * @return
	 */
	public String sendQueryForOneValue(String query) {
		return sendQueryForOneValue(query, null);
	}

	public String sendQueryForOneValue(String query, Connection connection) {
		String result = "";
		try {
			if (connection == null)
				connection = getConnexion();

			ResultSet data = sendQueryForResults(query, connection);
			if (data.next())
				result = data.getString(1);
			closeStatement(data);
		} catch (Exception e) {
			StringUtils.printDebug(e);
		}
		return result;
	}

	public ResultSet sendQueryForResults(String query) {
		return sendQueryForResults(query, null);
	}

	public ResultSet sendQueryForResults(String query, Connection connexion) {
		try {
			if (connexion == null)
				connexion = getConnexion();
			StringUtils.printDebug("SQL Query : " + query);
			Statement stmt = connexion.createStatement();
			ResultSet data = stmt.executeQuery(query);

			mapDataStatement.put(data, stmt);
			return data;
		} catch (Exception e) {
			StringUtils.printDebug(e);
		}
		return null;
	}

	public boolean sendQuery(String query) {
		return sendQuery(query, null);
	}

	public boolean sendQuery(String query, Connection connexion) {
		return sendQuery(query, connexion, false);
	}

	/**
	 * Envoie une requête SQL simple
	 * 
	 * @param query
	 * @param connexion
	 * @param getLastInsertId
	 *            : Si il faut afficher le lastId inserted
	 * @return Si l'opération s'est bien déroulée
	 */
	public boolean sendQuery(String query, Connection connexion, boolean getLastInsertId) {
		boolean result = false;
		try {
			// The shared connection stays open: a ResultSet read from it may still be in use
			if (connexion == null)
				connexion = getConnexion();
			StringUtils.printDebug("SQL Query : " + query);
			try (Statement stmt = connexion.createStatement()) {
				stmt.execute(query);
			}
			result = true;

			// get last insert id on the same connexion
			if (getLastInsertId && query.toLowerCase().trim().startsWith("insert")) {
				String idInserted = sendQueryForOneValue("SELECT LAST_INSERT_ID()", connexion);
				StringUtils.printDebug("Inserted Row id : " + idInserted);
			}
		} catch (Exception e) {
			StringUtils.printDebug(e);
		}
		return result;
	}

	/**
	 * Permets d'envoyer une liste de requetes SQL simples
	 * 
	 * @param queries
	 */
	public boolean sendQueries(UpdateDeleteSQLQueries queries) {
		return sendQueries(queries, null);
	}

	/**
	 * Permets d'envoyer une liste de requetes SQL simples
	 * 
	 * @param queries
	 * @param connexion
	 */
	public boolean sendQueries(UpdateDeleteSQLQueries queries, Connection connexion) {
		try {
			// The shared connection stays open: a ResultSet read from it may still be in use
			if (connexion == null)
				connexion = getConnexion();
			try (Statement stmt = connexion.createStatement()) {
				for (String query : queries.getListQueries()) {
					stmt.execute(query);
				}
			}

			return true;
		} catch (Exception e) {
			StringUtils.printDebug(e);
		}
		return false;
	}

	/**
	 * Envoi des requêtes d'insertion ou de mise à jour par préparedStatement
	 * 
	 * @param queries
	 * @return
	 */
	public boolean sendQueriesByPreparedStatement(InsertUpdateSQLQueries queries) {
		return sendQueriesByPreparedStatement(queries, null);
	}

	/**
	 * Envoi des requêtes d'insertion ou de mise à jour par préparedStatement
	 * 
	 * @param queries
	 * @param connexion
	 * @return boolean si ça s'est bien passé
	 */
	public boolean sendQueriesByPreparedStatement(InsertUpdateSQLQueries queries, Connection connexion) {
		return sendQueriesByPreparedStatement(queries, connexion, false);
	}

	/**
	 * Envoi des requêtes d'insertion ou de mise à jour par préparedStatement
	 * 
	 * @param queries
	 * @param connection
	 * @param getLastInsertId
	 *            : Si il faut afficher le lastId inserted
	 * @return boolean si ça s'est bien passé
	 */
	public boolean sendQueriesByPreparedStatement(InsertUpdateSQLQueries queries, Connection connection,
			boolean getLastInsertId) {
		try {
			if (connection == null)
				connection = getConnexion();
			for (InsertUpdateSQLQueries.PreparedStatement ps : queries.getListQueries()) {
				try (java.sql.PreparedStatement stmt = connection.prepareStatement(ps.getQuery())) {
					List<Object> listParams = ps.getParameters();
					int ordreParam = 1;
					for (Object param : listParams) {
						stmt.setObject(ordreParam++, param);
					}

					stmt.execute();
				}

				// get last insert id on the same connexion
				if (getLastInsertId && ps.getQuery().toLowerCase().trim().startsWith("insert")) {
					String idInserted = sendQueryForOneValue("SELECT LAST_INSERT_ID()", connection);
					StringUtils.printDebug("Inserted Row id : " + idInserted);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			StringUtils.printDebug(e);
		}
		return false;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getDataBase() {
		return dataBase;
	}

	public void setDataBase(String dataBase) {
		this.dataBase = dataBase;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPathBinMySQL() {
		return pathBinMySQL;
	}

	public void setPathBinMySQL(String pathBinMySQL) {
		this.pathBinMySQL = pathBinMySQL;
	}

	/**
	 * Export toutes les données d'une table dans un fichier. Type de fichier :
	 * txt avec séparation de valeurs par tabulation
	 * 
	 * @param tableName
	 *            : le nom de la table à exporter
	 * @param fileName
	 *            : le nom du fichier d'exportation
	 */
	public static void exportData(String tableName, String fileName) {
		try {
			Connection connection = SGBDConfig3.getInstance().getConnexion();
			Statement statement = connection.createStatement();
			statement.execute("SELECT * INTO OUTFILE " + quoteLiteral(fileName) + " FROM " + quoteIdentifier(tableName));
			statement.close();
		} catch (Exception e) {
			StringUtils.printDebug(e);
		}
	}

	/**
	 * Import toutes les données d'une table depuis un fichier. Type de fichier :
	 * txt avec séparation de valeurs par tabulation
	 * 
	 * @param tableName
	 *            : le nom de la table à importer
	 * @param fileName
	 *            : le nom du fichier d'importation
	 */
	public static void importData(String tableName, String fileName) {
		try {
			Connection connexion = SGBDConfig3.getInstance().getConnexion();
			Statement statement = connexion.createStatement();
			statement.executeUpdate("LOAD DATA INFILE " + quoteLiteral(fileName) + " INTO TABLE "
					+ quoteIdentifier(tableName) + " FIELDS TERMINATED BY '\t'");
			statement.close();
		} catch (Exception e) {
			StringUtils.printDebug(e);
		}
	}

	private static String quoteIdentifier(String name) {
		return "`" + name.replace("`", "``") + "`";
	}

	private static String quoteLiteral(String value) {
		return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	/**
	 * Permets de retourner l'export de la DB sous format de requêtes SQL sous
	 * forme de String
	 * 
	 * @return
	 */
	public String exportToString() {
		String paramUser, paramDBN, paramPWD, txtQueries, command;
		paramUser = "-u" + this.getUser();
		paramPWD = "-p" + this.getPassword();
		paramDBN = this.getDataBase();

		// On exporte simplement la base de donnée
		command = this.getPathBinMySQL() + "mysqldump " + paramUser + " " + paramPWD + " --hex-blob " + paramDBN;

		txtQueries = FilesAndLaunchUtils.launcheProgram(command);
		txtQueries = "SET FOREIGN_KEY_CHECKS=0;\n\n" + txtQueries + "\n\nSET FOREIGN_KEY_CHECKS=1;";

		return txtQueries;
	}

	public String exportToStringFromServer() {
		return SocketCommunicator.getInstance().sendQuery("getSQLExportingString").toString();
	}

	public File exportToFile(File file) {
		String sql = exportToString();
		return FilesAndLaunchUtils.createFileFromText(file, sql);
	}

	public File exportToFileFromServer(File file) {
		String sql = exportToStringFromServer();
		return FilesAndLaunchUtils.createFileFromText(file, sql);
	}

	/**
	 * Sauvegarde une copie cryptée de la base de données dans un dossier spécial de
	 * sauvegardes <br/>
	 * Le fichier est exporté sous forme de requêtes SQL
	 * 
	 * @param fileName
	 *            : le nom du fichier de sauvegarde
	 */
	public String saveAllData(String fileName) {
		File autoSavesDir = new File("./savedData/");
		autoSavesDir.mkdir();
		File toFile = new File(autoSavesDir.getAbsolutePath() + "/" + fileName);

		File file = new File("autoSaveData.dat");
		String sqlSaveData = exportToString();
		try {
			StringUtils.getFileFromData(sqlSaveData.getBytes("UTF-8"), file.getPath());
		} catch (Exception e1) {
			StringUtils.printDebug("Erreur lors de la sauvegarde");
			return "";
		}

		// Cryptage et compression
		boolean zipped = Zip4JUtils.createZipFile(file, toFile,
				StringUtils.PASSWORD_DATA);

		// Suppression des fichiers temporaires
		file.delete();
		return zipped ? toFile.getName() : "";
	}

	public String saveAllDataFromServer(String fileName) {
		return SocketCommunicator.getInstance()
				.sendQuery("/fileName=" + fileName).toString();
	}

	/**
	 * Import la DB à partir du fichier SQL
	 * 
	 * @param file
	 */
	public void importFromFile(File file) {
		String[] args = new String[4];

		// On prépare l'utilisateur de la commande
		args[0] = "-u" + this.getUser();

		// password
		args[1] = "-p" + this.getPassword();

		// la commande
		args[2] = "-e source " + file.getAbsolutePath();

		// nom de la base de données
		args[3] = this.getDataBase();

		FilesAndLaunchUtils.launchProgram(this.getPathBinMySQL() + "mysql", args, true);
	}

	public void importFromFileFromServer(File file) {
		byte[] data = StringUtils.getDataFromFile(file);
		DataWrapper dataWrapper = new DataWrapper("importSQLFromFile", data);
		SocketCommunicator.getInstance().sendQuery(dataWrapper);
	}

	/**
	 * Classe permettant de sauvegarder plusieurs requètes en une
	 *
	 */
	public static class UpdateDeleteSQLQueries implements Serializable {
		private static final long serialVersionUID = 1L;

		private List<String> listQueries = new ArrayList<String>();

		/**
		 * @param listQueries
		 */
		public UpdateDeleteSQLQueries(String[] listQueries) {
			this.setListQueries(listQueries);
		}

		/**
		 * @param listQueries
		 */
		public UpdateDeleteSQLQueries(List<String> listQueries) {
			this.setListQueries(listQueries);
		}

		public List<String> getListQueries() {
			return listQueries;
		}

		/**
		 * @param listQueries
		 *            the listQueries to set
		 */
		public void setListQueries(List<String> listQueries) {
			this.listQueries.clear();
			for (String sqlQuery : listQueries)
				this.listQueries.add(sqlQuery);
		}

		/**
		 * @param listQueries
		 *            the listQueries to add
		 */
		public void setListQueries(String[] listQueries) {
			for (String q : listQueries)
				this.listQueries.add(q);
		}
	}

	/**
	 * Classe permettant de sauvegarder plusieurs requètes préparées en une
	 *
	 */
	public static class InsertUpdateSQLQueries implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<PreparedStatement> listQueries = new ArrayList<PreparedStatement>();

		/**
		 * @param listIUSQ
		 */
		public InsertUpdateSQLQueries(List<InsertUpdateSQLQueries> listIUSQ, boolean merge) {
			for (InsertUpdateSQLQueries iusq : listIUSQ) {
				this.listQueries.addAll(iusq.getListQueries());
			}
		}

		/**
		 * @param listQueries
		 */
		public InsertUpdateSQLQueries(List<PreparedStatement> listQueries) {
			this.setListQueries(listQueries);
		}

		public InsertUpdateSQLQueries(PreparedStatement[] listQueries) {
			this.setListQueries(listQueries);
		}

		public InsertUpdateSQLQueries(PreparedStatement preparedStatement) {
			this.listQueries.clear();
			this.listQueries.add(preparedStatement);
		}

		public List<PreparedStatement> getListQueries() {
			return listQueries;
		}

		/**
		 * @param listQueries
		 *            the listQueries to set
		 */
		public void setListQueries(List<PreparedStatement> listQueries) {
			this.listQueries.clear();
			if (listQueries == null)
				return;
			for (PreparedStatement ps : listQueries)
				this.listQueries.add(ps);
		}

		/**
		 * @param listQueries
		 *            the listQueries to set
		 */
		public void setListQueries(PreparedStatement[] listQueries) {
			this.listQueries.clear();
			if (listQueries == null)
				return;
			for (PreparedStatement ps : listQueries)
				this.listQueries.add(ps);
		}

		/**
		 * Ajout de requêtes à cette instance d'InsertUpdateSQLQueries
		 * 
		 * @param iusq
		 */
		public void addInsertUpdateSQLQueries(InsertUpdateSQLQueries iusq) {
			this.listQueries.addAll(iusq.getListQueries());
		}

		/**
		 * Classe permettant de sauvegarder une requete préparée
		 *
		 */
		public static class PreparedStatement implements Serializable {
			private static final long serialVersionUID = 1L;

			private String query = "";
			private List<Object> parameters = new ArrayList<Object>();

			/**
			 * @param query
			 * @param parameters
			 */
			public PreparedStatement(String query, List<Object> parameters) {
				this.setQuery(query);
				this.setParameters(parameters);
			}

			/**
			 * @param query
			 * @param parameters
			 */
			public PreparedStatement(String query, Object[] parameters) {
				this.setQuery(query);
				this.setParameters(parameters);
			}

			/**
			 * @param query
			 *            the query to set
			 */
			public void setQuery(String query) {
				this.query = query;
			}

			public String getQuery() {
				return query;
			}

			/**
			 * @param parameters
			 *            the parameters to set
			 */
			public void setParameters(List<Object> parameters) {
				this.parameters.clear();
				if (parameters == null)
					return;
				for (Object param : parameters)
					this.parameters.add(param);
			}

			/**
			 * @param parameters
			 *            the parameters to set
			 */
			public void setParameters(Object[] parameters) {
				this.parameters.clear();
				if (parameters == null)
					return;
				for (Object param : parameters)
					this.parameters.add(param);
			}

			/**
			 * @return the parameters
			 */
			public List<Object> getParameters() {
				return parameters;
			}
		}
	}
}
