<%@ include file="cabecera.jspf" %>
<h1>Cliente guardado</h1>
<p><%= new Label().load(componentes.getComponentByIdComponente("NOMBRE"), request) %>,
  DNI <%= new Label().load(componentes.getComponentByIdComponente("DNI"), request) %></p>
<p><a href="view?view=BUSCAR_CLIENTE">Buscar cliente</a> | <a href="view?view=HOME">Inicio</a></p>
</body>
</html>
