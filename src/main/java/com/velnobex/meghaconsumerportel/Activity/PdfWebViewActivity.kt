/*
 * Shows one invoice inside a WebView. The payment id from the launching intent is wrapped into an
 * online document viewer URL. A WebViewClient keeps every followed link in the same WebView and
 * ties one shared progress dialog to page loads: shown when a page starts, dismissed when it
 * finishes or when the activity is destroyed. The up arrow in the action bar closes the screen.
 */
package com.velnobex.meghaconsumerportel.Activity

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.velnobex.meghaconsumerportel.R

class PdfWebViewActivity : AppCompatActivity() {

    val mContext: Context = this@PdfWebViewActivity
    var pdf: String = ""
    private var mWebView: WebView? = null
    /**
     * Created on first access and reused for every page load, so each start and finish just
     * toggles the same dialog.
     */
    val mProgressDialog: ProgressDialog by lazy { ProgressDialog(mContext) }
    var webview: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_web_view)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        webview = findViewById<WebView>(R.id.pdfwebview)
        val data = intent.getStringExtra("paymentid").toString()
        mProgressDialog.isIndeterminate = true
        mProgressDialog.setMessage("Loading...")
        webview!!.settings.javaScriptEnabled = true
       // Uri.encode keeps the payment id within one path segment; for example, "a/b" becomes
       // "a%2Fb".
       val invoiceUrl=  "http://portal.utility.example/invoice/"+Uri.encode(data)
        // The invoice PDF is rendered through the Google Drive viewer
        val viewerUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(invoiceUrl)
        webview!!.loadUrl(viewerUrl)
        webview!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing it to another app.
                view?.loadUrl(url.toString())
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mProgressDialog.show();
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The isShowing check makes a finish with no matching start, or a repeated finish,
                // do nothing.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing is dismissed so it does not outlive its activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var retValue: Boolean = false;
        if ((item.itemId == android.R.id.home)) {
            finish()
            retValue = true;

        } else {

            retValue = super.onOptionsItemSelected(item);
        }


        return retValue;
    }
}
