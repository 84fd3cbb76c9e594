package dmservices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the DM REST services, which can't be had here: a small HTTP server over an embedded
 * H2 database loaded from dm-services.sql (the DM metadata: views, components with their own SQL
 * statement, component parameters; and the sample data). Every endpoint takes the posted JSON object
 * and answers {"MESSAGE":{"CODE":..,"TEXT":..},"DATA":[rows]}, every value as text.
 *
 * <p>vista and componentes find the view named by "view", or else by the first posted value;
 * parametros gives a component's CAMPO/PARAMETRO pairs; componente, save, saveclob and correo run the
 * component's own statement with the posted values (ID_ESQUEMA and ID_COMPONENTE aside) bound in
 * their order. CODE is "0" when the statement gave or changed a row, "1" when it did not, "-1" when
 * it failed.
 *
 * <p>Run: {@code DmServices [port] [svn-folder]} (defaults 18081 and /tmp/dm-svn); the services are
 * then at http://127.0.0.1:port/dm/, and the folder holds the sample SVN repository (SampleSvn) when
 * it did not exist.
 */
public class DmServices {

  private static final Gson GSON = new GsonBuilder().serializeNulls().create();

  private final HttpServer server;
  private final Connection connection;

  public DmServices(int port, String database) throws IOException, SQLException {
    connection = DriverManager.getConnection("jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1");
    connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/dm-services.sql'");
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/dm/", this::handle);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  /** The database the services run on, for a look at what they changed. */
  public Connection getConnection() {
    return connection;
  }

  public void stop() throws SQLException {
    server.stop(0);
    connection.close();
  }

  public static void main(String[] args) throws Exception {
    DmServices services = new DmServices(args.length > 0 ? Integer.parseInt(args[0]) : 18081, "dm");
    java.io.File svn = new java.io.File(args.length > 1 ? args[1] : "/tmp/dm-svn");
    if (!svn.exists()) {
      System.out.println("Sample SVN repository at " + SampleSvn.create(svn));
    }
    System.out.println("DM services stand-in at http://127.0.0.1:" + services.getPort() + "/dm/");
  }

  @SuppressWarnings("unchecked")
  private void handle(HttpExchange exchange) throws IOException {
    String endpoint = exchange.getRequestURI().getPath().substring("/dm/".length());
    Map<String, Object> answer;
    try {
      LinkedHashMap<String, Object> posted = GSON.fromJson(read(exchange.getRequestBody()), LinkedHashMap.class);
      answer = answer(endpoint, posted == null ? new LinkedHashMap<String, Object>() : posted);
    } catch (SQLException | RuntimeException ex) {
      answer = message("-1", ex.getMessage(), new ArrayList<Map<String, String>>());
    }
    byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
    exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private synchronized Map<String, Object> answer(String endpoint, LinkedHashMap<String, Object> posted)
      throws SQLException {
    if (endpoint.equals("vista")) {
      return run("SELECT ID_VISTA, PAGE, VISTA, REGLA_NAVEGACION FROM DM_VISTA WHERE ID_VISTA = ?",
          viewName(posted));
    } else if (endpoint.equals("componentes")) {
      return run("SELECT VC.ID_VISTA, C.*, VC.ORDEN, VC.NOMBRE_PARAMETRO FROM DM_VISTA_COMPONENTE VC"
          + " JOIN DM_COMPONENTE C ON C.ID_COMPONENTE = VC.ID_COMPONENTE WHERE VC.ID_VISTA = ?"
          + " ORDER BY VC.ORDEN", viewName(posted));
    } else if (endpoint.equals("parametros")) {
      return run("SELECT CAMPO, PARAMETRO FROM DM_PARAMETRO WHERE ID_VISTA = ? AND ID_COMPONENTE = ?",
          text(posted.get("id_vista")), text(posted.get("ID_COMPONENTE")));
    } else if (endpoint.matches("componente|save|saveclob|correo")) {
      List<Map<String, String>> statement = rows(
          "SELECT SENTENCIA FROM DM_COMPONENTE WHERE ID_COMPONENTE = ?", text(posted.get("ID_COMPONENTE")));
      if (statement.isEmpty() || statement.get(0).get("SENTENCIA") == null) {
        return message("-1", "No statement for component " + posted.get("ID_COMPONENTE"),
            new ArrayList<Map<String, String>>());
      }
      List<String> values = new ArrayList<String>();
      for (Map.Entry<String, Object> entry : posted.entrySet()) {
        if (!entry.getKey().equals("ID_ESQUEMA") && !entry.getKey().equals("ID_COMPONENTE")) {
          values.add(text(entry.getValue()));
        }
      }
      return run(statement.get(0).get("SENTENCIA"), values.toArray(new String[0]));
    }
    return null;
  }

  /** The view: "view" on page requests, the first value (ajax0) on DWR calls. */
  private static String viewName(Map<String, Object> posted) {
    return text(posted.containsKey("view") ? posted.get("view")
        : posted.isEmpty() ? null : posted.values().iterator().next());
  }

  private Map<String, Object> run(String sql, String... values) throws SQLException {
    List<Map<String, String>> data = rows(sql, values);
    return data.isEmpty() ? message("1", "Sin resultados", data) : message("0", "OK", data);
  }

  /** The rows of a query, or one row with ROWS (the count changed) for any other statement. */
  private List<Map<String, String>> rows(String sql, String... values) throws SQLException {
    List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    try (PreparedStatement statement = connection.prepareStatement(sql)) {
      int count = statement.getParameterMetaData().getParameterCount();
      for (int i = 0; i < count; i++) {
        statement.setString(i + 1, i < values.length ? values[i] : null);
      }
      if (!statement.execute()) {
        if (statement.getUpdateCount() > 0) {
          Map<String, String> row = new LinkedHashMap<String, String>();
          row.put("ROWS", String.valueOf(statement.getUpdateCount()));
          rows.add(row);
        }
        return rows;
      }
      ResultSet result = statement.getResultSet();
      ResultSetMetaData columns = result.getMetaData();
      while (result.next()) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 1; i <= columns.getColumnCount(); i++) {
          row.put(columns.getColumnLabel(i), result.getString(i));
        }
        rows.add(row);
      }
    }
    return rows;
  }

  private static Map<String, Object> message(String code, String text, List<Map<String, String>> data) {
    Map<String, String> message = new LinkedHashMap<String, String>();
    message.put("CODE", code);
    message.put("TEXT", text);
    Map<String, Object> answer = new LinkedHashMap<String, Object>();
    answer.put("MESSAGE", message);
    answer.put("DATA", data);
    return answer;
  }

  private static String text(Object value) {
    return value == null ? null : value.toString();
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0;) {
      bytes.write(buffer, 0, n);
    }
    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
  }
}
