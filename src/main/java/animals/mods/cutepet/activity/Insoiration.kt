/*
 * Shows one mod entry taken from Insomnia's shared detailModDataObj and lets the user copy its
 * pack from the app assets and then open it. The button's label is its only state: any label other
 * than the install string starts a copy, and the install label opens the copied file. The copy
 * happens in copyMinePackFile, which also sets minePackFile. That field must be set before
 * showMinePackFile can run. On Android M and later, the copy can wait for the storage permission
 * callback with request code 2.
 */
package animals.mods.cutepet.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import animals.mods.cutepet.R
import animals.mods.cutepet.activity.Insomnia.Companion.detailModDataObj
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Insoiration : AppCompatActivity() {


    /**
     * Used as the intent data when no app can open the copied pack.
     */
    val minePlayMarketUrl = "https://play.google.com/store/apps/details?id=com.mojang.minecraftpe"
    val minePlayMarketPackage = "com.mojang.minecraftpe"

    var titleTextViewMine: TextView? = null
    var descTextViewMine: TextView? = null
    var selectorCheckBoxMine: CheckBox? = null
    var pictCircleImageViewMine: ImageView? = null
    var groupMineBackV: ImageView? = null
    var downloadModButton: Button? = null
    /**
     * Null until copyMinePackFile has run once.
     */
    var minePackFile: File? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.complete_mine_activity)

        descTextViewMine = findViewById(R.id.desc_mine40_text)
        titleTextViewMine = findViewById(R.id.title_mine40_text)
        downloadModButton = findViewById(R.id.dowload_file_button)
        selectorCheckBoxMine = findViewById(R.id.selector_mine40_checkbox)
        pictCircleImageViewMine = findViewById(R.id.image_mine40_view)
        groupMineBackV = findViewById(R.id.group40_back)

        // detailModDataObj must be set before this activity starts, or each of these lines throws.
        titleTextViewMine?.apply {text = detailModDataObj!!.title }
        descTextViewMine?.apply {text = detailModDataObj!!.description }
        selectorCheckBoxMine?.apply { isChecked = detailModDataObj!!.selectorMod40 }
        pictCircleImageViewMine?.apply {
            setImageBitmap(
                BitmapFactory.decodeStream(assets.open("minor/${detailModDataObj!!.imageName}"))
            )
        }
        groupMineBackV?.setOnClickListener { super.onBackPressed() }
        // Writes the checkbox state back into the shared object, so the change is seen wherever
        // detailModDataObj is read.
        selectorCheckBoxMine?.setOnClickListener { detailModDataObj?.selectorMod40 = selectorCheckBoxMine!!.isChecked }
        downloadModButton?.setOnClickListener {
            // The label stands for state: it only shows the install string after a copy, so
            // minePackFile is set by then.
            if (downloadModButton!!.text.equals(resources.getString(R.string.install_var))) {
                showMinePackFile( minePackFile!!)
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    // Stops further taps while copying, so a second coroutine cannot start a
                    // second copy.
                    downloadModButton?.isClickable=false
                    // Below M, storage permission is granted at install time, so the copy runs at
                    // once. Here the label changes after the copy, not before it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        copyMinePackFile(detailModDataObj!!.packName)
                        downloadModButton?.text = resources.getString(R.string.downloading_var)
                        delay(2000)
                    } else {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                            val permissions: Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            requestPermissions(permissions, 2)
                            // Leaves the button unclickable. onRequestPermissionsResult re-enables
                            // it.
                            return@launch
                        } else {
                            downloadModButton?.text = resources.getString(R.string.downloading_var)
                            copyMinePackFile(detailModDataObj!!.packName)
                            delay(2000)
                        }
                    }
                    downloadModButton?.text = resources.getString(R.string.install_var)
                    downloadModButton?.isClickable=true
                }
            }
        }


    }

    override fun onRequestPermissionsResult(codePermMine: Int, permMineValue: Array<out String>, requestPermResult: IntArray) {
        super.onRequestPermissionsResult(codePermMine, permMineValue, requestPermResult)

        when(codePermMine) {
            // The copy runs whatever the grant result is, since filesDir needs no storage
            // permission.
            2 -> {  //Файл копируется в filesDir: ответ на запрос не нужен для копирования
                CoroutineScope(Dispatchers.Main).launch{
                    copyMinePackFile(detailModDataObj!!.packName)
                    downloadModButton?.text = resources.getString(R.string.downloading_var)
                    delay(2000)
                    downloadModButton?.text = resources.getString(R.string.install_var)
                    downloadModButton?.isClickable=true
                } } }
    }

    private fun showMinePackFile(packFile: File) {  //Открытие установки пакета
        var minePackFileUri: Uri = Uri.fromFile(packFile)
        // On N and later, a file URI passed to another app throws, so a content URI from
        // FileProvider is used instead. Its authority string must match the provider declared in
        // the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            minePackFileUri = FileProvider.getUriForFile(baseContext, "animals.mods.cutepet.fileProvider", packFile)
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            intent.setDataAndType(minePackFileUri, "application/octet-stream")
            // Lets the receiving app read the content URI without holding any permission itself.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } catch (e: Exception) {
            // Setting data clears the earlier type, so the same ACTION_VIEW intent now opens the
            // store page.
            intent.data = Uri.parse(minePlayMarketUrl)
            startActivity(intent)
        }

    }

    private fun copyMinePackFile(minePackName: String) {  //Копирование файла в проект
        // Each call overwrites the same private file named after the pack.
        minePackFile=File(filesDir, minePackName)

        try {
            val inputStream: InputStream = assets.open("minor/$minePackName")
            val output = FileOutputStream(minePackFile)
            val buffer = ByteArray(1024)
            var size: Int
            try {
                // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte asset
                // is written as 1024, 1024 and 452 bytes.
                while ( inputStream.read(buffer).also { size = it } > 0) {
                    output.write(buffer, 0, size)
                }
            } finally {
                // Closes both streams even if a read or write fails partway.
                inputStream.close()
                output.close()
            }
        } catch (e1: FileNotFoundException) {    e1.printStackTrace()
        } catch (e2: IOException) {          e2.printStackTrace()
        }


    }

}
