/*
 * Opens the system share chooser for a ShareContent, always with its subject and text, and with a
 * file stream when the content is a list of local files. One file is attached directly, typed by
 * the first matching entry in MimetypeRegistry. Several files are first zipped into a temp folder
 * on external storage and attached as one archive. A progress dialog stays open while this work
 * runs on the calling thread and is dismissed after the chooser starts, or when zipping fails. A
 * folder anywhere in the selection stops the share with a toast.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.ebook.reader.mime.Mimetype
import com.ebook.reader.mime.MimetypeRegistry
import com.ixrovel.android.AndroidUtils
import com.ixrovel.android.explorer.model.LocalFileSystemProxy
import com.ixrovel.android.ui.dialog.MnoDialogManagerAware
import com.ixrovel.android.ui.share.ShareContent
import app.storage.StorageUtils
import com.ixrovel.assimil.pt_br.en_uk.portuguese.R
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ShareIntents {
    /**
     * The item count, the content label and a fixed language name fill the three arguments of the
     * share_multiple_title resource.
     */
    fun getShareTitle(context: Context, contentsSize: Int, contentTypeLabel: String): String {
        return context.getString(R.string.share_multiple_title, contentsSize.toString(), contentTypeLabel, "Brazilian Portuguese")
    }

    fun openShareOptions(mnoDialogManagerAware: MnoDialogManagerAware, shareContent: ShareContent) {
        app.logging.Logs.broadcast.debug("openShareOptions")
        val context = mnoDialogManagerAware.context
        // A null text becomes the empty string, so EXTRA_TEXT is always set at the end.
        val text = shareContent.text ?: ""
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.subject)
        var progressDialog: MaterialDialog? = null
        // Any other file class, or a null or empty list, falls through to a text-only share with
        // no stream and no dialog.
        if (shareContent.fileClass == LocalFileSystemProxy::class.java) {
            val files = shareContent.files
            if (files != null && !files.isEmpty()) {
                // The folder check runs before any dialog is shown, so returning here leaves
                // nothing to dismiss.
                for (fileProxy in files) {
                    if (fileProxy.isFolder) {
                        Toast.makeText(context, R.string.share_folder_invalid, Toast.LENGTH_LONG).show()
                        return
                    }
                }
                if (files.size == 1) {
                    progressDialog = AndroidUtils.showProgressDialog(context, "", context.getString(R.string.preparing_share_please_wait), true, true)
                    val file = (files[0] as LocalFileSystemProxy).file
                    var mimeType: Mimetype? = null
                    // Takes the first registered mimetype whose matches accepts the file, in the
                    // registry map's iteration order; with no match the type falls back to
                    // text/html.
                    for (candidate in MimetypeRegistry.mimetypes.values) {
                        if (candidate.matches(file)) {
                            mimeType = candidate
                            break
                        }
                    }
                    app.logging.Logs.broadcast.debug("file " + file.name)
                    app.logging.Logs.broadcast.debug("MimeType $mimeType")
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                    intent.type = if (mimeType != null) mimeType.type else "text/html"
                } else {
                    progressDialog = AndroidUtils.showProgressDialog(context, "", context.getString(R.string.zipping_files_please_wait), true, true)
                    val innerFiles = ArrayList<File>()
                    for (proxy in files) {
                        innerFiles.add((proxy as LocalFileSystemProxy).file)
                    }
                    // Zip the files into <external storage>/temp and share the archive
                    val path = StorageUtils.externalStoragePath
                    // The archive path is <external storage>/temp/<zipName>.zip, and
                    // FileOutputStream overwrites any earlier archive of the same name.
                    val zipFileName = shareContent.zipName + ".zip"
                    Log.i("IOFileUtils", "----------------zipFiles--------------------")
                    val dir = File(path + "/" + "temp" + "/")
                    val targetFile = File(dir.absolutePath + "/" + zipFileName)
                    try {
                        dir.mkdirs()
                        val dest = FileOutputStream(targetFile.absolutePath)
                        // Each file becomes a top-level entry named by its bare file name, so two
                        // same-named files from different folders give a duplicate entry, which
                        // ZipOutputStream rejects with an exception caught below.
                        ZipOutputStream(BufferedOutputStream(dest)).use { out ->
                            val data = ByteArray(2048)
                            for (file in innerFiles) {
                                Log.i("IOFileUtils", "Adding: " + file.name)
                                val fi = FileInputStream(file)
                                BufferedInputStream(fi, 2048).use { origin ->
                                    val entry = ZipEntry(file.name)
                                    out.putNextEntry(entry)
                                    var count: Int
                                    // Copies in 2048-byte chunks until read returns -1; count
                                    // bounds each write, so a short last chunk writes no stale
                                    // bytes from the buffer.
                                    while (origin.read(data, 0, 2048).also { count = it } != -1) {
                                        out.write(data, 0, count)
                                    }
                                }
                            }
                        }
                        Log.i("Compress", "File zip: " + targetFile.name)
                        Log.i("Compress", "File zip: " + targetFile.absolutePath)
                    } catch (e: Exception) {
                        Log.e("IOFileUtils", e.message, e)
                        Log.i("IOFileUtils", "Error " + e.message)
                        // Nothing is shared when the archive could not be written whole
                        AndroidUtils.dismissDialog(mnoDialogManagerAware, progressDialog)
                        return
                    }

                    // A missing archive is only logged here; the share still goes on with its URI.
                    if (!targetFile.exists()) {
                        app.logging.Logs.broadcast.debug("ATTENTION FICHIER PAS CREE" + targetFile.absolutePath)
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile))
                    intent.type = "application/zip"
                }
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, "Share"))
        // progressDialog is null only on the text-only path, where no dialog was opened.
        if (progressDialog != null) {
            AndroidUtils.dismissDialog(mnoDialogManagerAware, progressDialog)
        }
    }
}
