package utils;

import communication.SocketCommunicator;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Permet de gerer les connexions a n'importe quel SGBD MYSQL
 * Cette classe est de type Singleton
 */
public class SGBDConfig {

  private static final String DEFAULT_JDBC_DRIVER_OLD   = "com.mysql.jdbc.Driver";
  private static final String DEFAULT_JDBC_DRIVER       = "com.mysql.cj.jdbc.Driver";
  private static final String DEFAULT_JDBC_PROTOCOL     = "jdbc:mysql";
  private static final int TYPE_SGBD_SERVER     = 1;
  private static final int TYPE_SGBD_FILE       = 2;

  private DataBaseConfig  dataBaseconfig        = null;
  private String          jdbcDriver            = DEFAULT_JDBC_DRIVER;
  private String          jdbcProtocol          = DEFAULT_JDBC_PROTOCOL;
  private int             typeSGBD              = TYPE_SGBD_SERVER;
  private          String                strFile  = null;
  /**
   * Holds host, port, database, user and password, in that order.
   */
  private static String [] savedParams = {"","","","",""};
  private static SGBDConfig instance = null;

  private String pathBinMySQL = "";

  // Mise a en place d'un map contenant les connexions ouvertes afin de pourvoir les fermer
  private Map <ResultSet, Connection> mapDataConnection   = new LinkedHashMap<ResultSet, Connection>();
  private Map <ResultSet, Statement>  mapDataStatement    = new LinkedHashMap<ResultSet, Statement>();
  private Connection  connection  = null;
  /**
   * Keyed by the exact path string given to getFileInstance.
   */
  private static Map<String, SGBDConfig> mapFileInstances = new HashMap<String, SGBDConfig>();
  /**
   * Keyed by database name. Several names may map to the same shared instance.
   */
  private static Map<String, SGBDConfig> mapDataBaseInstances = new HashMap<String, SGBDConfig>();

  /**
   * One instance per file path. The extension, case-insensitive, picks the driver: .mdb and .accdb
   * use UCanAccess, .sqlite uses SQLite. Any other extension keeps the MySQL driver and protocol.
   * The connection is opened before the instance is cached. A null path throws
   * NullPointerException.
   */
  public static SGBDConfig getFileInstance(String strFile) {
    SGBDConfig instance = mapFileInstances.get(strFile);
    if(instance == null) {
      instance = new SGBDConfig();
      if(strFile.toLowerCase().endsWith(".mdb") || strFile.toLowerCase().endsWith(".accdb")) {
        instance.jdbcDriver   = "net.ucanaccess.jdbc.UcanaccessDriver";
        instance.jdbcProtocol = "jdbc:ucanaccess";
      }
      else if(strFile.toLowerCase().endsWith(".sqlite")) {
        instance.jdbcDriver   = "org.sqlite.JDBC";
        instance.jdbcProtocol = "jdbc:sqlite";
      }
      instance.typeSGBD = TYPE_SGBD_FILE;
      instance.strFile  = strFile;
      instance.setDataBase(strFile);
      instance.getConnexion();
      mapFileInstances.put(strFile, instance);
    }
    return instance;
  }

  /**
   * Looks only in instances created by getFileInstance, which are keyed by their file path.
   */
  public static SGBDConfig getDBNameInstance(String dbName) {
    return mapFileInstances.get(dbName);
  }

  public static SGBDConfig getInstance() {
    if(instance == null)
      instance = new SGBDConfig();
    return instance;
  }

  /**
   * Always overwrites the five settings on the one shared instance, even when it already exists.
   * The old flag only matters on first creation. The open connection is closed so the next
   * getConnexion reconnects with the new settings. The same object is registered under every
   * database name passed here.
   */
  public static SGBDConfig getInstance(String host, String port, String dataBase, String user, String password, boolean old) {
    if(instance == null) {
      instance = new SGBDConfig();
      instance.dataBaseconfig = new DataBaseConfig(host, port, dataBase, user, password);
      if(old)
        instance.jdbcDriver = DEFAULT_JDBC_DRIVER_OLD;
    }
    instance.setHost(host);
    instance.setPort(port);
    instance.setDataBase(dataBase);
    instance.setUser(user);
    instance.setPassword(password);
    mapDataBaseInstances.put(dataBase, instance);
    //Réinitialisation de la connexion
    try {
      Connection connection = instance.connection;
      if(connection != null) {
        if(!connection.isClosed())
          connection.close();
        instance.connection = null;
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return instance;
  }

  public static SGBDConfig getInstance(String host, String port, String dataBase, String user, String password) {
    return getInstance(host, port, dataBase, user, password, false);
  }

  /**
   * Keeps one instance per database name. Settings are applied only when the name is first seen.
   * Later calls return the existing instance unchanged, which may be the shared singleton if
   * getInstance registered that name.
   */
  public static SGBDConfig getAnnotherInstance(String host, String port, String dataBase, String user, String password) {
    SGBDConfig instance = mapDataBaseInstances.get(dataBase);
    if(instance == null) {
      instance = new SGBDConfig();
      instance.setHost(host);
      instance.setPort(port);
      instance.setDataBase(dataBase);
      instance.setUser(user);
      instance.setPassword(password);
      mapDataBaseInstances.put(dataBase, instance);
    }
    return instance;
  }

  /**
   * Server instances are checked before file instances with the same key.
   */
  public static SGBDConfig getSGBDConfigByDataBase(String dataBase) {
    SGBDConfig sgbd = mapDataBaseInstances.get(dataBase);
    if(sgbd == null)
      sgbd = mapFileInstances.get(dataBase);
    return sgbd;
  }

  /**
   * A single shared slot: a second save overwrites the first. Only the default singleton is read.
   */
  public static void saveParams() {
    savedParams[0] = getInstance().getHost();
    savedParams[1] = getInstance().getPort();
    savedParams[2] = getInstance().getDataBase();
    savedParams[3] = getInstance().getUser();
    savedParams[4] = getInstance().getPassword();
  }

  /**
   * Does not close the open connection, so the restored settings apply only once that connection
   * is null or closed.
   */
  public static void restaureSavedParams() {
    getInstance().setHost(savedParams[0]);
    getInstance().setPort(savedParams[1]);
    getInstance().setDataBase(savedParams[2]);
    getInstance().setUser(savedParams[3]);
    getInstance().setPassword(savedParams[4]);
  }

  /**
   * Defaults to localhost:3306 with empty database, user and password.
   */
  private SGBDConfig() {
    dataBaseconfig = new DataBaseConfig(
                        "localhost"
                        ,"3306"
                        ,""
                        ,""
                        ,""
                        );
  }

  /**
   * Carries none of the query options added in getConnexion, and does not give the URL of a file
   * instance.
   */
  public String getURL() {
    return jdbcProtocol +"://"
            +getHost() +":" +getPort() +"/" +getDataBase()
            ;
  }

  /**
   * Genere une connexion
   *
   * @return la connexion
   */
  public Connection getConnexion() {
    // Reuses the current connection until it is null or closed. If reconnecting throws, the error
    // is logged and the previous value is returned, which may be null or a closed connection.
    try {
      if(connection == null || connection.isClosed()) {
        if(jdbcDriver != null && !jdbcDriver.trim().equals(""))
          Class.forName(jdbcDriver);
        if(typeSGBD == TYPE_SGBD_SERVER) {
          // zeroDateTimeBehavior=CONVERT_TO_NULL makes zero dates come back as null instead of
          // throwing. serverTimezone=UTC fixes the zone used to read temporal values.
          String url = jdbcProtocol +"://"
                + getHost() +":" +getPort() +"/" +getDataBase()
                +"?zeroDateTimeBehavior=CONVERT_TO_NULL&serverTimezone=UTC";
          connection = DriverManager.getConnection(url, getUser(), getPassword());
        }
        else {
          String url = jdbcProtocol +"://"
                +strFile;
          connection = DriverManager.getConnection(url);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      StringUtils.printDebug(e);
    }
    return connection;
  }

  public Connection openConnection() {
    return getConnexion();
  }

  /**
   * Ferme la connexion en question
   *
   * @param data         ResultSet renvoye par une lecture de donnees
   */
  public void closeConnection(ResultSet data) {
    // Closes the statement only; the shared connection stays open for reuse.
    closeStatement(data);
  }

  /**
   * Ferme l'objet Statement renvoye par une lecture de donnees
   *
   * @param data     objet renvoye par une lecture de donnees
   */
  public void closeStatement(ResultSet data) {
    // Closes only statements registered by sendQueryForResults or sendQueryForResultsPrepStmt.
    // Closing a statement also closes its ResultSet. A null or unknown ResultSet is ignored. The
    // connection stays open.
    Statement statement2Close = mapDataStatement.get(data);
    if(statement2Close != null) {
      mapDataStatement.remove(data);
      StringUtils.printDebug("------------ Nbre of statement(s) = " +mapDataStatement.size(), false, false);
      StringUtils.printDebug("------------ Nbre of connexion(s) = " +mapDataConnection.size(), false, false);
      try {
        statement2Close.close();
      }
      catch (Exception e) {
        StringUtils.printDebug(e);
      }
    }
  }

  public Object sendQueryForObject(String query) {
    return this.sendQueryForObject(query, this.getConnexion());
  }

  /**
   * Envoie une requete de type SELECT et renvoie le resultat
   *
   * @param query               Requete SQL de type SELECT
   * @param connection    connexion actuelle
   * @return un objet Object
   */
  public Object sendQueryForObject(String query, Connection connection) {
    // Defaults to Integer 0 when there is no row or on error. A SQL NULL column gives null.
    Object result = 0;
    try {
      ResultSet data = this.sendQueryForResults(query, connection);
      if(data.next()) {
        result = data.getObject(1);
      }
      this.closeStatement(data);
    }
    catch(Exception e) {
      StringUtils.printDebug(e);
    }
    return result;
  }

  public  int sendQueryForInteger(String query) {
    return sendQueryForInteger(query, getConnexion());
  }

  /**
   * Envoie une requete de type SELECT et renvoie le resultat
   *
   * @param query               Requete SQL de type SELECT
   * @param connection    connexion actuelle
   * @return un entier
   */
  public int sendQueryForInteger(String query, Connection connection) {
    // A null or empty value counts as 0. A value that is not an int is caught and also gives 0.
    // For example, "12.5" or "3000000000" both return 0.
    int result = 0;
    try {
      String strResult = sendQueryForOneValue(query, connection);
      if(strResult == null || strResult.equals(""))
        strResult = "0";
      result = Integer.parseInt(strResult);
    }
    catch(Exception e) {
      StringUtils.printDebug(e);
    }
    return result;
  }

  /**
   * Envoie une requete de type SELECT et renvoie le resultat
   *
   * @param query               Requete SQL de type SELECT
   * @return un decimal
   */
  public float sendQueryForFloat(String query) {
    return sendQueryForFloat(query, getConnexion());
  }

  /**
   * Envoie une requete de type SELECT et renvoie le resultat
   *
   * @param query               Requete SQL de type SELECT
   * @param connection    connexion actuelle
   * @return un decimal
   */
  public float sendQueryForFloat(String query, Connection connection) {
    float result = 0;
    try {
      String strResult = sendQueryForOneValue(query, connection);
      if(strResult == null || strResult.equals(""))
        strResult = "0";
      result = Float.parseFloat(strResult);
    }
    catch(Exception e) {
      StringUtils.printDebug(e);
    }
    return result;
  }

  /**
   * Envoie une requete de type SELECT et renvoie le resultat
   *
   * @param query               Requete SQL de type SELECT
   * @return un decimal
   */
  public double sendQueryForDouble(String query) {
    // Passes null so the connexion is resolved inside sendQueryForResults.
    return sendQueryForDouble(query, null);
  }

  /**
   * Envoie une requete de type SELECT et renvoie le resultat
   *
   * @param query               Requete SQL de type SELECT
   * @param connection    connexion actuelle
   * @return un decimal
   */
  public double sendQueryForDouble(String query, Connection connection) {
    double result = 0;
    try {
      String strResult = sendQueryForOneValue(query, connection);
      if(strResult == null || strResult.equals(""))
        strResult = "0";
      result = Double.parseDouble(strResult);
    }
    catch(Exception e) {
      StringUtils.printDebug(e);
    }
    return result;
  }

  /**
   * Envoie une requete de type SELECT et renvoie le resultat
   *
   * @param query               Requete SQL de type SELECT
   * @return une chaine de caractere
   */
  public String sendQueryForOneValue(String query) {
    return sendQueryForOneValue(query, getConnexion());
  }

  /**
   * Envoie une requete de type SELECT et renvoie le resultat
   *
   * @param query               Requete SQL de type SELECT
   * @param connection    connexion actuelle
   * @return une chaine de caractere
   */
  public String sendQueryForOneValue(String query, Connection connection) {
    // Returns "" when there is no row, when the column is SQL NULL, or when the query fails, so
    // callers cannot tell these apart. A null ResultSet fails on next() and is caught the same
    // way.
    String sResult = "";
    try {
      ResultSet data = sendQueryForResults(query, connection);
      if(data.next()) {
        sResult = data.getString(1);
      }
      this.closeStatement(data);
    }
    catch(Exception e) {
      StringUtils.printDebug(e);
    }
    if(sResult == null)
      sResult = "";
    return sResult;
  }

  /**
   * Envoie une requete de type SELECT et renvoie le resultat
   *
   * @param query               Requete SQL de type SELECT
   * @return un ResultSet
   */
  public ResultSet sendQueryForResults(String query) {
    return sendQueryForResults(query, getConnexion());
  }

  /**
   * Envoie une requete de type SELECT et renvoie le resultat dans un
   * ResultSet
   *
   * @param query               Requete SQL de type SELECT
   * @param connexion    connexion actuelle
   * @return un ResultSet
   */
  public ResultSet sendQueryForResults(String query, Connection connexion) {
    // The caller must pass the returned ResultSet to closeStatement or closeConnection. Otherwise
    // its statement stays open and stays registered. Returns null if the query throws, and then
    // closes the statement itself.
    Statement stmt = null;
    try {
      if(connexion == null)
        connexion = getConnexion();
      StringUtils.printDebug("SQL Query : " +query);
      stmt = connexion.createStatement();
      ResultSet data = stmt.executeQuery(query);
      // The ResultSet is the key later used to find and close this statement.
      mapDataStatement.put(data, stmt);
      return data;
    }
    catch(Exception e) {
      StringUtils.printDebug(e);
      try {
        if(stmt != null)
          stmt.close();
      }
      catch(Exception ex) {
        StringUtils.printDebug(ex);
      }
    }
    return null;
  }

  public ResultSet sendQueryForResultsByPrepStmt(String query) {
    return sendQueryForResultsPrepStmt(query, getConnexion());
  }

  /**
   * Envoie une requete de type SELECT et renvoie le resultat dans un
   * ResultSet
   *
   * @param query               Requete SQL de type SELECT
   * @param connexion    connexion actuelle
   * @return un ResultSet
   */
  public ResultSet sendQueryForResultsPrepStmt(String query, Connection connexion) {
    try {
      if(connexion == null)
        connexion = getConnexion();
      StringUtils.printDebug("SQL Query : " +query);
      java.sql.PreparedStatement ps = connexion.prepareStatement(query);
      ResultSet data = ps.executeQuery();
      mapDataStatement.put(data, ps);
      return data;
    }
    catch(Exception e) {
      StringUtils.printDebug(e);
    }
    return null;
  }

  public boolean sendQuery(String query) {
    return sendQuery(query, getConnexion());
  }


  public boolean sendQuery(String query, Connection connection) {
    return sendQuery(query, connection, false);
  }

  /**
   * Envoie une requete de type NON SELECT
   *
   * @param query               Requete SQL de type NON SELECT
   * @return le resultat de l'execution de la requete
   */
  public boolean sendQuery(String query, Connection connexion, boolean getLastInsertId) {
    // Returns true when the statement ran, false when it threw.
    boolean result = false;
    try {
      if(connexion == null)
        connexion = getConnexion();
      StringUtils.printDebug("SQL Query : " +query);
      try (Statement stmt = connexion.createStatement()) {
        stmt.execute(query);
      }
      result = true;
      // LAST_INSERT_ID() is per connection in MySQL, so it is read on the same connexion that ran
      // the insert. The id is only logged, never returned.
      if(getLastInsertId && query.toLowerCase().trim().startsWith("insert")) {
        String idInserted = this.sendQueryForOneValue("SELECT LAST_INSERT_ID()", connexion);
        StringUtils.printDebug("Inserted Row id : " +idInserted);
      }
    }
    catch(Exception e) {
        StringUtils.printDebug(e);
    }
    return result;
  }

  public boolean sendQueries(UpdateDeleteSQLQueries queries) {
    return sendQueries(queries, getConnexion());
  }

  public boolean sendQueries(List<String> queries) {
    return sendQueries(queries, getConnexion());
  }

  /**
   * Copies the list so the caller may change it afterwards. The queries run on their own thread,
   * on a connection of their own with this instance's settings, so the caller's statements stay
   * out of their transaction. Their outcome is not reported back.
   */
  public void sendQueriesAsynchronous(List<String> queries) {
    final List<String> tmpQueries = new Vector<String>();
    tmpQueries.addAll(queries);
    final SGBDConfig own = new SGBDConfig();
    own.dataBaseconfig = dataBaseconfig;
    own.jdbcDriver = jdbcDriver;
    own.jdbcProtocol = jdbcProtocol;
    own.typeSGBD = typeSGBD;
    own.strFile = strFile;
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        Connection connexion = own.getConnexion();
        own.sendQueries(tmpQueries, connexion);
        try {
          connexion.close();
        }
        catch(Exception e) {
          StringUtils.printDebug(e);
        }
      }
    });
    thread.start();
  }

  /**
   * Runs all queries in one transaction. A failing query is logged and skipped, and the others are
   * still committed. Returns true even when some queries failed. Returns false only when switching
   * auto-commit, creating the statement or committing throws.
   */
  public boolean sendQueries(List<String> queries, Connection connexion) {
    try {
      if(connexion == null)
        connexion = getConnexion();
      connexion.setAutoCommit(false);
      Statement stmt = connexion.createStatement();
      for(String query : queries) {
        try {
          stmt.execute(query);
        }
        catch(Exception e) {
          StringUtils.printDebug(e);
        }
      }
      stmt.close();
      connexion.commit();
      connexion.setAutoCommit(true);
      return true;
    }
    catch(Exception e) {
      StringUtils.printDebug(e);
      return false;
    }
  }

  public boolean sendQueries(UpdateDeleteSQLQueries queries, Connection connexion) {
    return sendQueries(queries.getListQueries(), connexion);
  }

  public boolean sendQueriesByPreparedStatement(List<InsertUpdateSQLQueries> queries) {
    InsertUpdateSQLQueries listQueries = new InsertUpdateSQLQueries(queries, true);
    return sendQueriesByPreparedStatement(listQueries);
  }

  public boolean sendQueriesByPreparedStatement(InsertUpdateSQLQueries queries) {
    return sendQueriesByPreparedStatement(queries, getConnexion());
  }

  public boolean sendQueriesByPreparedStatement(InsertUpdateSQLQueries queries, Connection connexion) {
    return sendQueriesByPreparedStatement(queries, connexion, false);
  }

  /**
   * Each statement is bound by position in parameter-list order, starting at 1. For example, two
   * parameters go to indices 1 and 2. All statements run in one transaction: a failing prepare,
   * setObject or execute rolls it back, restores auto-commit and returns false.
   */
  public boolean sendQueriesByPreparedStatement(InsertUpdateSQLQueries queries, Connection connection, boolean getLastInsertId) {
    try {
      if(connection == null)
        connection = getConnexion();
      connection.setAutoCommit(false);
      for(InsertUpdateSQLQueries.PreparedStatement ps : queries.getListQueries()) {
        java.sql.PreparedStatement stmt = connection.prepareStatement(ps.getQuery());
        try {
          List<Object> listParams = ps.getParameters();
          int ordreParam = 1;
          for(Object param : listParams)
            stmt.setObject(ordreParam++, param);
          stmt.execute();
          stmt.close();
          if(getLastInsertId && ps.getQuery().toLowerCase().trim().startsWith("insert")) {
            String idInserted = this.sendQueryForOneValue("SELECT LAST_INSERT_ID()", connection);
            StringUtils.printDebug("Inserted Row id : " +idInserted);
          }
        }
        catch(Exception e) {
          stmt.close();
          throw e;
        }
      }
      connection.commit();
      connection.setAutoCommit(true);
      return true;
    }
    catch(Exception e) {
      e.printStackTrace();
      StringUtils.printDebug(e);
      try {
        connection.rollback();
        connection.setAutoCommit(true);
      }
      catch(Exception ex) {
        StringUtils.printDebug(ex);
      }
      return false;
    }
  }

  /**
   * @return Returns the port.
   */
  public String getPort() {
    return this.dataBaseconfig.getPort();
  }
  /**
   * @param port The port to set.
   */
  public void setPort(String port) {
    this.dataBaseconfig.setPort(port);
  }

  /**
   * @return Returns the host.
   */
  public String getHost() {
    return this.dataBaseconfig.getHost();
  }

  /**
   * @param host The host to set.
   */
  public void setHost(String host) {
    this.dataBaseconfig.setHost(host);
  }

  /**
   * @return Returns the dataBase.
   */
  public String getDataBase() {
    return this.dataBaseconfig.getDataBase();
  }

  /**
   * @param dataBase The dataBase to set.
   */
  public void setDataBase(String dataBase) {
    this.dataBaseconfig.setDataBase(dataBase);
  }

  /**
   * @return Returns the user.
   */
  public String getUser() {
    return this.dataBaseconfig.getUser();
  }

  /**
   * @param user The user to set.
   */
  public void setUser(String user) {
    this.dataBaseconfig.setUser(user);
  }

  /**
   * @return Returns the password.
   */
  public String getPassword() {
    return this.dataBaseconfig.getPassword();
  }

  /**
   * @param password The password to set.
   */
  public void setPassword(String password) {
    this.dataBaseconfig.setPassword(password);
  }

  public DataBaseConfig getDataBaseconfig() {
    return dataBaseconfig;
  }


  public String getPathBinMySQL() {
    return pathBinMySQL;
  }

  public void setPathBinMySQL(String pathBinMySQL) {
    this.pathBinMySQL = pathBinMySQL;
  }

  /**
   * Exporte une table dans un fichier
   */
  public static void exportData(String tableName, String fileName) {
    try {
      Connection connexion= SGBDConfig.getInstance().getConnexion();
      Statement st = connexion.createStatement();
      // INTO OUTFILE is written by the MySQL server on its own host. This always uses the default
      // singleton, whatever instance called it.
      st.execute("SELECT * INTO OUTFILE " +quoteLiteral(fileName) +" FROM " +quoteIdentifier(tableName));
      st.close();
    }
    catch(Exception e) {
      StringUtils.printDebug(e);
    }
  }

  /**
   * Importe une table a partir d'un fichier
   */
  public static void importData(String tableName, String fileName) {
    try {
      Connection connexion = SGBDConfig.getInstance().getConnexion();
      Statement statement = connexion.createStatement();
      // Tab-separated fields match the default layout written by INTO OUTFILE. The file is read on
      // the server host.
      statement.executeUpdate("LOAD DATA INFILE " +quoteLiteral(fileName) +" INTO TABLE " +quoteIdentifier(tableName)
                              +" FIELDS TERMINATED BY '\t'"
                              );
      statement.close();
    }
    catch (Exception e) {
      StringUtils.printDebug(e);
    }
  }

  /**
   * Doubles backslashes and single quotes before wrapping in single quotes. For example,
   * C:\tmp\it's becomes 'C:\\tmp\\it''s'.
   */
  private static String quoteLiteral(String value) {
    return "'" +value.replace("\\", "\\\\").replace("'", "''") +"'";
  }

  /**
   * Doubles backticks before wrapping in backticks. For example, my`tab becomes `my``tab`.
   */
  private static String quoteIdentifier(String name) {
    return "`" +name.replace("`", "``") +"`";
  }

  /**
   * Exporte toute la BD sous forme de texte
   *
   * @return le texte contenant les queries sql
   */
  public String exportToString() {
    // No host or port is passed, so mysqldump uses its own default host. pathBinMySQL is prefixed
    // as is, so it must be empty or end with a separator, for example /usr/bin/.
    String paramUser = "-u" +getUser();
    String paramPWD = "-p" +getPassword();
    String paramDBN = getDataBase();
    String command = getPathBinMySQL() +"mysqldump " +paramUser +" " +paramPWD +" --hex-blob " +paramDBN;
    String txtQueries = FilesAndLaunchUtils.launcheProgram(command);
    //<============== Ajout de requetes permattant de ne pas checker les constraints
    txtQueries = "SET FOREIGN_KEY_CHECKS=0;\n\n" +txtQueries
        +"\n\nSET FOREIGN_KEY_CHECKS=1;";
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
   * Dumps the database, zips the dump with StringUtils.PASSWORD_DATA into ./savedData/fileName
   *
   * @return the name of the zip file, "" on error
   */
  public String saveAllData(String fileName) {
    File autoSavesDir = new File("./savedData/");
    autoSavesDir.mkdir();
    File toFile = new File(autoSavesDir.getAbsolutePath() +"/" +fileName);
    File file = new File("autoSaveData.dat");
    if(FilesAndLaunchUtils.createFileFromText(file, exportToString()) == null) {
      StringUtils.printDebug("Erreur lors de la sauvegarde");
      return "";
    }
    boolean zipped = Zip4JUtils.createZipFile(file, toFile, StringUtils.PASSWORD_DATA);
    file.delete();
    return zipped ? toFile.getName() : "";
  }

  public String saveAllDataFromServer(String fileName) {
    return SocketCommunicator.getInstance().sendQuery("/fileName=" +fileName).toString();
  }

  public void importFromFile(File file) {
    String param1 = "-u" +getUser();
    String param2 = "-p" +getPassword();
    // source and the file path form one argument. The database name comes last.
    String param3 = "-e source "+file.getAbsolutePath();
    String param4 = getDataBase();
    FilesAndLaunchUtils.launchProgram(getPathBinMySQL() +"mysql", new String[]{param1, param2, param3, param4}, true);
  }

  public void importFromFileFromServer(File file) {
    byte[] data = StringUtils.getDataFromFile(file);
    DataWrapper dataWrapper = new DataWrapper("importSQLFromFile", data);
    SocketCommunicator.getInstance().sendQuery(dataWrapper);
  }




  public static class UpdateDeleteSQLQueries implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<String> listQueries  = new ArrayList<String>();

    public UpdateDeleteSQLQueries(String [] listQueries) {
      setListQueries(listQueries);
    }
    public UpdateDeleteSQLQueries(List<String> listQueries) {
      setListQueries(listQueries);
    }

    /**
     * @return the listQueries
     */
    public List<String> getListQueries() {
      return listQueries;
    }
    /**
     * @param listQueries the listQueries to set
     */
    public void setListQueries(List<String> listQueries) {
      // This overload clears first. The array overload below appends to the existing queries. A
      // null list throws NullPointerException.
      this.listQueries.clear();
      for(String sqlQuery: listQueries)
        this.listQueries.add(sqlQuery);
    }

    /**
     * @param listQueries the listQueries to set
     */
    public void setListQueries(String [] listQueries) {
      for(String query : listQueries)
        this.listQueries.add(query);
    }



  }


  public static class InsertUpdateSQLQueries implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<PreparedStatement> listQueries  = new ArrayList<PreparedStatement>();

    public InsertUpdateSQLQueries() {}

    /**
     * Concatenates the statements of every element in list order.
     */
    public InsertUpdateSQLQueries(List<InsertUpdateSQLQueries> listIUSQ, boolean merge) {
      for(InsertUpdateSQLQueries iusq : listIUSQ)
        listQueries.addAll(iusq.getListQueries());
    }

    public InsertUpdateSQLQueries(List<PreparedStatement> listQueries) {
      setListQueries(listQueries);
    }

    public InsertUpdateSQLQueries(PreparedStatement [] listQueries) {
      setListQueries(listQueries);
    }

    public InsertUpdateSQLQueries(PreparedStatement preparedStatement) {
      this.listQueries.clear();
      this.listQueries.add(preparedStatement);
    }

    /**
     * @return the listQueries
     */
    public List<PreparedStatement> getListQueries() {
      return listQueries;
    }

    /**
     * @param listQueries the listQueries to set
     */
    public void setListQueries(List<PreparedStatement> listQueries) {
      // A null list leaves this object empty.
      this.listQueries.clear();
      if(listQueries == null) return;
      for(PreparedStatement ps: listQueries)
        this.listQueries.add(ps);
    }

    /**
     * @param listQueries the listQueries to set
     */
    public void setListQueries(PreparedStatement [] listQueries) {
      this.listQueries.clear();
      if(listQueries == null) return;
      for(PreparedStatement ps : listQueries)
        this.listQueries.add(ps);
    }

    public void addInsertUpdateSQLQueries(InsertUpdateSQLQueries other) {
      listQueries.addAll(other.getListQueries());
    }


    /**
     * Shares its simple name with java.sql.PreparedStatement, which is why that type is fully
     * qualified in the outer class. Query and parameters are kept for serialization, so parameters
     * must themselves be Serializable.
     */
    public static class PreparedStatement implements Serializable {
      private static final long serialVersionUID = 1L;
      private String        query       = "";
      private List<Object>  parameters  = new ArrayList<Object>();

      public PreparedStatement(String query, List<Object> parameters) {
        setQuery(query);
        setParameters(parameters);
      }

      public PreparedStatement(String query, Object [] parameters) {
        setQuery(query);
        setParameters(parameters);
      }

      public void setQuery(String query) {
        this.query = query;
      }

      public String getQuery() {
        return query;
      }

      /**
       * Copies into its own list. A null list leaves no parameters.
       */
      public void setParameters(List<Object> parameters) {
        this.parameters.clear();
        if(parameters == null) return;
        for(Object param : parameters)
          this.parameters.add(param);
      }

      public void setParameters(Object [] parameters) {
        this.parameters.clear();
        if(parameters == null) return;
        for(Object param : parameters)
          this.parameters.add(param);
      }

      public List<Object> getParameters() {
        return parameters;
      }

    }
  }


  public static class ListQueries extends Vector<String> {
    private static final long serialVersionUID = 1L;
  }


  /**
   * Plain holder. The port is kept as a string and concatenated into URLs as is.
   */
  public static class DataBaseConfig {
    private String port       = "";
    private String host       = "";
    private String dataBase   = "";
    private String user       = "";
    private String password   = "";

    public DataBaseConfig(String host, String port, String dataBase, String user, String password) {
      this.host     = host;
      this.port     = port;
      this.dataBase = dataBase;
      this.user     = user;
      this.password = password;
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

  }




}
