<%@ include file="cabecera.jspf" %>
<h1>Pedido guardado</h1>
<p><%= new Label().load(componentes.getComponentByIdComponente("CANTIDAD"), request) %> x
  <%= new Label().load(componentes.getComponentByIdComponente("PRODUCTO"), request) %>
  para el DNI <%= new Label().load(componentes.getComponentByIdComponente("DNI"), request) %></p>
<p><a href="view?view=HOME">Inicio</a></p>
</body>
</html>
