/*
 * Uploads every stored file marked for upload, grouped by owning document, and saves the resulting
 * file and document state. For each file it loads the document, drops the upload for local
 * documents, and checks that the file exists, and for media that media sync is allowed. It then
 * requests an upload URL, posts, and when the response requires it, transfers the bytes and
 * reports the new state. The work runs inside one engine batch. Once the sync is cancelled, each
 * remaining document stops at its first file, and a CancellationException is thrown after the
 * batch ends.
 */
package app.sync.upload;

import android.util.Log;
import android.webkit.CookieManager;

import app.core.android.ui.notification.NotifyingSyncListener;
import app.core.data.upload.UploadStatus;
import app.core.sync.ServerStatus;
import app.core.sync.SyncEngine;
import app.core.sync.context.SyncContext;
import app.core.sync.message.StoredFileMessage;
import app.core.sync.response.UploadResponse;
import app.core.util.web.WebUrl;
import app.reader.base.collection.multimap.MultiValueMap;
import app.reader.base.collection.multimap.MultiValueMaps;
import app.reader.base.content.document.SyncDocument;
import app.reader.base.content.repository.DocumentRepository;
import app.reader.base.storage.model.StoredFile;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.SynchroAction;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.cloud.services.SyncNotification;

import logging.SyncLog;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.CancellationException;

public class UploadFilesTask extends RevisionSyncTask {

  public final SyncEngine synchro;

  public UploadFilesTask(SyncContext services) {
    super(services, new UploadResponseHandler(services));
    synchro = services.engine;
  }

  @Override
  public String getName() {
    return "UploadFilesTask";
  }

  @Override
  public void execute() throws Exception {
    int userRevision = taskResults.getRevision(taskId);

    // The engine revision is set before any request, because the state message sent after an
    // upload uses synchro.revision.
    synchro.revision = userRevision;
    Collection<StoredFile> storedFiles = synchro.files.storedFileDao.findByAction(SynchroAction.UPLOAD);
    SyncLog.logger.debug(getClass().getName() + ".findFiles: " + storedFiles.size() + " files to upload");
    if (storedFiles.size() != 0) {
      synchro.beginBatch ();

      // Files are grouped by document id so that each document's files are processed together and
      // the document is saved once afterwards.
      MultiValueMap storedFilesByDoc = MultiValueMaps.create();

      for (StoredFile storedFile : storedFiles) {
        storedFilesByDoc.put(storedFile.documentId, storedFile);
      }

      Collection<Integer> ids = (Collection<Integer>) storedFilesByDoc.keys();
      for (Integer docId : ids) {
        Collection<StoredFile> filesByDoc = (Collection<StoredFile>) storedFilesByDoc.get(docId);

        // Holds the document of the last file processed; after the inner loop it decides which
        // save, if any, runs.
        SyncDocument document = null;
        for (StoredFile storedFile : filesByDoc) {
          SyncLog.logger.debug("storedFile[storedFile:" + storedFile.id + "/docId:" + storedFile.documentId + "/docUuid:" + storedFile.documentUuid + "/type:" + storedFile.type + "]: " + storedFile.action);
          // retrieves the associated document with the library
          DocumentRepository<?> repository = synchro.files.getRepository(storedFile.type);
          document = repository.findById(storedFile.documentId);

          // Checked after the lookup and before any upload, so on cancellation this file is
          // neither sent nor saved.
          if (((BackgroundSyncService.ServiceSyncListener) listener).isSyncCancelled()) {
            SyncLog.logger.debug("uploadFilesIfNeeded: cancelled");
            break;
          }

          // A missing document enters this branch only to be skipped; the else branch handles
          // documents that exist but are not cloud documents.
          if (document == null || document.isCloudDocument()) {
            boolean sendFile = true;
            // Send file only if the associated document still exists and the file exists (for certain types)
            if (document != null) {
              File file = synchro.files.getFile(storedFile);
              // Types in the default case are sent without an existence check here; the null and
              // existence checks below still apply to them.
              switch (storedFile.type) {
                case BOOK:
                case COVER:
                case LOCAL_STORAGE:
                case IMAGE:
                  sendFile = file.exists();
                  break;
                case MEDIA:
                  // Media needs both the file and the media-sync preference; an existing media
                  // file with the preference off is skipped on this pass.
                  sendFile = file.exists()&&synchro.preferences.isMediaSyncAllowed();
                  break;
                default:
                  break;
              }
            } else {
              sendFile = false;
            }

            if (sendFile) {
              ((NotifyingSyncListener) listener).showFileNotification(SyncNotification.UPLOADING, storedFile, document.getTitle());

              // The uuid is copied from the document before the book lookup below, which finds the
              // book by this uuid.
              storedFile.documentUuid = document.getUuid();
              File file = synchro.files.getFile(storedFile);
              if (file == null) {
                Exception e = new IllegalStateException("Illegal state: file to upload is null, type " + storedFile.type);
                Log.e("FileUploader", "" + e.getMessage(), e);
              } else if (!file.exists()) {
                SyncLog.logger.w(file + " does not exists");
              } else {
                String uploadUrl = synchro.urls.getUploadUrl(file.length(), storedFile);
                SyncLog.logger.w("Post upload uploadUrl: " + uploadUrl);

                HashMap<String, String> headers = new HashMap<>();
                switch (storedFile.type) {
                  case BOOK:
                    BookInfos book = (BookInfos) synchro.books.findByUuid(storedFile.documentUuid);
                    String bookUrl = book.sourceUrl;
                    if (bookUrl != null) {
                      final WebUrl url = WebUrl.parse(bookUrl);
                      // Only http and https source URLs pass the URL and its cookie as headers;
                      // other schemes, or no source URL, add no headers.
                      if (org.apache.commons.lang3.StringUtils.equals(url.getScheme(), "http") || org.apache.commons.lang3.StringUtils.equals(url.getScheme(), "https")) {
                        String cookie = CookieManager.getInstance().getCookie(bookUrl);
                        headers.put("bookUrl", bookUrl);
                        headers.put("cookie", cookie);
                      }
                    }
                    break;
                }

                String result = httpClient.post(uploadUrl, null, null, headers);
                SyncLog.logger.debug("Post upload result: " + result);
                // A null result skips parsing, and the file is still saved below with its state
                // unchanged.
                if (result != null) {
                  try {
                    UploadResponse uploadResponse = new UploadResponse(result, synchro.dataContext);

                    ServerStatus status = uploadResponse.getStatus();
                    if (uploadResponse.isError()) {
                      ((BackgroundSyncService.ServiceSyncListener) listener).onServerError(status, status.getMessage());
                    } else {
                      UploadStatus uploadStatus = uploadResponse.uploadStatus;
                      if (uploadStatus != null) {
                        uploadStatus.mimeType = synchro.files.getMimeType(storedFile);

                        if (uploadStatus.uploadRequired) {
                          synchro.uploadFile(uploadStatus, file, listener);

                          // Report that the upload has succeeded
                          storedFile.status = CloudFileStatus.PRESENT;
                          storedFile.action = SynchroAction.NOP;

                          synchro.handleUploadResult(storedFile, synchro.requests.send(httpClient, StoredFileMessage.from(storedFile), synchro.revision, true), listener);
                        } else {
                          // When no upload is required, the file is marked done only if the server
                          // reports it PRESENT; any other status leaves its action unchanged.
                          CloudFileStatus remoteStatus = uploadStatus.status;
                          if (remoteStatus == CloudFileStatus.PRESENT) {
                            storedFile.status = remoteStatus;
                            storedFile.action = SynchroAction.NOP;
                          }
                        }
                      }
                    }
                  } catch (Exception e1) {
                    Log.e("FileUploader", "" + e1.getMessage(), e1);
                    // The file stays queued, so the next sync sends it, or its new state, again
                    storedFile.action = SynchroAction.UPLOAD;
                  }
                }
              }

              // store the updated state of the stored file
              synchro.files.saveStoredFile(storedFile);
            }
          } else {
            // For a local document, the upload is dropped and the uuid cleared; the break skips
            // that document's remaining files.
            storedFile.action = SynchroAction.NOP;
            storedFile.documentUuid = 0;
            synchro.files.saveStoredFile(storedFile);

            // ignore action for local documents
            SyncLog.logger.debug("uploadFilesIfNeeded: document is local, " + document);
            break;
          }
        }
        // Only BOOK and ANNOTATION documents are saved back; documents of other types are left as
        // loaded.
        if (document != null) {
          if (document.getDocumentType() == DocumentType.BOOK) {
            synchro.books.saveBook((BookInfos) document);
          }
          if (document.getDocumentType() == DocumentType.ANNOTATION) {
            synchro.annotations.saveAnnotation((Annotation) document);
          }
        }
      }

      // On the cancellation path the batch is still ended before the exception is thrown.
      synchro.endBatch ();

      if (((BackgroundSyncService.ServiceSyncListener) listener).isSyncCancelled()) {
        throw new CancellationException();
      }
    }

    // Reached only without cancellation; it records the starting revision, unchanged, as this
    // task's result.
    taskResults.revisions.put(taskId, userRevision);
  }
}
