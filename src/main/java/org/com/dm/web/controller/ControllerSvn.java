package org.com.dm.web.controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.com.dm.util.Constants;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * Reads the SVN log of an environment's repository (setting dm.svn.url.AMBIENTE), and serves an
 * object's content at a revision (SVN/SVNVIEW, the revisions table's links).
 */
@Controller
public class ControllerSvn {

  static {
    // Registers http(s), svn and file repository access once, before any create call.
    DAVRepositoryFactory.setup();
    SVNRepositoryFactoryImpl.setup();
    FSRepositoryFactory.setup();
  }

  /** A path changed by a revision. */
  public static class Entry {
    private final String path;
    private final Long revision;
    private final String autor;
    private final Date fecha;

    /**
     * The revision is boxed into a Long, so getRevision().toString() always has a value.
     */
    Entry(String path, long revision, String autor, Date fecha) {
      this.path = path;
      this.revision = revision;
      this.autor = autor;
      this.fecha = fecha;
    }

    public String getPath() {
      return path;
    }

    public Long getRevision() {
      return revision;
    }

    public String getAutor() {
      return autor;
    }

    public Date getFecha() {
      return fecha;
    }

    @Override
    public String toString() {
      return path + "@" + revision;
    }
  }

  /**
   * Each path changed by a revision whose message names the requirement, once, at the latest of
   * those revisions (with its author and date), in the order in which the paths first appear.
   */
  public List<Entry> listadoRevisiones(String codigoRequerimiento, String ambiente)
      throws SVNException {
    Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
    SVNRepository repository = repository(ambiente);
    try {
      // Reads every revision from 0 to HEAD (-1). "true" asks for the changed paths the loop
      // reads, and "false" follows copies back through history.
      Collection<?> log = repository.log(new String[] {""}, null, 0, -1, true, false);
      for (Object item : log) {
        SVNLogEntry logEntry = (SVNLogEntry) item;
        // Entries without a message are skipped. The code may appear anywhere in the message.
        if (logEntry.getMessage() != null && logEntry.getMessage().contains(codigoRequerimiento)) {
          for (String path : logEntry.getChangedPaths().keySet()) {
            // The log runs oldest first, so a later revision overwrites a path's entry while the
            // map keeps the path's first position.
            entries.put(path, new Entry(path, logEntry.getRevision(), logEntry.getAuthor(),
                logEntry.getDate()));
          }
        }
      }
    } finally {
      // The session is closed even when the log fails.
      repository.closeSession();
    }
    return new ArrayList<Entry>(entries.values());
  }

  /** The object's content at the revision, headed by the path, revision, author and date of the link. */
  @RequestMapping("/SVN/SVNVIEW")
  public void svnView(@RequestParam String path, @RequestParam long revision, @RequestParam String ambiente,
      @RequestParam(required = false) String autor, @RequestParam(required = false) String fecha,
      HttpServletResponse response) throws SVNException, IOException {
    SVNRepository repository = repository(ambiente);
    try {
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      // The whole object is read into memory before anything is written, so a failed read sends no
      // header.
      repository.getFile(path, revision, null, content);
      // Served as UTF-8 text, whatever the object's type.
      response.setContentType("text/plain;charset=UTF-8");
      // One header line, then a blank line. An autor or fecha left out prints as "null".
      response.getOutputStream().write((path + "  r" + revision + "  " + autor + "  " + fecha + "\n\n")
          .getBytes(StandardCharsets.UTF_8));
      content.writeTo(response.getOutputStream());
    } finally {
      repository.closeSession();
    }
  }

  private static SVNRepository repository(String ambiente) throws SVNException {
    // There is one setting per environment: ambiente DESA reads dm.svn.url.DESA.
    return SVNRepositoryFactory.create(SVNURL.parseURIEncoded(Constants.setting("dm.svn.url." + ambiente)));
  }
}
