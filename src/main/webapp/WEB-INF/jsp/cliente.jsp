<%@ include file="cabecera.jspf" %>
<% VistaComponente dni = componentes.getComponentByIdComponente("DNI"); %>
<h1>Cliente</h1>
<% if (fallo) { %><p class="error"><%= HtmlUtils.htmlEscape(String.valueOf(mensaje.get("TEXT"))) %></p><% } %>
<form method="post" action="view?view=GUARDAR_CLIENTE">
  <label>Nombre <%= new Text().load(componentes.getComponentByIdComponente("NOMBRE"), request) %></label>
  <label>DNI <%= new Text().load(dni, request) %></label>
  <label>Correo <%= new Email().load(componentes.getComponentByIdComponente("EMAIL"), request) %></label>
  <button type="submit">Guardar cliente</button>
</form>
<% if (dni.getValue() != null && !dni.getValue().toString().isEmpty()) { %>
<form method="post" action="view?view=GUARDAR_NOTA">
  <input type="hidden" name="<%= dni.getNameComponent() %>" value="<%= HtmlUtils.htmlEscape(dni.getValue().toString()) %>">
  <label>Notas <%= new TextArea().load(componentes.getComponentByIdComponente("NOTAS"), request) %></label>
  <button type="submit">Guardar notas</button>
</form>
<% } %>
<p><a href="view?view=HOME">Inicio</a></p>
</body>
</html>
