<%@ include file="cabecera.jspf" %>
<h1>Inicio</h1>
<nav><%= session.getAttribute("GENERIC_MENU") %></nav>
</body>
</html>
