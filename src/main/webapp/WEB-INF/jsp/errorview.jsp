<%@ include file="cabecera.jspf" %>
<h1>Error</h1>
<p class="error"><%= HtmlUtils.htmlEscape(String.valueOf(request.getAttribute("error"))) %></p>
<p><a href="<%= request.getContextPath() %>/">Ingreso</a></p>
</body>
</html>
