/*
 * Exposes local file storage and audio recording to JavaScript in a WebView, answering each call
 * asynchronously by passing its requestId to xpubJsApi.resolve. Files are addressed in
 * LocalFileStorage by a namespace parsed from a string plus a filename. Save, delete and recording
 * start first request permissions and do their work inside the callback. A recording spans two
 * calls: start stores the target namespace, filename and pending requestId in fields, and stop
 * reads them. Stop then uploads the file if it exists, resolves both the stop request and the
 * pending start request, and resets the fields.
 */
package app.webview.storage

import android.webkit.JavascriptInterface
import com.ebook.reader.library.service.BookService
import com.ebook.reader.storage.service.StoredFileService
import com.hw.cookie.ebookreader.model.BookInfos
import com.hw.cookie.synchro.model.CloudFileType
import com.ixrovel.android.library.activities.MnoActivity
import com.ixrovel.android.reader.engine.xpub.api.XpubJsApi
import com.ixrovel.android.reader.engine.xpub.storage.LocalFileStorage
import com.ixrovel.android.reader.engine.xpub.storage.StorageNotifier
import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace
import com.ixrovel.android.reader.presenters.webview.readium.storage.StorageError
import com.ixrovel.android.reader.webview.support.AudioRecorder
import com.ixrovel.android.reader.webview.support.PermissionRequest
import com.ixrovel.android.ui.permission.request.PermissionCallback
import com.ixrovel.bookari.Mimetypes
import com.ixrovel.util.PermissionUtils
import java.io.File

class StorageJsBridge(private val activity: MnoActivity, private val xpubJsApi: XpubJsApi, private val hostname: String, private val bookInfos: BookInfos, private val bookService: BookService, storedFileService: StoredFileService) {
    private val audioRecorder: AudioRecorder = AudioRecorder()
    private val localStorage: LocalFileStorage = LocalFileStorage(bookInfos, storedFileService)

    // Target file of the current audio recording
    private var currentNamespace: Namespace = DEFAULT_NAMESPACE

    /**
     * Filename paired with currentNamespace, reset to this placeholder after each stop.
     */
    private var currentFilename: String = "file.tmp"

    // Request answered when the recording stops, -1 when none is pending
    private var recordingRequestId: Int = -1

    @JavascriptInterface
    fun exists(namespaceString: String, filename: String?, requestId: Int) {
        this.xpubJsApi.resolve(requestId, this.localStorage.getFile(Namespace.fromString(namespaceString), filename).exists())
    }

    @JavascriptInterface
    fun getContentURL(namespaceString: String, filename: String, requestId: Int) {
        this.localStorage.getFile(Namespace.fromString(namespaceString), filename)
        // Builds hostname/bookari/attachments/<namespace>/<filename>?t=<millis>; the timestamp
        // gives each call a distinct URL, which keeps a cache from serving an older copy of the
        // file.
        val sb = StringBuilder()
        sb.append(this.hostname)
        sb.append("/bookari/attachments/")
        sb.append(namespaceString)
        sb.append("/")
        sb.append(filename)
        sb.append("?t=")
        sb.append(System.currentTimeMillis())
        this.xpubJsApi.resolve(requestId, sb)
    }

    @JavascriptInterface
    fun isRecording(requestId: Int) {
        // True only while a recorder object exists and its recording flag is set.
        this.xpubJsApi.resolve(requestId, this.audioRecorder.recorder != null && this.audioRecorder.recording)
    }

    @JavascriptInterface
    fun notifyLocalStorage(jsonStorageNotification: String) {
        // The notification is handed with localStorage to a StorageNotifier on RxJava's io
        // scheduler, so this call returns without waiting for it.
        io.reactivex.rxjava3.schedulers.Schedulers.io().scheduleDirect(StorageNotifier(this.localStorage, jsonStorageNotification))
    }

    @JavascriptInterface
    fun notifyRecordingsAudioStart(namespace: String, filename: String, RecordingsAudioStart_req: Int, requestId: Int) {
        // Stored before the permission prompt so the later stop call can resolve this same
        // request.
        this.recordingRequestId = requestId
        // audio and file permissions
        requestPermissions(PermissionUtils.permissionsFor(PermissionUtils.AUDIO, PermissionUtils.STORAGE), object : PermissionCallback {
            override fun execute(granted: Boolean) {
                // The target is set whether or not permission is granted; on refusal the start
                // request is resolved false at once and the pending id is cleared to -1.
                currentNamespace = Namespace.fromString(namespace)
                currentFilename = filename
                if (granted) {
                    audioRecorder.start(localStorage.getRecordingFile(currentNamespace, currentFilename))
                } else {
                    xpubJsApi.resolve(requestId, false)
                    recordingRequestId = -1
                }
            }
        })
    }

    @JavascriptInterface
    fun notifyRecordingsAudioStop(requestId: Int) {
        // Stop reads the target from fields set by the start callback, so it relies on a start
        // having run first.
        this.audioRecorder.stop()
        val file: File = this.localStorage.getFile(this.currentNamespace, this.currentFilename)
        val saveFileExist = file.exists()
        // Only an existing file is uploaded through syncService as LOCAL_STORAGE with the
        // AUDIO_MP4 mimetype.
        if (saveFileExist) {
            this.localStorage.syncService.upload(this.localStorage.bookInfos, CloudFileType.LOCAL_STORAGE, file, Mimetypes.AUDIO_MP4.mimetype)
        }
        this.currentNamespace = DEFAULT_NAMESPACE
        this.currentFilename = "file.tmp"
        // The stop request and the pending start request both get the same existence result, then
        // the pending id is cleared.
        this.xpubJsApi.resolve(requestId, saveFileExist)
        this.xpubJsApi.resolve(this.recordingRequestId, saveFileExist)
        this.recordingRequestId = -1
    }

    @JavascriptInterface
    fun notifyStorageDelete(namespace: String, filename: String, requestId: Int) {
        requestPermissions(PermissionUtils.permissionsFor(PermissionUtils.STORAGE), object : PermissionCallback {
            override fun execute(granted: Boolean) {
                val storageNamespace = Namespace.fromString(namespace)
                // FORBIDDEN stands when permission is refused; otherwise the deleteFile result
                // picks NONE or DELETE_FAILED, and JavaScript receives the error's value.
                var deleteError = StorageError.FORBIDDEN
                if (granted) {
                    deleteError = if (localStorage.deleteFile(storageNamespace, filename)) StorageError.NONE else StorageError.DELETE_FAILED
                }
                xpubJsApi.resolve(requestId, deleteError.value)
            }
        })
    }

    @JavascriptInterface
    fun notifyStorageSave(namespace: String, filename: String?, mimetype: String, content: String, requestId: Int) {
        requestPermissions(PermissionUtils.permissionsFor(PermissionUtils.STORAGE), object : PermissionCallback {
            override fun execute(granted: Boolean) {
                val storageNamespace = Namespace.fromString(namespace)
                // As with delete: FORBIDDEN on refusal, else NONE or SAVE_FAILED from saveFile,
                // sent as the error's value.
                var saveError = StorageError.FORBIDDEN
                if (granted) {
                    saveError = if (localStorage.saveFile(storageNamespace, filename, mimetype, content)) StorageError.NONE else StorageError.SAVE_FAILED
                }
                xpubJsApi.resolve(requestId, saveError.value)
            }
        })
    }

    /**
     * Each call builds a fresh PermissionRequest bound to the book, book service and activity; the
     * callback receives whether the permissions were granted.
     */
    fun requestPermissions(permissions: List<Int>, callback: PermissionCallback) {
        PermissionRequest(permissions, this.bookInfos, callback, this.bookService, this.activity).request()
    }

    companion object {
        /**
         * Namespace used whenever no recording target is set.
         */
        val DEFAULT_NAMESPACE: Namespace = Namespace.FILE
    }
}
