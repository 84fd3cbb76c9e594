<%@ include file="cabecera.jspf" %>
<% String req = String.valueOf(componentes.getComponentByIdComponente("REQUERIMIENTO").getValue());
   String amb = String.valueOf(componentes.getComponentByIdComponente("AMBIENTE").getValue());
   String campos = "<input type='hidden' name='28__REQUERIMIENTO' value='" + HtmlUtils.htmlEscape(req) + "'>"
       + "<input type='hidden' name='29__AMBIENTE' value='" + HtmlUtils.htmlEscape(amb) + "'>"; %>
<h1>Revisiones</h1>
<form method="post" action="view?view=REVISIONES">
  <input type="hidden" name="14__ACCION_SVN" value="VER">
  <label>Requerimiento <%= new Text().load(componentes.getComponentByIdComponente("REQUERIMIENTO"), request) %></label>
  <label>Ambiente <%= new Combo().load(componentes.getComponentByIdComponente("AMBIENTE"), request) %></label>
  <button type="submit">Ver</button>
</form>
<%= session.getAttribute("REVISIONES_TABLA") %>
<form method="post" action="view?view=COMMIT_REQ"><%= campos %>
  <button name="14__ACCION_SVN" value="COMMIT">Pasar (commit)</button>
  <button name="14__ACCION_SVN" value="REVERT">Revertir</button>
</form>
<p>Tabla:
<% for (String formato : new String[] {"PDF", "XLS", "CSV", "HTML", "DOC"}) { %>
  <a href="report?path=BLANK&amp;table=REVISIONES_TABLA&amp;format=<%= formato %>"><%= formato %></a>
<% } %></p>
<p>Ventas de 100 o mas:
<% for (String formato : new String[] {"PDF", "XLS", "CSV", "HTML", "DOC"}) { %>
  <a href="reportCom?path=VENTAS&amp;formatTable=S&amp;report=VENTAS_REPORTE&amp;param__1=100&amp;format=<%= formato %>"><%= formato %></a>
<% } %></p>
<p><a href="view?view=HOME">Inicio</a></p>
</body>
</html>
