<%@ include file="cabecera.jspf" %>
<h1>Pedido</h1>
<% if (fallo) { %><p class="error"><%= HtmlUtils.htmlEscape(String.valueOf(mensaje.get("TEXT"))) %></p><% } %>
<form method="post" action="view?view=PEDIDO">
  <label>DNI del cliente <%= new Text().load(componentes.getComponentByIdComponente("DNI"), request) %></label>
  <button type="submit">Siguiente</button>
</form>
<form method="post" action="view?view=PEDIDO">
  <label>Producto <%= new Text().load(componentes.getComponentByIdComponente("PRODUCTO"), request) %></label>
  <label>Cantidad <%= new Numeric().load(componentes.getComponentByIdComponente("CANTIDAD"), request) %></label>
  <button type="submit">Siguiente</button>
</form>
<form method="post" action="view?view=GUARDAR_PEDIDO"><button type="submit">Guardar pedido</button></form>
<p><a href="view?view=HOME">Inicio</a></p>
</body>
</html>
