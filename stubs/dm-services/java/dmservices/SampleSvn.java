package dmservices;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

/**
 * Part of the DM services stand-in: makes the local SVN repository (file://) of the sample
 * requirements REQ-101 and REQ-102, whose revisions the revisions table lists.
 */
public class SampleSvn {

  /** Makes the repository in the folder, with the sample commits; its file:// URL. */
  public static String create(File folder) throws SVNException {
    FSRepositoryFactory.setup();
    SVNURL url = SVNRepositoryFactory.createLocalRepository(folder, true, false);
    commit(url, "ana", "REQ-101 pedidos: tabla PEDIDO y su vista", "PEDIDO.sql", "pedido.jsp");
    commit(url, "luis", "REQ-102 clientes: tabla CLIENTE", "CLIENTE.sql");
    commit(url, "ana", "REQ-101 pedidos: corrige la vista", "pedido.jsp");
    return url.toString();
  }

  /** One revision by the author: adds each file of the repository's root, or changes it when it is there. */
  public static void commit(SVNURL url, String author, String message, String... paths) throws SVNException {
    SVNRepository repository = SVNRepositoryFactory.create(url);
    repository.setAuthenticationManager(BasicAuthenticationManager.newInstance(author, new char[0]));
    boolean[] there = new boolean[paths.length];
    for (int i = 0; i < paths.length; i++) {
      there[i] = repository.checkPath(paths[i], -1) == SVNNodeKind.FILE;
    }
    ISVNEditor editor = repository.getCommitEditor(message, null);
    editor.openRoot(-1);
    for (int i = 0; i < paths.length; i++) {
      String path = paths[i];
      if (there[i]) {
        editor.openFile(path, -1);
      } else {
        editor.addFile(path, null, -1);
      }
      editor.applyTextDelta(path, null);
      byte[] content = (message + "\n").getBytes(StandardCharsets.UTF_8);
      String checksum = new SVNDeltaGenerator().sendDelta(path, new ByteArrayInputStream(content), editor, true);
      editor.closeFile(path, checksum);
    }
    editor.closeDir();
    editor.closeEdit();
    repository.closeSession();
  }
}
