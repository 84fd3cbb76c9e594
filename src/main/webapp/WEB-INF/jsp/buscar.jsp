<%@ include file="cabecera.jspf" %>
<% VistaComponente dni = componentes.getComponentByIdComponente("DNI"); %>
<h1>Buscar cliente</h1>
<% if (dni.getValue() != null) { %><p class="error">No hay cliente con DNI <%= HtmlUtils.htmlEscape(dni.getValue().toString()) %></p><% } %>
<form method="post" action="view?view=VALIDAR_CLIENTE">
  <label>DNI <%= new Text().load(dni, request) %></label>
  <button type="submit">Buscar</button>
</form>
<p><a href="view?view=HOME">Inicio</a></p>
</body>
</html>
