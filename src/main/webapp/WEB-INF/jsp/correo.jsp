<%@ include file="cabecera.jspf" %>
<h1>Correo</h1>
<form method="post" action="view?view=ENVIAR_CORREO">
  <label>Para <%= new Email().load(componentes.getComponentByIdComponente("CORREO_DESTINO"), request) %></label>
  <label>Asunto <%= new Text().load(componentes.getComponentByIdComponente("CORREO_ASUNTO"), request) %></label>
  <label>Mensaje <%= new TextArea().load(componentes.getComponentByIdComponente("CORREO_CUERPO"), request) %></label>
  <button type="submit">Enviar</button>
</form>
<p><a href="view?view=HOME">Inicio</a></p>
</body>
</html>
