<%@ include file="cabecera.jspf" %>
<h1>Mensaje enviado</h1>
<p>Para <%= new Label().load(componentes.getComponentByIdComponente("CORREO_DESTINO"), request) %>:
  <%= new Label().load(componentes.getComponentByIdComponente("CORREO_ASUNTO"), request) %></p>
<p><a href="view?view=HOME">Inicio</a></p>
</body>
</html>
