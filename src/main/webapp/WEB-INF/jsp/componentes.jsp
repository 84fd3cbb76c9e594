<%@ include file="cabecera.jspf" %>
<%@ taglib prefix="dm" uri="/WEB-INF/dm.tld" %>
<script src="dwr/engine.js"></script>
<script src="dwr/interface/dwrService.js"></script>
<script>
  // DWR: the districts of the chosen province, as the DISTRITOS view's combo gives them
  function recargarDistritos() {
    dwrService.sendAjax('DISTRITOS,' + $('#PROVINCIA').val() + ',component:DISTRITO', function (json) {
      var distritos = $('#DISTRITO').empty();
      $.each(JSON.parse(json), function (i, fila) {
        distritos.append($('<option>').val(fila.CODIGO).text(fila.DESCRIPCION));
      });
    });
  }
  // DWR: the zones under the clicked one, for the TreeAjax component ARBOL
  function loadTree_ARBOL() {
    dwrService.sendAjax('ARBOL_NODOS,' + idParent_ARBOL + ',component:ARBOL', function (json) {
      var padre = $('#ARBOL').tree('getNodeById', idParent_ARBOL);
      $('#ARBOL').tree('loadData', JSON.parse(json), padre || null);
    });
  }
  // upload the chosen file, then save it with the client's DNI through DWR
  function adjuntar() {
    var datos = new FormData();
    datos.append('file', document.getElementById('9__C_ARCHIVO').files[0]);
    $.ajax({url: 'file', type: 'POST', data: datos, processData: false, contentType: false}).done(function (lista) {
      $('#subido').text(lista[0].name + ' (' + lista[0].size + ' bytes)');
      dwrService.sendAjax('GUARDAR_ADJUNTO', $('#DNI').val(), function () {
        location.href = 'view?view=COMPONENTES&2__DNI=' + encodeURIComponent($('#DNI').val());
      });
    });
  }
  function actualizaAdjuntos(check) {
    $('#seleccion').text((check.checked ? 'Elegido: ' : 'Dejado: ') + check.id);
  }
  function buscarBar(label) { $('#seleccion').text('Barra: ' + label); }
  function buscarDonut(label, value) { $('#seleccion').text(label + ': ' + value); }
  $(function () { $('.tree').treegrid(); });
</script>
<h1>Componentes</h1>
<p id="seleccion"></p>
<form method="post" action="view?view=COMPONENTES">
  <label>Cliente (DNI) <%= new Text().load(componentes.getComponentByIdComponente("DNI"), request) %></label>
  <label>Texto <%= new Text().load(componentes.getComponentByIdComponente("C_TEXTO"), request) %></label>
  <label>Area <%= new TextArea().load(componentes.getComponentByIdComponente("C_AREA"), request) %></label>
  <label>Numero <%= new Numeric().load(componentes.getComponentByIdComponente("C_NUMERO"), request) %></label>
  <label>Clave <%= new Password().load(componentes.getComponentByIdComponente("C_CLAVE"), request) %></label>
  <label>Unidades <%= new Spinner().load(componentes.getComponentByIdComponente("C_SPINNER"), request) %></label>
  <label>Correo <%= new Email().load(componentes.getComponentByIdComponente("C_EMAIL"), request) %></label>
  <label>Fecha <%= new DateText().load(componentes.getComponentByIdComponente("C_FECHA"), request) %></label>
  <%= new Hidden().load(componentes.getComponentByIdComponente("C_USUARIO"), request) %>
  <label>Provincia <%= new Combo().load(componentes.getComponentByIdComponente("PROVINCIA"), request) %></label>
  <label>Distrito <%= new Combo().load(componentes.getComponentByIdComponente("DISTRITO"), request) %></label>
  <label>Lineas <%= new Combo().load(componentes.getComponentByIdComponente("LINEAS"), request) %></label>
  <div>Turno <%= new RadioButton().load(componentes.getComponentByIdComponente("TURNO"), request, 2) %></div>
  <div>Dias <%= new CheckBox().load(componentes.getComponentByIdComponente("DIAS"), request, 3) %></div>
  <%= new Param().load(componentes.getComponentByIdComponente("C_PEDIDOS"), request) %>
  <button type="submit">Enviar</button>
</form>
<p>Usuario: <%= new Label().load(componentes.getComponentByIdComponente("C_USUARIO"), request) %></p>
<h2>Adjuntos</h2>
<label>Archivo <%= new File().load(componentes.getComponentByIdComponente("C_ARCHIVO"), request) %></label>
<button type="button" onclick="adjuntar()">Adjuntar</button> <button type="button" onclick="dwrService.clear()">Limpiar</button>
<span id="subido"></span>
<%= new AttachedFile().load(componentes.getComponentByIdComponente("FOTOS"), request) %>
<%= new AttachedFile().load(componentes.getComponentByIdComponente("DOCUMENTOS"), request) %>
<%= new AttachedCheck().load(componentes.getComponentByIdComponente("ADJ_CHECK"), request) %>
<h2>Zonas</h2>
<%= new TreeTable().load(componentes.getComponentByIdComponente("ZONAS"), request) %>
<%= new TreeAjax().load(componentes.getComponentByIdComponente("ARBOL"), request) %>
<h2>Ventas</h2>
<div id="grafLinea" style="height:180px"></div><dm:graphic componente="VENTAS" type="LINE" nameComponentVisual="grafLinea"/>
<div id="grafBarra" style="height:180px"></div><dm:graphic componente="VENTAS" type="BAR" nameComponentVisual="grafBarra" variant="stacked"/>
<div id="grafDona" style="height:180px"></div><dm:graphic componente="VENTAS_LINEA" type="DONUT" nameComponentVisual="grafDona" dataIntro="Ventas por linea" dataStep="1"/>
<p>Pedidos tomados: <%= new Label().load(componentes.getComponentByIdComponente("AVANCE"), request) %> de 20</p>
<dm:reclamoProgressBar componente="AVANCE" valorMaximo="20"/>
<h2>Menu</h2>
<%= new Menu().load(componentes.getComponentByIdComponente("C_MENU"), request) %>
<p><a href="view?view=HOME">Inicio</a></p>
</body>
</html>
