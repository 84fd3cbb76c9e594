<%@ include file="cabecera.jspf" %>
<h1>Ayuda</h1>
<p>Ingrese con su usuario, registre clientes y sus notas, tome pedidos y envíe correos desde el menú de inicio.</p>
<p><a href="view?view=HOME">Inicio</a></p>
</body>
</html>
