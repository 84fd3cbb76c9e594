<%@ include file="cabecera.jspf" %>
<h1>Ingreso</h1>
<% Map login = (Map) session.getAttribute("MESSAGE_LOGIN_DATA");
   if (login != null && !"0".equals(((Map) login.get("MESSAGE")).get("CODE"))) { %>
<p class="error">Usuario o clave incorrectos</p>
<% } %>
<form method="post" action="view?view=PROCESSLOGIN">
  <label>Usuario <%= new Text().load(componentes.getComponentByIdComponente("USUARIO"), request) %></label>
  <label>Clave <%= new Password().load(componentes.getComponentByIdComponente("CLAVE"), request) %></label>
  <button type="submit">Ingresar</button>
</form>
</body>
</html>
