/*
 * Lets browser JavaScript call the remote methods through DWR under the name dwrService, and also
 * serves a Spring MVC POST /file upload endpoint. Each sendAjax variant turns its input into an
 * ordered map keyed ajax0, ajax1 and so on, hands it with the injected RestTemplate to
 * GeneralConsumer.load, and returns the model's "redirect" entry. Uploaded files build up in the
 * session attribute "ladjuntos". Only the varargs sendAjax sends them on, and clear() empties
 * them, so uploads have to come before that call.
 */
package org.com.dm.web.dwr;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.com.dm.bean.UploadedFile;
import org.com.dm.json.GeneralConsumer;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.annotations.RemoteMethod;
import org.directwebremoting.annotations.RemoteProxy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.WebUtils;

@RemoteProxy(name = "dwrService")
@Controller
public class ControllerDWR {


    /**
     * Injected by Spring and passed to every load call.
     */
    @Autowired
    private RestTemplate restTemplate;

    @RemoteMethod
    public  String sendAjax(String params) {

        try {

            // The LinkedHashMap keeps the split order, so "x,y" gives ajax0=x, ajax1=y. split
            // drops trailing empties, so "a,b," yields just two entries.
            LinkedHashMap<String, Object> variablesMap = new LinkedHashMap<String, Object>();
            int contador = 0;
            for (String par : params.split(",")) {
                variablesMap.put("ajax" + contador, par);
                contador++;
            }


            ModelMap model = new ModelMap();

            GeneralConsumer consumerEvents = new GeneralConsumer();
            consumerEvents.load(model, this.restTemplate, null, variablesMap);

            // If load leaves no "redirect" entry, the null dereference is caught below and the
            // caller gets an empty string; a null params fails the same way.
            return model.get("redirect").toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @RemoteMethod
    public  String sendAjaxFullParameters(String params) {

        try {

            // a negative limit keeps trailing empty parameters
            LinkedHashMap<String, Object> variablesMap = new LinkedHashMap<String, Object>();
            int contador = 0;
            // For example "a,b," gives ajax0=a, ajax1=b, ajax2 as an empty string.
            for (String par : params.split(",", -1)) {
                variablesMap.put("ajax" + contador, par);
                contador++;
            }


            ModelMap model = new ModelMap();

            GeneralConsumer consumerEvents = new GeneralConsumer();
            consumerEvents.load(model, this.restTemplate, null, variablesMap);

            return model.get("redirect").toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @RemoteMethod
    public String sendAjax(String... params) {

        try {
            // Each argument becomes one entry as given, so commas inside an argument are not
            // split.
            LinkedHashMap<String, Object> variablesMap = new LinkedHashMap<String, Object>();
            int contador = 0;
            for (String par : params) {
                variablesMap.put("ajax" + contador, par);
                contador++;
            }

            ModelMap model = new ModelMap();
            // attachments uploaded earlier in this session are sent once and then discarded
            List<UploadedFile> uploadedFiles = (List<UploadedFile>) this.getSession().getAttribute("ladjuntos");
            this.getSession().setAttribute("ladjuntos", null);
          // The list goes into the map under "listAdjunto" only when it holds at least one file; a
          // list left empty by clear() adds nothing.
          if (uploadedFiles!=null && uploadedFiles.size() >0) {
              System.out.println("Adiciona Adjuntos");
              variablesMap.put("listAdjunto", uploadedFiles);
          }
            GeneralConsumer consumerEvents = new GeneralConsumer();
            consumerEvents.load(model, this.restTemplate, null, variablesMap);


            return model.get("redirect").toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

   @RemoteMethod
   public  String sendAjax(String params, InputStream... inputStream) {
		try {
			// Logs the available() byte count of each stream.
			for (int i = 0; i < inputStream.length; i++) {
				System.out.println("File size "+i+ "::::" + inputStream[i].available());
			}
			LinkedHashMap<String, Object> variablesMap = new LinkedHashMap<String, Object>();
			int contador = 0;
			for (String par : params.split(",")) {
				variablesMap.put("ajax" + contador, par);
				contador++;
			}

			ModelMap model = new ModelMap();

			GeneralConsumer consumerEvents = new GeneralConsumer();
			consumerEvents.load(model, this.restTemplate, null, variablesMap);

			return model.get("redirect").toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}



   @RequestMapping(method = RequestMethod.POST, value = "/file")
	public @ResponseBody
	List<UploadedFile>
        upload(@RequestParam("file") MultipartFile file, HttpServletRequest request) {

		List<UploadedFile> uploaded = new ArrayList<UploadedFile>();
		List<UploadedFile> uploadedFiles = new ArrayList<UploadedFile>();
		try {
			// Each upload adds to the list already in the session. Files pile up across requests
			// until sendAjax(String...) takes them or clear() resets the list. Uploads of one
			// session add to it one at a time.
			synchronized (WebUtils.getSessionMutex(request.getSession())) {
			// The session list is reused when present, otherwise the new empty list starts it.
			if (request.getSession().getAttribute("ladjuntos") != null )
			uploadedFiles = (List<UploadedFile>) request.getSession().getAttribute("ladjuntos");

			// Each file yields two records: the one with a URL is returned to the client, the one
			// with the raw bytes is kept in the session. The size is narrowed to int, so sizes
			// above 2147483647 bytes wrap.
			UploadedFile u=new UploadedFile(file.getOriginalFilename(), (int)file.getSize(), "http://localhost:8081/spring-fileupload-tutorial/resources/" + file.getOriginalFilename());
			UploadedFile f= new UploadedFile(file.getOriginalFilename(), (int)file.getSize(), file.getBytes());

			uploaded.add(u);
			uploadedFiles.add(f);
			System.out.println("tam:"+uploadedFiles.size());
           // Setting the attribute again stores the list in the session even when it was newly
           // created.
           request.getSession().setAttribute("ladjuntos", uploadedFiles);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, such as reading the bytes, the response body is null instead of a
			// list.
			uploaded = null;
		}


		return uploaded;
	}

    @RemoteMethod
    public void clear() {
        System.out.println("Limpiando..");
            // An empty list is stored rather than null, so later uploads append to it.
            List<UploadedFile> uploadedFiles = new ArrayList<UploadedFile>();
            this.getSession().setAttribute("ladjuntos", uploadedFiles);
    }
      public HttpSession getSession(){
          // The session comes from the DWR context of the current remote call, and getSession()
          // creates one if none exists.
          WebContext ctx = WebContextFactory.get();
          return ctx.getHttpServletRequest().getSession();
      }

}
