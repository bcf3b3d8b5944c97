package utils;

import communication.SocketCommunicator;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SGBDConfig2 {
	
	//TODO : gérer quotes et controles null
	
	private String port = "";
	private String host = "";
	private String dataBase = "";
	private String user = "";
	private String password = "";
	private static String[] savedParams = {"", "", "", "", ""};
	private static SGBDConfig2 instance = null;
	
	private String pathBinMySQL = "";
	
	//Add to prevent unclosed connection creation
	private Map<ResultSet, Connection> mapDataConnection = new LinkedHashMap<ResultSet, Connection>();
	
	
	public static SGBDConfig2 getInstance() {
		if (instance == null)
			instance = new SGBDConfig2();
		return instance;
	}
	
	public static SGBDConfig2 getInstance(String host, String port, String dataBase, String user, String password) {
		
		if (instance == null)
			instance = new SGBDConfig2();
		
		instance.setHost(host);
		instance.setPort(port);
		
		instance.setDataBase(dataBase);
		instance.setUser(user);
		instance.setPassword(password);
		
		
		return instance;
	}
	
	/**
	 * Close the connection that was opened for this ResultSet once it is no longer used
	 */
	public void closeConnection(ResultSet data) {
		Connection connection = mapDataConnection.get(data);
		if (connection != null) {
			System.err.println("------------ Nbre of connection(s) (BR) = " + mapDataConnection.size());
			mapDataConnection.remove(data);
			System.err.println("------------ Nbre of connection(s) (AR) = " + mapDataConnection.size());
			try {
				connection.close();
			} catch (Exception ex) {
				StringUtils.printDebug(ex);
			}
		}
	}
	
	//SAVED PARAMS
	/**
	 * Save all parameters of current config MySQL
	 */
	public static void saveParams() {
		savedParams[0] = getInstance().getHost();
		savedParams[1] = getInstance().getPort();
		savedParams[2] = getInstance().getDataBase();
		savedParams[3] = getInstance().getUser();
		savedParams[4] = getInstance().getPassword();
	}
	
	/**
	 * Restaure all parameters of current config MySQL
	 */
	public static void restaureSavedParams() {
		getInstance().setHost(savedParams[0]);
		getInstance().setPort(savedParams[1]);
		getInstance().setDataBase(savedParams[2]);
		getInstance().setUser(savedParams[3]);
		getInstance().setPassword(savedParams[4]);
	}

	//CONSTRUCTOR
	private SGBDConfig2() {
		
	}//end Constructor
	
	
	//SQL METHODS
		/**
		 * Return a connection to the current database
		 * 
		 * @return the connection to the DB
		 */
		public Connection getConnexionWithoutSaving() {
			try {
				Class.forName("com.mysql.jdbc.Driver");
				String dbURL = "jdbc:mysql://" + host + ":" + port + "/" + dataBase;
				
				return DriverManager.getConnection(dbURL, user, password);
			} catch (Exception ex) {
				StringUtils.printDebug(ex);
				return null;
			}
		}
		
		/**
		 * Return a connection to the current database, used when the connection is kept with its ResultSet
		 * 
		 * @return the connection to the DB
		 */
		public Connection getConnexion() {
			try {
				Class.forName("com.mysql.jdbc.Driver");
				String dbURL = "jdbc:mysql://" + host + ":" + port + "/" + dataBase;
				
				return DriverManager.getConnection(dbURL, user, password);
			} catch (Exception ex) {
				StringUtils.printDebug(ex);
				return null;
			}
		}
		
		/**
		 * Close the connection that a method opened for itself once that method has failed
		 */
		private static void closeCreatedConnexion(Connection connexion, boolean created) {
			try {
				if (created && connexion != null)
					connexion.close();
			} catch (Exception ex) {
				StringUtils.printDebug(ex);
			}
		}
		
		public int sendQueryForInteger(String query) {
			return sendQueryForInteger(query, null);
		}
		
		public int sendQueryForInteger(String query, Connection connection) {
			int result = 0;
			try {
				result = Integer.parseInt(sendQueryForOneValue(query, connection));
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
				result = Float.parseFloat(sendQueryForOneValue(query, connection));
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
				result = Double.parseDouble(sendQueryForOneValue(query, connection));
			} catch (Exception e) {
				StringUtils.printDebug(e);
			}
			return result;
		}
		
		public String sendQueryForOneValue(String query) {
			return sendQueryForOneValue(query, null);
		}
		
		public String sendQueryForOneValue(String query, Connection connection) {
			String result = "";
			boolean connexionCreated = false;
			try {
				if(connection == null) {
					connection = getConnexionWithoutSaving();
					connexionCreated = true;
				}
				
				ResultSet data = sendQueryForResults(query,connection);
				//The value is read here, so the ResultSet is not kept for closeConnection
				mapDataConnection.remove(data);
				
				if (data.next())
					result = data.getString(1);
				data.getStatement().close();
				
				if (connexionCreated)
					connection.close();
			} catch (Exception e) {
				StringUtils.printDebug(e);
				closeCreatedConnexion(connection, connexionCreated);
			}
				return result;
		}
		
		/**
		 * Execute a request query and return the associated ResultSet
		 * 
		 * @param query the query to execute
		 * @return the result
		 */
		public ResultSet sendQueryForResults(String query) {
			return sendQueryForResults(query, null);
		}
		
		/**
		 * Execute a request query and return the associated ResultSet
		 * 
		 * @param query the query to execute
		 * @return the result
		 */
		public ResultSet sendQueryForResults(String query, Connection connexion)
		{
			try {
				if (connexion == null)
					connexion = getConnexion();
				
				StringUtils.printDebug("SQL Query : " + query);
				
				Statement stmt = connexion.createStatement();
				ResultSet data = stmt.executeQuery(query);
				
				//Add to prevent unclosed connection creation
				mapDataConnection.put(data, connexion);
				
				return data;
			} catch(Exception ex) {
				StringUtils.printDebug(ex);
				return null;
			}
		}
		
		/**
		 * Execute a query (insert, update, delete, etc) without answer an return true or false as result
		 * 
		 * @param query the query to execute
		 * @return the result
		 */
		public boolean sendQuery(String query) {
			return sendQuery(query, null);
		}
		
		/**
		 * Execute a query (insert, update, delete, etc) without answer an return true or false as result
		 * 
		 * @param query the query to execute
		 * @return the result
		 */
		public boolean sendQuery(String query, Connection connexion) {
			return sendQuery(query, connexion, false);
		}
		
		/**
		 * Execute a query (insert, update, delete, etc) without answer an return true or false as result
		 * 
		 * @param query 			the query to execute
		 * @param getLastInsertId	print the id of the inserted line (if it's an insert)
		 * @return the result
		 */
		public boolean sendQuery(String query, Connection connexion, boolean getLastInsertId) {
			boolean result = false;
			boolean createdConnection = false;
			try {
				if (connexion == null)
				{
					connexion = getConnexionWithoutSaving();
					createdConnection = true;
				}
				
				StringUtils.printDebug("SQL Query : " + query);
				try (Statement stmt = connexion.createStatement()) {
					stmt.execute(query);
				}
				result = true;

				if(getLastInsertId)
				{
					if(query.toLowerCase().trim().startsWith("insert"))
					{
						//TODO : Check if other INSERT operation insert lines not in the table with PK.
						//i.e : INSERT (...) SELECT/VALUES...() !!!!
						String idInserted = sendQueryForOneValue("SELECT LAST_INSERT_ID()", connexion);
						StringUtils.printDebug("Inserted Row id : " + idInserted);
					}
				}
				
				if (createdConnection)
					connexion.close();
			}
			catch(Exception ex) {
				StringUtils.printDebug(ex);
				closeCreatedConnexion(connexion, createdConnection);
			}
			return result;
		}
		
		
		//PREPARED STATEMENT
		/**
		 * Execute queries about update, remove operation. No need to return results
		 * 
		 * @param queries the queries to execute
		 * @return true if execute successufull
		 */
		public boolean sendQueries(UpdateDeleteSQLQueries queries){
			return sendQueries(queries, null);
		}
		
		/**
		 * Execute queries about update, remove operation. No need to return results
		 * 
		 * @param queries the queries to execute
		 * @return true if execute successufull
		 */
		public boolean sendQueries(UpdateDeleteSQLQueries queries, Connection connexion){
			boolean createdConnexion = false;
			try {
				if (connexion == null) {
					connexion = getConnexionWithoutSaving();
					createdConnexion = true;
				}
				try (Statement stmt = connexion.createStatement()) {
					for (String query : queries.getListQueries())
						stmt.execute(query);
				}
				
				if (createdConnexion)
					connexion.close();
				
				return true;
			} catch (Exception ex) {
				StringUtils.printDebug(ex);
				closeCreatedConnexion(connexion, createdConnexion);
				return false;
			}
		}
		
		/**
		 * Execute queries about insert, update, remove operation with data set in a PreparedStatement 
		 * 
		 * @param queries the queries to execute
		 * @return true if execute successufull
		 */
		public boolean sendQueriesByPreparedStatement(InsertUpdateSQLQueries queries){
			return sendQueriesByPreparedStatement(queries, null);
		}
		
		/**
		 * Execute queries about insert, update, remove operation with data set in a PreparedStatement 
		 * 
		 * @param queries the queries to execute
		 * @return true if execute successufull
		 */
		public boolean sendQueriesByPreparedStatement(InsertUpdateSQLQueries queries, Connection connexion){
			
			return sendQueriesByPreparedStatement(queries, connexion, false);
		}
		
		/**
		 * Execute queries about insert, update, remove operation with data set in a PreparedStatement 
		 * 
		 * @param queries	the queries to execute
		 * @param connection	the current connection : you can choose to set null if you don't want a connection already opened.
		 * @param getLastInsertId	get the last insert id if this query if a insert statement
		 * @return true if execute successufull
		 */
		public boolean sendQueriesByPreparedStatement(InsertUpdateSQLQueries queries, Connection connection, boolean getLastInsertId){
			boolean connectionCreated = false;
			try {
				if (connection == null) {
					connection = getConnexionWithoutSaving();
					connectionCreated = true;
				}
				for (InsertUpdateSQLQueries.PreparedStatement ps : queries.getListQueries()) {
					try (java.sql.PreparedStatement stmt = connection.prepareStatement(ps.getQuery())) {
						int ordreParam = 1;
						List<Object> listParams = ps.getParameters();
						for (Object param : listParams) {
							stmt.setObject(ordreParam++, param);
						}
						stmt.execute();
					}
					
					if(getLastInsertId) {
						if(ps.getQuery().toLowerCase().trim().startsWith("insert")) {
							String idInserted = sendQueryForOneValue("SELECT LAST_INSERT_ID()", connection);
							StringUtils.printDebug("Inserted Row id : " + idInserted);
						}
					}
				}
				
				if (connectionCreated)
					connection.close();
				
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				StringUtils.printDebug(ex);
				closeCreatedConnexion(connection, connectionCreated);
				return false;
			}
		}
	
	
	//GETTER - SETTER
	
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
	
	public String exportToString() {
		String paramUser = "-u" + getUser();
		String paramPWD = "-p" + getPassword();
		String paramDBN = getDataBase();
		
		String command = getPathBinMySQL() + "mysqldump " + paramUser + " " + paramPWD + " --hex-blob " + paramDBN;
		
		String txtQueries = FilesAndLaunchUtils.launcheProgram(command);
		
		txtQueries = "SET FOREIGN_KEY_CHECKS=0;" + "\n\n" +
					  txtQueries + "\n\n" +
					  "SET FOREIGN_KEY_CHECKS=1;";
		
		
		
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
	
	public static void exportData(String tableName, String fileName) {
		
		try (Connection connection = getInstance().getConnexion()) {
			java.sql.PreparedStatement statement = connection.prepareStatement(
					"SELECT * INTO OUTFILE ? FROM " + quoteIdentifier(tableName));
			statement.setString(1, fileName);
			
			statement.execute();
			
			statement.close();
		} catch (Exception e) {
			StringUtils.printDebug(e);
		}
	}
   
	public static void importData(String tableName, String fileName) {
		
		try (Connection connexion = getInstance().getConnexion()) {
			
			String sql = "LOAD DATA INFILE ?"
					   + " INTO TABLE " + quoteIdentifier(tableName)
					   + " FIELDS TERMINATED BY '\t'";
			java.sql.PreparedStatement statement = connexion.prepareStatement(sql);
			statement.setString(1, fileName);
			statement.executeUpdate();
			
			statement.close();
		} catch (Exception e) {
			StringUtils.printDebug(e);
		}
	}
	
	private static String quoteIdentifier(String name) {
		return "`" + String.valueOf(name).replace("`", "``") + "`";
	}
	
	/**
	 * Dump the database into a file and ZIP it in the ./savedData/ folder
	 * 
	 * @param fileName	name of the ZIP file
	 * @return the name of the ZIP file, or an empty string on error
	 */
	public String saveAllData(String fileName) {
		
		File autoSavesDir = new File("./savedData/");
		autoSavesDir.mkdir();
		
		File toFile = new File(autoSavesDir.getAbsolutePath() +"/"+ fileName);
		File file = new File("autoSaveData.dat");
		String sqlSaveData = exportToString();
		
		try {
			StringUtils.getFileFromData(sqlSaveData.getBytes("UTF-8"), file.getPath());
		}
		catch(Exception e) {
			StringUtils.printDebug("Erreur lors de la sauvegarde");
			return "";
		}
		
		boolean zipped = Zip4JUtils.createZipFile(file, toFile, StringUtils.PASSWORD_DATA);
		
		file.delete();
		
		return zipped ? toFile.getName() : "";
	}
	
	public String saveAllDataFromServer(String fileName) {
		return SocketCommunicator.getInstance().sendQuery("/fileName="+fileName).toString();
	}
	
	public void importFromFile(File file) {
		String[] args = new String[4];
		
        args[0] = "-u" + getUser();
        args[1] = "-p" + getPassword();
        args[2] = "-e source " + file.getAbsolutePath();
        args[3] = getDataBase();
        
        FilesAndLaunchUtils.launchProgram(getPathBinMySQL() + "mysql", args, true);
	}
	
	public void importFromFileFromServer(File file) {
		byte[] data = StringUtils.getDataFromFile(file); 
		DataWrapper dataWrapper = new DataWrapper("importSQLFromFile", data);
		
		SocketCommunicator.getInstance().sendQuery(dataWrapper);
	}
	
	
	//FIN SQL METHODS 
	
	//USEFULL CLASS
	/**
	 * To set List of SQL queries, use with update, delete operations
	 */
	public static class UpdateDeleteSQLQueries implements Serializable{

		private static final long serialVersionUID = 1L;
		
		private List<String> listQueries = new ArrayList<String>();

		public UpdateDeleteSQLQueries(String[] listQueries) {
			setListQueries(listQueries);
		}
		
		public UpdateDeleteSQLQueries(List<String> listQueries) {
			setListQueries(listQueries);
		}
		
		public List<String> getListQueries() {
			return listQueries;
		}

		public void setListQueries(List<String> listQueries) {
			this.listQueries.clear();
			for (String sqlQuery : listQueries) {
				this.listQueries.add(sqlQuery);
			}
		}
		
		public void setListQueries(String[] listQueries) {
			for (String query : listQueries)
				this.listQueries.add(query);
		}
	}
	
	/**
	 * To set List of SQL queries, use with insert, update operations
	 */
	public static class InsertUpdateSQLQueries implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * To set List of SQL queries, use with insert, update operations
		 */
		private List<PreparedStatement> listQueries = new ArrayList<PreparedStatement>();

		public InsertUpdateSQLQueries(List<InsertUpdateSQLQueries> listIUSQ, boolean bool) {
			for (InsertUpdateSQLQueries iusq: listIUSQ) {
				listQueries.addAll(iusq.getListQueries());
			}
		}

		public InsertUpdateSQLQueries(List<PreparedStatement> listQueries) {
			setListQueries(listQueries);
		}

		public InsertUpdateSQLQueries(PreparedStatement[] listQueries) {
			setListQueries(listQueries);
		}
		
		public InsertUpdateSQLQueries(PreparedStatement preparedStatement) {
			this.listQueries.clear();
			this.listQueries.add(preparedStatement);
		}
		
		public List<PreparedStatement> getListQueries() {
			return listQueries;
		}

		public void setListQueries(List<PreparedStatement> listQueries) {
			this.listQueries.clear();
			if (listQueries == null)
				return;
			for (PreparedStatement ps : listQueries) {
				this.listQueries.add(ps);
			}
		}
		
		public void setListQueries(PreparedStatement[] listQueries) {
			this.listQueries.clear();
			if (listQueries == null)
				return;
			for (PreparedStatement ps : listQueries) {
				this.listQueries.add(ps);
			}
		}
		
		public void addInsertUpdateSQLQueries(InsertUpdateSQLQueries insertUpdateSQLQueries) {
			this.listQueries.addAll(insertUpdateSQLQueries.getListQueries());
		}

		/**
		 * Make a simple prepared statement
		 * 
		 */
		public static class PreparedStatement implements Serializable {

			private static final long serialVersionUID = 1L;
			
			private String query = "";
			private List<Object> parameters = new ArrayList<Object>();

			public PreparedStatement(String query, List<Object> parameters) {
				setQuery(query);
				setParameters(parameters);
			}
			
			public PreparedStatement(String query, Object[] parameters) {
				setQuery(query);
				setParameters(parameters);
			}
			
			public void setQuery(String query) {
				this.query = query;
			}

			public String getQuery() {
				return query;
			}
			
			public void setParameters(List<Object> parameters) {
				this.parameters.clear();
				if (parameters == null)
					return;
				for (Object param : parameters)
					this.parameters.add(param);
			}
			
			public void setParameters(Object[] parameters) {
				this.parameters.clear();
				
				if (parameters == null)
					return;
				
				for (Object param : parameters)
					this.parameters.add(param);
			}
			
			public List<Object> getParameters() {
				return parameters;
			}
		}
	}

}
